/*
 * Animates a bitmap one frame per call. Pull slides it right, Rotate then tilts it while carrying
 * it right and down, and KeepState redraws it where it stopped. Each stage returns true while it
 * advanced and false once its limit is reached, and Rotate continues from the position Pull left.
 */
package com.welrolia.usbActivity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.welrolia.BaseApplication;

import unnamed.ScreenUtil;

public class USBCapSpirit {
	private Matrix matrix = new Matrix();
	private Bitmap Ubmp;
	private float translateX;
	private float translateY;
	private float original_translateX;
	private float W;
	private float H;
	private float Ucap_Rotate = 1;
	private int mOSDWidth = ScreenUtil.getScreenWidth(BaseApplication.appContext);
    private int mOSDHeight = ScreenUtil.getScreenHeight(BaseApplication.appContext);
    Paint mPaint;
	
	public USBCapSpirit(Bitmap bmp){
		Ubmp = bmp;
		W = Ubmp.getWidth();
		H = Ubmp.getHeight();
		// Places the bitmap's bottom-right corner at the panel centre.
		translateX =  mOSDWidth/2 - W;
		translateY =  mOSDHeight/2 - H;
		original_translateX = mOSDWidth/2 - W;
		mPaint = new Paint();
		mPaint.setAlpha(0);
	}
	
	public Boolean Pull(Canvas canvas){
		// With W 100, seventeen calls advance 3 px each to reach 51, and the eighteenth call only
		// draws and returns false.
		if(translateX - original_translateX > W/2){
			matrix.setTranslate(translateX,translateY);
			canvas.drawBitmap(Ubmp, matrix, null);
			return false;
		}else{
			matrix.setTranslate(translateX,translateY);
            canvas.drawBitmap(Ubmp, matrix, null);
            translateX += 3;
            return true;
		}
	}
	
    public Boolean Rotate(Canvas canvas){
    	// The angle runs 1, 13, and so on up to 85, giving eight drawn frames turning about the
    	// lower-left corner. The ninth call returns false without drawing.
    	if(Ucap_Rotate > 90){
    		return false;
    	}else{
    		matrix.setTranslate(translateX,translateY);
    		matrix.preRotate(Ucap_Rotate,(float)1,(float)H);
    		canvas.drawBitmap(Ubmp, matrix, null);
            Ucap_Rotate += 12;
            translateX += 15;
            if(mOSDWidth == 1920 && mOSDHeight == 1080){
                translateY += 60;
            }else if(mOSDWidth == 1080 && mOSDHeight == 1920){
                translateY += 120;
            }else{
                translateY += 40;
            }
            return true;
    	}
    }
    
    public void KeepState(Canvas canvas){
    	matrix.setTranslate(translateX,translateY);
		canvas.drawBitmap(Ubmp, matrix, null);
    }
}
