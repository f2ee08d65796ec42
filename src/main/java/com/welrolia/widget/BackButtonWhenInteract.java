/*
 * Inflates a half-transparent image button into a LinearLayout and sends its clicks to a
 * registered OnClickCallBack or, when none is set, as an empty message with what 7 to the Handler
 * it was given. The width and height are read from the inflated layout params, so getParams can
 * size the view inside a FrameLayout.
 */
package com.welrolia.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrolia.adver.R;

public class BackButtonWhenInteract extends LinearLayout
{
	private ImageView mImageview = null;
	public  int mWidth = 0;
	public  int mHeight = 0;
	private Handler mHandler;
	private OnClickCallBack mCallBack;

	public BackButtonWhenInteract(Context context)
	{
		// Passes a null Handler, so clicks depend on a callback set through setOnClickCallBack.
		this(context, null, null);
	}

	public BackButtonWhenInteract(Context context,Handler handle, AttributeSet attrs)
	{
		super(context, attrs);
		mHandler = handle;
		LayoutInflater.from(context).inflate(R.layout.backbutton, this);
		
		mImageview = (ImageView) findViewById(R.id.backbutton);
		// Alpha 120 on the 0 to 255 scale makes the background about 47% opaque.
		mImageview.getBackground().setAlpha(120);
		
		// If the layout uses MATCH_PARENT or WRAP_CONTENT, these fields hold those negative
		// constants, which getParams passes on unchanged.
		mWidth = mImageview.getLayoutParams().width;
		mHeight = mImageview.getLayoutParams().height;
		
		mImageview.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// A registered callback takes precedence; the handler message is only the
				// fallback.
				if (mCallBack != null) {
					mCallBack.onClick(v);
				} else {
					mHandler.sendEmptyMessage(7);
				}
			}});
	}

	public void setOnClickCallBack(OnClickCallBack callBack)
	{
		mCallBack = callBack;
	}

	/** Layout params of the button's own size, for adding it to a FrameLayout. */
	public ViewGroup.LayoutParams getParams()
	{
		return new FrameLayout.LayoutParams(mWidth, mHeight);
	}

	public interface OnClickCallBack
	{
		void onClick(Object view);
	}
}
