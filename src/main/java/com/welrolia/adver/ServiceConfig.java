/*
 * Provides a focusable tile with a network icon that shows whether the service is connected. Like
 * Program, the attribute constructor inflates the layout and registers the tile as its own focus
 * and click listener. A focus change starts an animation from the shared factory and swaps the
 * background, and clicks go to the one registered listener. setConnected and setDisconnected
 * update both the icon and a static flag shared by every instance.
 */
package com.welrolia.adver;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import unnamed.ScaleAnimationFactory;

public class ServiceConfig extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener {
	ViewGroup configLayout;
	public ImageView netIcon;
	/**
	 * Static, so all instances and other classes read one value; it records only the last set call
	 * and starts false.
	 */
	public static Boolean connected = false;
	private View rootView;
	private ScaleAnimationFactory focusAnimator;

	/**
	 * Inflates nothing, so netIcon stays null; setConnected and setDisconnected need the attribute
	 * constructor.
	 */
	public ServiceConfig(Context context) {
		super(context);
	}

	public ServiceConfig(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		rootView = inflater.inflate(R.layout.service_config, this);
		netIcon = (ImageView) rootView.findViewById(R.id.service_net);
		configLayout = (ViewGroup) rootView.findViewById(R.id.service_config_linea);
		focusAnimator = new ScaleAnimationFactory();
		setOnFocusChangeListener(this);
		setOnClickListener(this);
	}
	
	public ServiceConfig(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View arg0, boolean isFocus) {
		if (isFocus == true) {
			// Shared factory: the parameters are set before each animation and reversed when focus
			// is lost.
			focusAnimator.setParameters(1.0f, 1.105f, 1.0f, 1.105f, 100L);
	        Animation anim = focusAnimator.createAnimation();
	        rootView.startAnimation(anim);
			this.configLayout.setBackgroundResource(R.drawable.btn_bg_focus);
		} else {
			focusAnimator.setParameters(1.105f, 1.0f, 1.105f, 1.0f, 100L);
	        Animation anim = focusAnimator.createAnimation();
	        rootView.startAnimation(anim);			
			this.configLayout.setBackgroundResource(R.drawable.btn_bg_nor);
		}

	}

	public void RegisterClickListener(View.OnClickListener l) {
		// Keeps one listener; a later call replaces it.
		clickListener = l;
	}

	private OnClickListener clickListener;

	@Override
	public void onClick(View arg0) {
		if (clickListener != null) {
			clickListener.onClick(arg0);
		}
	}

	public void setDisconnected() {
		connected = false;
		netIcon.setImageResource(R.mipmap.service_net_disconnect);
	}

	public void setConnected() {
		connected = true;
		Log.d("NetService", "ServiceIsConnect");
		netIcon.setImageResource(R.mipmap.service_net_connect);
	}

}
