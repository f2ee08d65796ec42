/*
 * Animates a bitmap through stages, one frame per call. Pull slides it left, ScaleSmall shrinks it
 * in place, MoveRight and MoveLeft nudge it at the reduced scale, and LeftFreeFail spins it while
 * dropping it down and to the left. The KeepState methods redraw without advancing. Position,
 * scale and angle live in fields shared by every stage, so each stage starts from wherever the
 * previous one stopped. Stage methods return true while they advanced and false once their limit
 * is reached.
 */
package com.welrolia.usbActivity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import com.welrolia.BaseApplication;

import unnamed.ScreenUtil;

public class USBSpirit {
	private String TAG = "USBSpirit";
	private Matrix matrix = new Matrix();
	private Paint mPaint;
	private Bitmap Ubmp;
	private float translateX;
	private float original_translateX;
	private float original_translateY;
	/**
	 * Held as a double because it comes from dividing by a double, and it is cast to float at each
	 * draw.
	 */
	double translateY;
	float Usx=1;
	float Usy=1;
	float translateX_before_move_right;
	Boolean FirstMoveRight = true;
	private float translateX_before_move_left;
	private Boolean FirstMoveLeft = true;
	private int mOSDWidth = ScreenUtil.getScreenWidth(BaseApplication.appContext);
    private int mOSDHeight = ScreenUtil.getScreenHeight(BaseApplication.appContext);
	private float W;
		private float H;
	private float Ucap_Rotate = 1;
	
	@SuppressLint("ResourceAsColor")
	public USBSpirit(Bitmap bmp){
		Ubmp = bmp;
		W = Ubmp.getWidth();
		H = Ubmp.getHeight();
		// All three branches agree for the two listed sizes: height is divided by 2.33 when the
		// panel is taller than wide and by 2.65 otherwise, so 1920 by 1080 gives about 407.5.
		if(mOSDWidth == 1080 && mOSDHeight == 1920){
			translateX =  mOSDWidth/2 - W;
			translateY =  mOSDHeight/2.33;
		}else if(mOSDWidth == 1920 && mOSDHeight == 1080){
			Log.e(TAG,"1920*1080");
			translateX =  mOSDWidth/2 - W;
			translateY =  mOSDHeight/2.65;
		}else{
			translateX =  mOSDWidth/2 - W;
			translateY =  mOSDHeight/(mOSDWidth < mOSDHeight ? 2.33 : 2.65);
		}
		original_translateX = translateX;
		original_translateY = (float)translateY;
		mPaint = new Paint();
		mPaint.setAlpha(0);
	}
	
	public Boolean Pull(Canvas canvas){
		 // With W 120 the limit is 20 px, so seven calls move 3 px each and the eighth call
		 // returns false at 21 px.
		 if(original_translateX - translateX > W/6){
           	matrix.setTranslate(translateX,(float)translateY);
           	canvas.drawBitmap(Ubmp, matrix, null);
           	return false;
		 }else{
			   matrix.setTranslate(translateX,(float)translateY);
	           canvas.drawBitmap(Ubmp, matrix, null);
	           translateX -= 3;
	           return true;
		 }
	}
	
	public Boolean ScaleSmall(Canvas canvas){
		 // Usx and Usy drop together by 0.05 about the bitmap centre, so the image shrinks in
		 // place. Float rounding of the repeated steps decides the exact frame on which Usy falls
		 // below 0.35.
		 if(Usy < 0.35){
			 matrix.setTranslate(translateX,(float)translateY);
			 matrix.preScale(Usx, Usy,(float)W/2,(float)H/2);
			 canvas.drawBitmap(Ubmp, matrix, null);
			 return false;
		 }else{
			matrix.setTranslate(translateX,(float)translateY);
			matrix.preScale(Usx, Usy,(float)W/2,(float)H/2);
	        canvas.drawBitmap(Ubmp, matrix, null);
	        Usy -= 0.05;
	        Usx -= 0.05;
	        return true; 
		 }
	}
	
