/*
 * Centres a bitmap on the panel and draws it, a centred close image, and white text labels around
 * it onto canvases the caller supplies. The constructor works out every position once from the
 * panel and bitmap sizes, and the draw methods only read those positions, so nothing here moves
 * between frames. Each text method builds its own Paint per call, and setTranslate resets the
 * shared matrix before each use.
 */
package com.welrolia.usbActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.welrolia.adver.R;
import com.welrolia.adver.TVAd_MainActivity;

public class PCSpirit {
	private Matrix matrix = new Matrix();
	private Bitmap Ubmp;
	private float translateX;
	private float translateY;
	private Bitmap DocClose;
	private int leftBmpPos =0;
	private int topBmpPos=0;
	private int leftMsgTextPos=0;
	private int topMsgTextPos=0;
	private int W;
	private int H;
	private int mOSDWidth = TVAd_MainActivity.getPanelWidth();
    private int mOSDHeight = TVAd_MainActivity.getPanelHeight();
    private Paint mPaint;
	
	/**
	 * Centres the bitmap. A 400 by 300 bitmap on a 1920 by 1080 panel gives leftBmpPos 960 - 200 =
	 * 760 and topBmpPos 540 - 150 = 390, and the message text row starts at the bitmap's bottom
	 * edge, y 690.
	 */
	@SuppressLint("ResourceAsColor") public PCSpirit(Bitmap bmp,Context context){
		Ubmp = bmp;
		W = Ubmp.getWidth();
		H = Ubmp.getHeight();
		leftBmpPos = mOSDWidth/2 - Ubmp.getWidth()/2;
		topBmpPos = mOSDHeight/2 - Ubmp.getHeight()/2;
		leftMsgTextPos = leftBmpPos;
		topMsgTextPos = topBmpPos + Ubmp.getHeight() ;
		translateX =  leftBmpPos;
		translateY =  topBmpPos ;
		DocClose = BitmapFactory.decodeResource(context.getResources(), R.drawable.doc_close);
		mPaint = new Paint();
		mPaint.setColor(R.color.red);
		mPaint.setTextSize(35);
	}
	
	/**
	 * Wipes the whole canvas to transparent with CLEAR mode, then leaves the paint in SRC mode
	 * instead of restoring its earlier mode.
	 */
	@SuppressLint("ResourceAsColor")private synchronized void ClearScreen(Paint paint, Canvas canvas) {
		if(paint != null && canvas != null){
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			canvas.drawPaint(paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		}
	}
	
	public void KeepStateAfterMoveLeft(Canvas canvas){
		matrix.setTranslate(leftBmpPos,topBmpPos);
		canvas.drawBitmap(Ubmp, matrix, null);
	}
	
	public void FindDoc(Canvas canvas){
		matrix.setTranslate(mOSDWidth/2 - DocClose.getWidth()/2, mOSDHeight/2 - DocClose.getHeight()/2);
		Paint paint = new Paint();
		canvas.drawBitmap(DocClose, matrix, paint);
	}
	
	public void DrawText(Canvas canvas,String Text){
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(28);
		// Scaling y by 1.1 turns a topMsgTextPos of 690 into a baseline of 759, so the gap below
		// the bitmap grows the lower the bitmap sits.
		canvas.drawText(Text, (float)(leftMsgTextPos*1.0) , (float)(topMsgTextPos*1.1), paint);
	}
	
	public void DrawCopyText(Canvas canvas,String Text){
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(28);
		// H/4 is integer division while W/4.0 is not, so the example bitmap at 760, 390 puts this
		// text at 860, 465.
		canvas.drawText(Text, (float)(translateX + W/4.0), (float)(translateY + H/4), paint);
	}
	
	public void DrawCopyProgress(Canvas canvas,String Text){
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(28);
		canvas.drawText(Text, (float)(translateX + W/1.9), (float)(translateY + H/4), paint);
	}
	
	public void DrawUnzipText(Canvas canvas,String Text){
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(28);
		canvas.drawText(Text, (float)(translateX + W/4.0), (float)(translateY + H/4), paint);
	}
	
	public void DrawUnzipProgress(Canvas canvas,String Text){
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(28);
		canvas.drawText(Text, (float)(translateX + W/1.9), (float)(translateY + H/4), paint);
	}
}
