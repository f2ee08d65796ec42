/*
 * Scrolls one message from right to left across a transparent surface drawn above the window, then
 * hands over to the next message. The public constructor passes a MessageProperty to configure,
 * which sets the per-frame step, decoded text, band height, vertical offset and paint. When the
 * surface is created, a render thread calls drawFrame in a loop until the text has left the left
 * edge, then stops and calls MessagePlayController.showNextMessage. The UI thread and the render
 * thread share text, scrolledDistance and running.
 */
package com.welrolia.adver;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;

import unnamed.MessagePlayController;
import unnamed.MessageProperty;
import unnamed.ScreenUtil;
import unnamed.SystemSettingsHelper;

public class MarqueeView extends SurfaceView {
	private final Paint paint;
	private final Rect bounds;
	private Paint.FontMetricsInt fontMetrics;
	private String text;
	private int textWidth;
	private int surfaceWidth  = 0;
	/**
	 * Pixels scrolled so far; only drawFrame advances it and configure does not reset it, so a
	 * recreated surface resumes from the same spot.
	 */
	private int scrolledDistance = 0;
	private int scrollStep;
	public int bandHeight;
	public int offsetY;
	/**
	 * Volatile because the surface callbacks and the render thread both write it, and the loop
	 * reads it on each pass.
	 */
	private volatile boolean running = true;
	private Thread renderThread;
	private final SurfaceHolder holder;
	public final int SPEED_SLOWEST = 0;
	public final int SPEED_SLOW = 1;
	public final int SPEED_FAST = 2;
	public final int SPEED_FASTEST = 3;
	public final int POSITION_TOP = 0;
	public final int POSITION_CENTER = 1;
	public final int POSITION_BOTTOM = 2;


	SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		public void surfaceCreated(SurfaceHolder holder) {
			surfaceWidth = getMeasuredWidth();
			// Text is null after a run that ended on its own, since the render thread clears it
			// and surfaceDestroyed restores only an unfinished message.
			if (text != null) {
				running = true;
				renderThread = new Thread(renderTask);
				renderThread.start();
			}
		}


		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			Log.d("MarqueeView", "surfaceChanged");
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.d("MarqueeView", "surfaceDestroyed");
			// Stops the render loop after the frame in progress and waits for it; an unfinished
			// message is kept so it resumes when the surface is created again.
			String current = text;
			running = false;
			if (renderThread != null) {
				try {
					renderThread.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			if (current != null && scrolledDistance < surfaceWidth + textWidth) {
				text = current;
			}
		}
	};

