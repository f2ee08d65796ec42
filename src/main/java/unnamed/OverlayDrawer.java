/*
 * Draws an overlay onto a supplied Canvas: a background bitmap centred on the screen, a close icon
 * centred on the same point, a centred line of text under the background, and captions at fixed
 * fractions of the background's size. The constructor fixes the screen size, the background size
 * and its top-left offset once, and every draw method reuses those values.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.welrolia.adver.R;

public class OverlayDrawer {
    private int offsetX = 0;
    private int offsetY = 0;
    private Bitmap background;
    private Bitmap closeIcon ;
    private int screenWidth;
    private int screenHeight;
    private Context context;
    private float textX;
    private float textY;
    private int imageWidth;
    private int imageHeight;
    private Paint paint;//笔

    private Matrix matrix = new Matrix();

    @SuppressLint("ResourceAsColor")
    public OverlayDrawer(Bitmap back, Context context) {
        this.context = context;
        this.screenWidth = ScreenUtil.getScreenWidth(context);
        this.screenHeight = ScreenUtil.getScreenHeight(context);
        this.background = back;
        this.imageWidth = background.getWidth();
        this.imageHeight = background.getHeight();
        // This is the top-left corner that centres the bitmap. On a 1920x1080 screen an 800x600
        // image gives offsetX 960-400=560 and offsetY 540-300=240.
        offsetX = screenWidth / 2 - background.getWidth() / 2;
        offsetY = screenHeight / 2 - background.getHeight() / 2;
        textX=offsetX;
        textY = offsetY ;
        closeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.doc_close);
        paint = new Paint();
        paint.setColor(com.talrarex.io.R.color.red);
        paint.setTextSize(35);
    }

    public void drawBackground(Canvas c){
        // setTranslate replaces the matrix rather than adding to it, so the shared matrix carries
        // no offset over between draws.
        matrix.setTranslate(offsetX,offsetY);
        c.drawBitmap(background,matrix,null);

    }

    public void drawCloseButton(Canvas c){
        matrix.setTranslate(screenWidth / 2 - closeIcon.getWidth() / 2, screenHeight / 2 -  closeIcon.getHeight() / 2);
        Paint mPaint = new Paint();

        c.drawBitmap(closeIcon,matrix,mPaint);
    }

    public void drawCenteredText(Canvas mCanvas,String content){
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(28);
        paint.setTextAlign(Paint.Align.CENTER);//字体居中设置
        Rect rect = new Rect();
        paint.getTextBounds(content, 0, content.length(), rect);

        Paint.FontMetrics fm = paint.getFontMetrics();

        // Half the line height minus the descent moves the baseline so that the text's vertical
        // middle lands on the computed point.
        float gap= (fm.bottom-fm.top)/2-(fm.bottom);
        // The baseline sits half the image height below the screen centre, which is the
        // background's bottom edge. Half the text's measured height and a 16 dp margin are then
        // added below that.
        float y=screenHeight / 2 + gap + imageHeight /2 +rect.height()/2 + DensityUtil.dpToPx(context,16);
        mCanvas.drawText(content, screenWidth / 2, y, paint);
    }

    public void drawLeftCaption(Canvas mCanvas,String content){
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(28);
        // drawText takes y as the baseline. The caption starts a quarter of the width in, with its
        // baseline a quarter of the height below the top edge. imageHeight/4 is integer division.
        mCanvas.drawText(content,(float)( textX + imageWidth/4.0),textY+imageHeight/4,paint);
    }
    public void drawRightCaption(Canvas mCanvas,String content){
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(28);
        // Dividing by 1.9 starts this caption about 52.6% across the image, which is 421 px for an
        // 800 px wide image.
        mCanvas.drawText(content,(float)( textX + imageWidth/1.9),textY+imageHeight/4,paint);
    }
    public void drawLeftCaptionAlt(Canvas mCanvas,String content){

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(28);

        mCanvas.drawText(content,(float)( textX + imageWidth/4.0),textY+imageHeight/4,paint);
    }


    public void drawRightCaptionAlt(Canvas mCanvas,String content){
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(28);
        mCanvas.drawText(content,(float)( textX + imageWidth/1.9),textY+imageHeight/4,paint);
    }
}
