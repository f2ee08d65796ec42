/*
 * Shows a loaded bitmap, an error drawable or an animated transition in an ImageView.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class BitmapImageTarget extends ViewResourceTarget<ImageView, Bitmap>
        implements ResourceAnimation.DrawableHolder {

    public BitmapImageTarget(ImageView view) {
        super(view);
    }

    @Override
    public Drawable getCurrentDrawable() {
        return view.getDrawable();
    }

    @Override
    public void setDrawable(Drawable resource) {
        view.setImageDrawable(resource);
    }

    @Override
    public void onLoadFailed(Exception exception, Drawable errorDrawable) {
        view.setImageDrawable(errorDrawable);
    }

    @Override
    public void onResourceReady(Bitmap resource, ResourceAnimation<? super Bitmap> glideAnimation) {
        // With no animation, or when animate returns false, the bitmap is set at once; otherwise
        // the animation draws through this target's getCurrentDrawable and setDrawable.
        if (glideAnimation == null || !glideAnimation.animate(resource, this)) {
            view.setImageBitmap(resource);
        }
    }
}