	Runnable renderTask = new Runnable() {
		public void run() {
			while (running) {
				drawFrame();
				try {
					// Speed is scrollStep pixels per drawn frame; the loop only pauses 1 ms
					// between frames.
					Thread.sleep(1L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			text = null;
		}
	};

	private MarqueeView(Context context) {
		super(context);
		paint = new Paint();
		bounds = new Rect();
		holder = getHolder();
		holder.addCallback(surfaceCallback);
		// Placing the surface on top with a translucent format lets the cleared pixels show the
		// views beneath.
		setZOrderOnTop(true);
		holder.setFormat(PixelFormat.TRANSLUCENT);
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.requestFocus();
	}

	public MarqueeView(Context context, MessageProperty message) {
		this(context);
		// The screen height is passed as bandOffset, so the center and bottom positions are
		// measured against the full screen; the typeface argument is null and configure ignores
		// it.
		configure(message.getPosition(), ScreenUtil.getScreenHeight(context), message.getRollSpeed(),
				null, message.getFontColor(), message.getFontBgColor(), message.getFontSize(), message.getBgSize(), message.getBold(), message.getText());
		Log.d("MarqueeView", "MarqueeView contrust");
	}

	private void drawFrame() {
		Canvas canvas = holder.lockCanvas();
		// No canvas means the surface is not available, so the frame is skipped without advancing
		// the scroll.
		if (canvas == null) {
			return;
		}
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		// The text's left edge starts at surfaceWidth and moves left; it is gone once the distance
		// reaches surfaceWidth + textWidth, e.g. 1920 + 400 = 2320 px.
		int maxDistance = surfaceWidth + textWidth;
		if (scrolledDistance < maxDistance) {
			bounds.set(surfaceWidth - scrolledDistance, offsetY,
					surfaceWidth + textWidth - scrolledDistance, offsetY + bandHeight);
			// This baseline centres the font height in the band, and subtracting the negative top
			// moves it down; with bandHeight 50, top -28 and bottom 8 it gives 25 - 18 + 28 = 35
			// once offsetY is removed below.
			int ty = bounds.top + (bounds.bottom - bounds.top) / 2 -
					(fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.top;
			canvas.drawText(text, bounds.centerX(), ty - offsetY, paint);
			scrolledDistance += scrollStep;
		} else {
			// Runs on the render thread; this frame still posts a cleared canvas, which leaves the
			// surface empty.
			running = false;
			MessagePlayController.getInstance().showNextMessage();
		}
		holder.unlockCanvasAndPost(canvas);
	}

	public void configure(int scrollPosition, int bandOffset, int scrollSpeed, Typeface typeface,
						  int textColor, int bgColor, int textSize, int bandSize, int isBold, String msgText) {
		// speed
		// scroll 0:very slow, 1:slow, 2:fast, 3:very fast
		if (scrollSpeed == SPEED_SLOWEST) {
			scrollStep = 1;
		} else if (scrollSpeed == SPEED_SLOW) {
			scrollStep = 2;
		} else if (scrollSpeed == SPEED_FAST) {
			scrollStep = 3;
		} else if (scrollSpeed == SPEED_FASTEST) {
			scrollStep = 4;
		} else {
			scrollStep = 1;
		}

		try {
			// On UnsupportedEncodingException, text keeps its earlier value.
			this.text = decodeText(msgText);
		} catch (UnsupportedEncodingException e) {
			Log.d("MarqueeView", "exception e = " + e.getMessage());
			e.printStackTrace();
		}

		// Integer maths: textSize 30 with bandSize 1 gives 2*30/3 + 30 = 50, and bandSize 0 gives
		// 40.
		bandHeight = (1 + bandSize) * textSize / 3 + textSize;

		// position
		// scroll 0:top, 1:center, 2:bottom
		if (scrollPosition == POSITION_TOP) {
			offsetY = 0;
			SystemSettingsHelper settings = new SystemSettingsHelper(getContext());
			if (settings.isStatusBarVisible()) {
				offsetY += getContext().getResources().getDimensionPixelOffset(R.dimen.marquee_top_offset);
			}
		} else if (scrollPosition == POSITION_CENTER) {
			// Centres the band: a screen of 1080 and a band of 50 give 540 - 25 = 515.
			offsetY = (int) (bandOffset * 0.5f - bandHeight / 2);
		} else if (scrollPosition == POSITION_BOTTOM) {
			// The band's bottom meets bandOffset, e.g. 1080 - 50 = 1030; unknown position codes do
			// the same.
			offsetY = bandOffset - bandHeight;
		} else {
			offsetY = bandOffset - bandHeight;
		}

		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.SANS_SERIF);
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		fontMetrics = paint.getFontMetricsInt();
		paint.setFakeBoldText(isBold == 1);
		paint.setTextAlign(Paint.Align.CENTER);
		setBackgroundColor(bgColor);
		// Measured after all paint settings, since this width fixes where the scroll ends.
		textWidth = (int) paint.measureText(text);
	}

	/**
	 * Decodes URL-encoded UTF-8 text, turning + into a space. If a % is not followed by two hex
	 * digits, every % is escaped to %25 and decoding runs again, so all percent signs stay
	 * literal: "100% off" yields "100% off", and any %41 in that same string also stays as typed.
	 */
	public static String decodeText(String str) throws UnsupportedEncodingException {
		String decoded;
		try {
			decoded = URLDecoder.decode(str, Charset.forName("UTF-8").name());
		} catch (IllegalArgumentException e) {
			decoded = URLDecoder.decode(str.replace("%", "%25"), Charset.forName("UTF-8").name());
		}
		return decoded;
	}
}
