package unnamed;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jaldeza.playerlib.bean.SceneComponent;
import com.jaldeza.playerlib.bean.SceneProperty;
import com.jaldeza.playerlib.controller.util.PlayUtils;

import java.util.List;

/**
 * Background image of a scene: shows the scene's Imgs from the program's apm_file/img_path
 * folder in the view layer, each for its ImgTime seconds, and starts again at the first.
 */
public class BackgroundPlayer {

    private final FrameLayout container;
    private final String screenName;
    private ImageView imageView;
    private List<String> names;
    private List<String> times;
    private int index;
    private final Runnable nextImage = this::showNext;

    public BackgroundPlayer(PlayerConfig config, FrameLayout container, String screenName) {
        this.container = container;
        this.screenName = screenName;
    }

    public void show(SceneComponent scene) {
        hide();
        SceneProperty property = (SceneProperty) scene.getProperty();
        if (property == null || property.getImgEntity() == null || property.getImgEntity().getImgName() == null
                || property.getImgEntity().getImgName().isEmpty()) {
            return;
        }
        names = property.getImgEntity().getImgName();
        times = property.getImgEntity().getImgTime();
        if (imageView == null) {
            imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        if (imageView.getParent() == null) {
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        container.setVisibility(View.VISIBLE);
        index = -1;
        showNext();
    }

    private void showNext() {
        index = (index + 1) % names.size();
        String path = PlayUtils.generateAVPath(names.get(index), PlayUtils.AV_TYPE.IMAGE, screenName);
        imageView.setImageBitmap(BitmapFactory.decodeFile(Uri.parse(path).getPath()));
        if (names.size() > 1) {
            container.postDelayed(nextImage, imageSeconds(index) * 1000L);
        }
    }

    /** The ImgTime of the image, 10 s when it is missing or not a number. */
    private int imageSeconds(int i) {
        try {
            return Integer.parseInt(times.get(i).trim());
        } catch (Exception e) {
            return 10;
        }
    }

    public void hide() {
        container.removeCallbacks(nextImage);
        if (imageView != null) {
            container.removeView(imageView);
            imageView.setImageDrawable(null);
        }
    }

    public void release() {
        hide();
        imageView = null;
    }
}
