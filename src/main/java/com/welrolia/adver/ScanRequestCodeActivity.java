/*
 * Shows a screen with two QR codes, one encoding the device code and one the app download address,
 * plus a clock and a server connection notice. onCreate binds the views, starts a clock that
 * updates every ten seconds, sets the notice once, and waits for the first layout so both codes
 * can be sized from qrImage. onDestroy removes the pending clock update.
 */
package com.welrolia.adver;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.ApmManager;
import unnamed.DataCenterManager;
import unnamed.FlavorConfig;
import unnamed.QrCodeGenerator;
import unnamed.QrEncodeException;

public class ScanRequestCodeActivity extends TVADBaseActivity {

	private ImageView qrImage;
	private TextView timeText;
	private TextView warningText;
	private Runnable timeTicker;
	/**
	 * Created with the activity on the main thread, so posted clock updates run there too.
	 */
	private final Handler handler = new Handler();

	private ImageView androidQrImage;
	private TextView tipText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scanrequestcode);

		warningText = (TextView) findViewById(R.id.QR_warning_tv);
		timeText = (TextView) findViewById(R.id.QR_time_tv);
		tipText = (TextView) findViewById(R.id.scan_tip);
		tipText.setText(new FlavorConfig().getScanQrHint(this));
		qrImage = (ImageView) findViewById(R.id.scan_quickreponse_img);
		androidQrImage = (ImageView) findViewById(R.id.scan_android_quickresponse_img);

		// Runs the first clock update right away, then keeps it repeating.
		restoreProgressState();
		// Checked only here, so the notice does not change while the screen stays open.
		updateConnectionWarning();

		qrImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Removed first so the codes are generated only once, from the first measured
				// size.
				qrImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				showQr(qrImage.getWidth(), qrImage.getHeight());
				Log.e("dddd", "onGlobalLayout: " + qrImage.getWidth() + qrImage.getHeight());
				// Uses qrImage's size, not androidQrImage's, so both codes come out the same size.
				showAndroidQr(qrImage.getWidth(), qrImage.getHeight());
			}
		});
	}

	private void showAndroidQr(int width, int height) {
		try {
			FlavorConfig flavorConfig = new FlavorConfig();
			// With a non-null state and an empty or null IP, the code shows the flavor download URL. With
			// any other IP, it shows the server's terminal download page. With no
			// state, it shows the download URL.
			if (TVAd_MainActivity.restoreProgressState() != null
					&& (DataCenterManager.getInstance().getSettings().getIp() == null
					|| "".equals(DataCenterManager.getInstance().getSettings().getIp()))) {
				Bitmap bm = QrCodeGenerator.createQrCode(flavorConfig.getDownloadUrl(), width, height);
				androidQrImage.setImageBitmap(bm);
			} else if (TVAd_MainActivity.restoreProgressState() != null) {
				// The stored IP is inserted as it is, so any port it contains stays part of the
				// host.
				Bitmap bm = QrCodeGenerator.createQrCode("http://"
						+ DataCenterManager.getInstance().getSettings().getIp()
						+ "/apm-web/m/mobile/downloadTerminal", width, height);
				androidQrImage.setImageBitmap(bm);
			} else {
				Bitmap bm = QrCodeGenerator.createQrCode(flavorConfig.getDownloadUrl(), width, height);
				androidQrImage.setImageBitmap(bm);
			}

		} catch (QrEncodeException e) {
			e.printStackTrace();
		}

	}

	private void restoreProgressState() {
		timeTicker = new Runnable() {
			public void run() {

				updateTime();
				// postAtTime expects the uptime clock, so uptimeMillis is used here; each run
				// posts itself again ten seconds later.
				long next = SystemClock.uptimeMillis() + 10 * 1000;
				handler.postAtTime(timeTicker, next);
			}
		};
		timeTicker.run();
	}

	private void updateTime() {
		// Minute precision with two spaces between date and time; a ten-second tick keeps the
		// shown minute at most ten seconds late.
		SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
		Date curDate = new Date(System.currentTimeMillis());
		String time = timeFormatter.format(curDate);
		timeText.setText(time);
	}

	private void updateConnectionWarning() {
		boolean connected = ApmManager.getInstance().isNetConnected();
		if (connected) {
			warningText.setText(R.string.service_warnning_connect);
		} else if (ApmManager.getInstance().isNetConnected() == false) {
			warningText.setText(R.string.service_warnning_disconnect);
		}
	}

	private void showQr(int width, int height) {
		String deviceCode = DataCenterManager.getInstance().getSettings().getDevId()
				+ ";examplevendorname;1";
		try {
			qrImage.setBackgroundColor(Color.WHITE);
			// The background is set before encoding, so it stays white even when encoding fails.
			qrImage.setImageBitmap(QrCodeGenerator.createQrCode(deviceCode, width, height));
		} catch (QrEncodeException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the self-reposting clock; without it the updates keep running after the activity
		// is gone.
		handler.removeCallbacks(timeTicker);
	}

}
