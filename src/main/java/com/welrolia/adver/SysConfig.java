/*
 * A focusable settings button that inflates its own layout, grows slightly when it gains focus and
 * shrinks back when it loses it, and swaps its background to match. It also shows a connected or
 * disconnected network icon when asked. Clicks on the view go through its own onClick to whichever
 * listener was last passed to RegisterClickListener. The gesture callbacks all return false, and
 * onDown only logs.
 */
package com.welrolia.adver;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import unnamed.LogUtils;
import unnamed.ScaleAnimationFactory;

/**
 * 网络设置按钮
 *
 */
public class SysConfig extends LinearLayout implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnFocusChangeListener
{
	private View rootView;

	public ImageView netStatusImage = null;

	private ViewGroup lineaLayout = null;

	private ScaleAnimationFactory animHelper;

	public Animation focusZoomIn = null;

	public Animation focusZoomOut = null;

	public LinearInterpolator interpolatorIn = null;

	public LinearInterpolator interpolatorOut = null;

	private OnClickListener clickListener;

	public SysConfig(Context context)
	{
		super(context);
	}

	/**
	 * Only this constructor inflates the layout and sets up the focus and click listeners; the
	 * other two constructors leave rootView, lineaLayout, netStatusImage and animHelper null.
	 * Because a root is passed to inflate, the layout is attached to this view and rootView is
	 * this view itself, so the focus animation scales the whole panel.
	 */
	public SysConfig(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.sys_config, this);
		lineaLayout = (ViewGroup) findViewById(R.id.sys_config_linea);
		netStatusImage = (ImageView) findViewById(R.id.net_world_statu);
		animHelper = new ScaleAnimationFactory();
		setOnFocusChangeListener(this);
		setOnClickListener(this);
	}

	public SysConfig(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		LogUtils.error("SysConfig      onDown");
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		// The shared animHelper is reconfigured before every createAnimation call, so the two
		// animations mirror each other. On focus it scales 1.0 to 1.105 on both axes, on blur
		// 1.105 back to 1.0, both with duration parameter 100.
		if (hasFocus)
		{
			animHelper.setParameters(1.0f, 1.105f, 1.0f, 1.105f, 100);
			
			Animation ani = animHelper.createAnimation();
			rootView.startAnimation(ani);
			lineaLayout.setBackgroundResource(R.drawable.btn_bg_focus);

		}
		else
		{
			animHelper.setParameters(1.105f, 1.0f, 1.105f, 1.0f, 100);
			rootView.startAnimation(animHelper.createAnimation());
			lineaLayout.setBackgroundResource(R.drawable.btn_bg_nor);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}

	public void RegisterClickListener(OnClickListener l)
	{
		clickListener = l;
	}

	/**
	 * The view is its own click listener, so calling setOnClickListener on it later replaces this
	 * forwarding. While no listener is registered, clicks do nothing.
	 */
	@Override
	public void onClick(View v)
	{
		if (clickListener != null)
			clickListener.onClick(v);
	}
	
	public void showConnected()
	{
		netStatusImage.setImageResource(R.mipmap.net_connect);
	}
	
	public void showDisconnected()
	{
		netStatusImage.setImageResource(R.mipmap.net_disconnect);
	}
}