	public void KeepState(Canvas canvas){
		matrix.setTranslate(translateX,(float)translateY);
		canvas.drawBitmap(Ubmp, matrix, null);
	}
	
	public void KeepStateAfterScaleSmall(Canvas canvas){
		matrix.setTranslate(translateX,(float)translateY);
		matrix.preScale(Usx, Usy,(float)W/2,(float)H/2);
		canvas.drawBitmap(Ubmp, matrix, null);
	}
	
	/**
	 * Moves right; on a 1080 * 1920 panel the move distance is longer.
	 */
	public Boolean MoveRight(Canvas canvas){
		 // The start is captured only on the first call for this object, so any later MoveRight
		 // run measures from that first start.
		 if(FirstMoveRight){
      	   FirstMoveRight = false;
      	   translateX_before_move_right = translateX;
        }
		 // With W 200 the limit is 40 or 30 px, which allows 21 or 16 steps of 2 px.
		 if(mOSDWidth == 1080 && mOSDHeight == 1920){
             if( translateX - translateX_before_move_right > W*0.2){
            	matrix.setTranslate(translateX,(float)translateY);
            	matrix.preScale(Usx, Usy,(float)W/2,(float)H/2);
            	canvas.drawBitmap(Ubmp, matrix, null);
            	return false;
             }
		 }else{
             if( translateX - translateX_before_move_right > W*0.15){
            	matrix.setTranslate(translateX,(float)translateY);
            	matrix.preScale(Usx, Usy,(float)W/2,(float)H/2);
            	canvas.drawBitmap(Ubmp, matrix, null);
            	return false;
             }
		 }
		 matrix.setTranslate(translateX,(float)translateY);
		 matrix.preScale(Usx, Usy,(float)W/2,(float)H/2);
		 canvas.drawBitmap(Ubmp, matrix, null);
		 translateX +=2;
		 return true;
	}
	
	public void KeepStateAfterMoveRight(Canvas canvas){
		matrix.setTranslate(translateX,(float)translateY);
		matrix.preScale(Usx, Usy,(float)W/2,(float)H/2);
		canvas.drawBitmap(Ubmp, matrix, null);
	}
	
	/**
	 * Moves left by a short distance, the same on every panel.
	 */
	public Boolean MoveLeft(Canvas canvas){
		 if(FirstMoveLeft){
	       	   FirstMoveLeft = false;
	       	   translateX_before_move_left = translateX;
	        }
		 // With W 200 the limit is about 7.1 px, so four 2 px steps run before the fifth call
		 // stops.
		 if(translateX_before_move_left - translateX  > W/28){
           	matrix.setTranslate(translateX,(float)translateY);
         	matrix.preScale(Usx, Usy,(float)W/2,(float)H/2);
        	canvas.drawBitmap(Ubmp, matrix, null);
        	return false;
		 }else{
			 matrix.setTranslate(translateX,(float)translateY);
			 matrix.preScale(Usx, Usy,(float)W/2,(float)H/2);
	         canvas.drawBitmap(Ubmp, matrix, null);
	         translateX -=2;
             return true;
		 }
	}
	
	public Boolean LeftFreeFail(Canvas canvas){
		 // The angle goes 1, -14, and on down to -179, so thirteen frames draw, spinning
		 // anticlockwise about the centre at the current scale. Each frame x falls by 15 and y
		 // rises by a step that depends on the panel.
		 if(Ucap_Rotate < -180){
			 return false;
		 }else{
			 matrix.setTranslate(translateX,(float)translateY);
			 matrix.preRotate(Ucap_Rotate,(float)W/2,(float)H/2);
			 matrix.preScale(Usx, Usy,(float)W/2,(float)H/2);
			 canvas.drawBitmap(Ubmp, matrix, null);
	         Ucap_Rotate -= 15;
	         translateX -= 15;
	          if(mOSDWidth == 1920 && mOSDHeight == 1080){
	                translateY += 60;
	          }else if(mOSDWidth == 1080 && mOSDHeight == 1920){
	                translateY += 80;
	           }else{
                    translateY += 40;
               }
	         return true;
		 }
	}
}
