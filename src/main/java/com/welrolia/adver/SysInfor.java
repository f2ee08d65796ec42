/*
 * A focusable system-info button that inflates its layout into itself. When focused it grows to
 * 1.105 scale and shows the focus background; when focus leaves it shrinks back and shows the
 * normal background. Clicks on the panel are forwarded to the listener set through
 * RegisterClickListener, if there is one.
 */
package com.welrolia.adver;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import unnamed.ScaleAnimationFactory;

/**
 * 系统信息按钮
 *
 */
public class SysInfor extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener
{
	@SuppressWarnings("unused")
	private static String TAG = "SysInfor";

	private View rootView;

	private ViewGroup lineaLayout;

	private ScaleAnimationFactory animHelper;

	private OnClickListener clickListener;

	/**
	 * The inflated layout is attached to this view, so rootView is this panel and the focus
	 * animation scales all of it. The panel also listens to its own focus and click events.
	 */
	public SysInfor(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.sys_info, this);
		lineaLayout = (ViewGroup) findViewById(R.id.sys_info_linea);
		animHelper = new ScaleAnimationFactory();
		setOnFocusChangeListener(this);
		setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		if (hasFocus)
		{
			animHelper.setParameters(1.0f, 1.105f, 1.0f, 1.105f, 100);
			Animation ani = animHelper.createAnimation();
			rootView.startAnimation(ani);
			lineaLayout.setBackgroundResource(R.drawable.btn_bg_focus);
		}
		else
		{
			// The same factory is reused with the reversed scale range, so losing focus undoes the
			// zoom applied on focus.
			animHelper.setParameters(1.105f, 1.0f, 1.105f, 1.0f, 100);
			rootView.startAnimation(animHelper.createAnimation());
			lineaLayout.setBackgroundResource(R.drawable.btn_bg_nor);
		}
	}

	public void RegisterClickListener(OnClickListener l)
	{
		clickListener = l;
	}

	@Override
	public void onClick(View v)
	{
		if (clickListener != null)
			clickListener.onClick(v);
	}
}
