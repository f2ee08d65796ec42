/*
 * Builds a focusable tile that shows a QR image, a bind-state icon and a hint text, chosen by the
 * build flavor and the stored bind flag. The attribute constructor inflates the layout, records
 * itself in the static instance and registers itself as its own focus and click listener.
 * refreshState reads the bind flag and the flavor and calls one of four show methods; only the
 * device variant, when unbound, generates a QR code, and it waits for layout so the view size is
 * known. A focus change starts an animation from the shared factory and swaps the background, and
 * clicks go to the one listener set through RegisterClickListener.
 */
package com.welrolia.adver;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrolia.local.utils.App;

import unnamed.DataCenterManager;
import unnamed.FlavorConfig;
import unnamed.QrCodeGenerator;
import unnamed.QrEncodeException;
import unnamed.ScaleAnimationFactory;

public class Program extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener {
	private static String TAG = "Program";
	private View rootView;
	private ViewGroup mainFrame;
	private ImageView qrImage;
	private ImageView bindIcon;
	private ScaleAnimationFactory focusAnimator;
	/**
	 * Set by the attribute constructor to the most recent such Program; null until one is built.
	 */
	public static Program instance;
	private TextView tipText;
	private Context context;

	public static synchronized Program getInstance() {
		return instance;
	}

	/**
	 * Inflates nothing, so the views and context stay null; the show methods need the attribute
	 * constructor.
	 */
	public Program(Context context) {
		super(context);
	}

	public Program(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		instance = this;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.program, this);
		mainFrame = (ViewGroup) rootView.findViewById(R.id.main_fram);
		qrImage = (ImageView) rootView.findViewById(R.id.requestcode_img);
		bindIcon = (ImageView) rootView.findViewById(R.id.bind_imv);
		tipText = (TextView)rootView.findViewById(R.id.textView1);
		focusAnimator = new ScaleAnimationFactory();
		setOnFocusChangeListener(this);
		setOnClickListener(this);
	}

	public void refreshState() {
		FlavorConfig flavor = new FlavorConfig();
		// True only when the stored value equals "1"; null or any other value counts as unbound.
		boolean bind = TextUtils.equals(DataCenterManager.getInstance().getSettings().getIsbind(), "1");
		
		// Checked in this order and the first match wins; with no flavor match, the device QR is
		// shown.
		if (flavor.isPhoneQrFlavor() || flavor.isAltPhoneQrFlavor()) {
			showPhoneQr(bind);
		}else if(flavor.isIntroQrFlavor()){
			showIntroQr(bind);
		}else if(flavor.isAltIntroQrFlavor()){
			showAltIntroQr(bind);
		}else{
			showDeviceQr(bind);
		}
	}

	public void showDeviceQr(boolean bind) {
		if (bind) {
			bindIcon.setImageResource(R.mipmap.bindon);
			qrImage.setImageResource(R.mipmap.phone);
			tipText.setText(App.appContext.getResources().getString(R.string.program_play));
		} else {
			bindIcon.setImageResource(R.mipmap.bindoff);
			tipText.setText(App.appContext.getResources().getString(R.string.program_play));
			
			// Encodes as <devId>;examplevendorname;1, the same string ScanRequestCodeActivity
			// shows.
			final String deviceCode = DataCenterManager.getInstance().getSettings().getDevId() + ";examplevendorname;1";
			// the QR bitmap needs the view's measured size, so it is drawn after layout
			qrImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					Bitmap qrBitmap = createQrBitmap(deviceCode);
					qrImage.setImageBitmap(qrBitmap);
					// Removed after the first layout so the bitmap is built once per call; each
					// unbound call registers a new listener.
					qrImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});
		}
	}
	public void showPhoneQr(boolean bind){
		// This variant shows the same static image whether bound or not; only the icon changes.
		qrImage.setImageResource(R.mipmap.phone);
		tipText.setText(App.appContext.getResources().getString(R.string.program_play));
		if (bind) {
			bindIcon.setImageResource(R.mipmap.bindon);
		} else {
			bindIcon.setImageResource(R.mipmap.bindoff);
		}
	}
	
	public void showIntroQr(boolean bind) {
		tipText.setText(context.getString(R.string.use_introduces));
		qrImage.setImageResource(R.drawable.zhongyin_qr_code);
		if (bind) {
			bindIcon.setImageResource(R.mipmap.bindon);
		} else {
			bindIcon.setImageResource(R.mipmap.bindoff);
		}
	}
	
	public void showAltIntroQr(boolean bind) {
		tipText.setText(context.getString(R.string.use_introduces));
		qrImage.setImageResource(R.drawable.shuguang);
		if (bind) {
			bindIcon.setImageResource(R.mipmap.bindon);
		} else {
			bindIcon.setImageResource(R.mipmap.bindoff);
		}
	}

	private Bitmap createQrBitmap(String deviceCode) {
		Bitmap bm = null;
		try {
			// Sized from the view's current width and height, so it must run after layout; on an
			// encoding error null is returned, and setImageBitmap(null) clears the image.
			bm = QrCodeGenerator.createQrCode(deviceCode, qrImage.getWidth(), qrImage.getHeight());

		} catch (QrEncodeException e) {
			e.printStackTrace();
		}
		return bm;
	}

	public Program(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	private void animateFocusIn() {
		// The factory is shared and mutable, so setParameters must come before each
		// createAnimation; focus-out passes the same values in reverse.
		focusAnimator.setParameters(1.0f, 1.105f, 1.0f, 1.105f, 100L);
        Animation anim = focusAnimator.createAnimation();
        rootView.startAnimation(anim);
		mainFrame.setBackgroundResource(R.drawable.btn_bg_focus);
	}

	private void animateFocusOut() {
		focusAnimator.setParameters(1.105f, 1.0f, 1.105f, 1.0f, 100L);
        Animation anim = focusAnimator.createAnimation();
        rootView.startAnimation(anim);
		mainFrame.setBackgroundResource(R.drawable.btn_bg_nor);
	}

	@Override
	public void onFocusChange(View arg0, boolean isFocus) {
		if (isFocus == true) {
			animateFocusIn();
		} else {
			animateFocusOut();
		}
	}

	public void RegisterClickListener(View.OnClickListener l) {
		// Replaces any earlier listener; only one is kept.
		clickListener = l;
	}

	private OnClickListener clickListener;

	@Override
	public void onClick(View arg0) {
		// Forwards the tile's own clicks, passing the tile as the view; nothing happens when no
		// listener is set.
		if (clickListener != null) {
			clickListener.onClick(arg0);
		}
	}


}
