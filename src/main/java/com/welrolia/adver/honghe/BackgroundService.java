/*
 * Runs as a foreground service that links serial-port hardware to the app's screens. On creation
 * it opens one card-reading port with a reader thread: ttyS4, or ttyS1 when the manufacturer
 * property is HiteVision. It also opens ttyS3 for outgoing command frames, then starts a
 * one-second watchdog loop on the handler. Reader threads turn card numbers into broadcasts aimed
 * at whichever screen is on top. The watchdog broadcasts whether the app is in front and, after 20
 * ticks without a touch broadcast, relaunches the app or the local play activity, while
 * closereceiver triggers a command frame on ttyS3.
 */
package com.welrolia.adver.honghe;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.welrolia.adver.R;
import com.welrolia.adver.TVAd_MainActivity;
import com.welrolia.sharedPreferenceOperateUtil.SharedPreferenceOperate;
import com.talrarex.middleware.serialport.SerialPort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.ApkUtils;
import unnamed.SystemPropertyUtils;

/**
 * 后台服务程序，串口读卡及用户进程启动
 * 
 */
public class BackgroundService extends Service {
	public static final String TAG = "BackgroundService";
	private Context context;
	public static boolean isReceiveOpen = false;
	public static boolean isReceiveClose = false;
	/**
	 * Watchdog countdown in one-second ticks; reaching 0 triggers the relaunch check, and both
	 * that check and touchreceiver set it back to 20.
	 */
	private int ontouchcount = 20;
	private static String localplayclassname = "com.jaldeza.xbh.xbhlauncher.presentation.view.activity.LocalPlayActivity";
	/**
	 * Static, so it outlives a service instance in the same process; 1 records that local play was
	 * on top while the app was in the background, and 0 that the app was in front.
	 */
	private static int appflag = 0;
	/**
	 * Built while the service is constructed on the main thread, so countRunable runs there, as do
	 * the receivers that also change ontouchcount.
	 */
	Handler handle = new Handler();
	protected SerialPort mSerialPort3;
	protected OutputStream mOutputStream3;
	protected InputStream mInputStream3;
	protected InputStream mInputStream1;
	protected SerialPort mSerialPort1;
	protected InputStream mInputStream4;
	protected SerialPort mSerialPort4;
	protected OutputStream mOutputStream4;
	private ReadThread mReadThread;
	/**
	 * Each read buffer belongs to one reader thread: buffer to ttyS4, buffer1 to ttyS1.
	 */
	byte[] buffer = new byte[1024];
	byte[] buffer1 = new byte[1024];
	private ReadThreadttyS1 mReadThreadttyS1;
	/**
	 * Accumulates trimmed ttyS1 chunks until they total 10 characters; only ReadThreadttyS1
	 * touches it.
	 */
	String ttys1data = "";
	private closeWriteThread mcloseWriteThread;
	private openWriteThread mopenWriteThread;

	private Runnable countRunable = new Runnable() {
		@SuppressWarnings("deprecation")
		@Override
		public void run() {
			boolean isFront = false;
			String packageName = SystemPropertyUtils.getSystemProperty("sys.lgo.topApkPkg", "unknown");
			// The top-package property decides first; ApkUtils decides only when the property is
			// unset, empty or names a package outside com.welrolia.
			if (packageName != null && !packageName.isEmpty() && !"unknown".equals(packageName) && packageName.contains("com.welrolia")) {
				isFront = true;
			} else {
				isFront = ApkUtils.isFrontground(context);
			}
			ComponentName top = ApkUtils.getTopActivity(context);
			String topactivity = top == null ? null : top.getClassName();
			// With no readable top activity the tick only reschedules itself, so the countdown
			// pauses.
			if (topactivity != null) {
				// Only these lines change appflag: the app being in front resets it to 0, and a
				// background tick with local play on top sets it to 1; any other background top
				// leaves it unchanged.
				if (isFront) {
					appflag = 0;
				} else {
					if (topactivity.contains(localplayclassname))
						appflag = 1;
				}

				ontouchcount--;
				// Every counted tick broadcasts the current in-front state as the boolean extra
				// flag.
				if (!isFront) {
					context.sendBroadcast(new Intent("android.intent.action.HongHePlayer").putExtra("flag", false));
				} else {
					context.sendBroadcast(new Intent("android.intent.action.HongHePlayer").putExtra("flag", true));
				}

				if (ontouchcount == 0) {
					Log.d(TAG,
							"top activity =" + topactivity + " ApkUtils.isFrontground(context) =  " + isFront);

					// Example: the app is in the background, another app is on top and appflag is
					// 0, so after 20 ticks the app is launched. If appflag is 1 and local play is
					// no longer on top, local play is restarted instead. When the app is in front,
					// appflag was just set to 0, so neither branch fires.
					if (!isFront && !localplayclassname.equals(topactivity) && (appflag == 0)) {
						ApkUtils.startAppForPackageName(context, "com.welrolia.adver");
					} else if (!localplayclassname.equals(topactivity) && appflag == 1) {
						ApkUtils.startApp(context, "com.jaldeza.xbh.xbhlauncher.presentation", localplayclassname);
					}
					ontouchcount = 20;
				}
			}
			// 一秒执行一次
			handle.postDelayed(this, 1000);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		// The two manufacturer checks are complements, so exactly one card port is attempted.
		if (!SystemPropertyUtils.getSystemProperty("ro.product.manufacturer", "").equals("HiteVision")) {
			try {
				mSerialPort4 = new SerialPort(new File("/dev/ttyS4"), 9600, 0);
				// 得到串口输入，输出流的引用
				mInputStream4 = mSerialPort4.getInputStream();
				mOutputStream4 = mSerialPort4.getOutputStream();
				// 开启读取线程
				mReadThread = new ReadThread();
				mReadThread.start();
			} catch (SecurityException e) {
				Log.d(TAG, "ioexception = " + e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				Log.d(TAG, "ioexception = " + e.getMessage());
				e.printStackTrace();
			}
		}
		if (SystemPropertyUtils.getSystemProperty("ro.product.manufacturer", "").equals("HiteVision")) {
			try {
				mSerialPort1 = new SerialPort(new File("/dev/ttyS1"), 9600, 0);
				// 得到串口输入流的引用
				mInputStream1 = mSerialPort1.getInputStream();
				// 开启读取线程
				mReadThreadttyS1 = new ReadThreadttyS1();
				mReadThreadttyS1.start();
			} catch (SecurityException e) {
				Log.d(TAG, "ioexception = " + e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				Log.d(TAG, "ioexception = " + e.getMessage());
				e.printStackTrace();
			}

		}

		// ttyS3 is opened on every device, and openWriteThread starts only after both of its
		// streams are obtained, so its write never sees a null stream.
		try {
			mSerialPort3 = new SerialPort(new File("/dev/ttyS3"), 19200, 0);
			// 得到串口输入，输出流的引用
			mInputStream3 = mSerialPort3.getInputStream();
			mOutputStream3 = mSerialPort3.getOutputStream();
			// 开启写入线程
			mopenWriteThread = new openWriteThread();
			mopenWriteThread.start();
		} catch (SecurityException e) {
			Log.d(TAG, "ioexception = " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.d(TAG, "ioexception = " + e.getMessage());
			e.printStackTrace();
		}

		Intent notificationIntent = new Intent(this, TVAd_MainActivity.class);
		// Android 12 and later require PendingIntents to declare mutability.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
		@SuppressWarnings("deprecation")
		Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher)
				.setTicker("Background").setWhen(System.currentTimeMillis()).setContentTitle("Background")
				.setContentText("Background").setContentIntent(pendingIntent).build();
		// Foreground status with notification id 1 makes the system less likely to stop the
		// service; tapping the notification opens TVAd_MainActivity.
		startForeground(1, notification);
		ontouchcount = 20;
		// The first tick runs one second after creation, and the runnable reposts itself after
		// that.
		handle.postDelayed(countRunable, 1000);
		IntentFilter opencloseFilter = new IntentFilter();
		opencloseFilter.addAction("android.intent.action.close");
		// Other apps send these actions, so from Android 13 on the receivers are registered as exported.
		// The power-off reaches only from a sender that holds the player's signature permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(touchreceiver, new IntentFilter("xbh.intent.action.start_ltvmanageservice"), Context.RECEIVER_EXPORTED);
			context.registerReceiver(closereceiver, opencloseFilter, "com.welrolia.adver.permission.BROADCAST", null, Context.RECEIVER_EXPORTED);
		} else {
			context.registerReceiver(touchreceiver, new IntentFilter("xbh.intent.action.start_ltvmanageservice"));
			context.registerReceiver(closereceiver, opencloseFilter, "com.welrolia.adver.permission.BROADCAST", null);
		}

	}

	/**
	 * Decodes the bytes with the platform default charset, with no hex conversion. It acts only
	 * when a single read yields at least 10 characters, whitespace included; shorter reads are
	 * dropped, not joined.
	 */
	public void ByteArrToHex(byte[] inBytArr) {
		String strObj = new String(inBytArr);
		if (strObj.length() >= 10) {
			Log.d(TAG, "card = " + strObj);
			ComponentName top = ApkUtils.getTopActivity(context);
			String topactivity = top == null ? "" : top.getClassName();
			// A class name containing PersonalCenterActivity gets a login broadcast. Any other
			// top, including none, gets getcardnumber, except PersonalApplicationCenterActivity,
			// which gets nothing.
			if (topactivity
					.contains("com.welrolia.adver.honghe.PersonalCenterActivity")) {
				Intent intent = new Intent("android.intent.action.login");
				intent.putExtra("cardnumber", strObj.trim());
				// setPackage keeps the login broadcast inside this app, while the getcardnumber
				// broadcast below has no package set.
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
			} else {
				if (!topactivity
						.contains("com.welrolia.adver.honghe.PersonalApplicationCenterActivity")) {
					Intent intent = new Intent("android.intent.action.getcardnumber");
					Bundle bundle = new Bundle();
					bundle.putString("cardnumber", strObj.trim());
					// locationName is added only when restoreProgressState returns non-null.
					if (TVAd_MainActivity.restoreProgressState() != null) {
						bundle.putString("locationName",
								SharedPreferenceOperate.getInstance().getString(context, "address"));
					}
					intent.putExtras(bundle);
					context.sendBroadcast(intent);
				}
			}
		}
	}

	/**
	 * Joins ttyS1 reads into one card number and sends it only at exactly 10 characters, using the
	 * same routing as ByteArrToHex. Example: chunks "12345" then "67890" reach 10 and are sent,
	 * after which the buffer is cleared.
	 */
	public void ByteArrToHexttys1(byte[] inBytArr) {
		String strObj = new String(inBytArr);
		Log.d(TAG, "card = " + strObj.trim());
		if (ttys1data.trim().length() < 10) {
			ttys1data += strObj.trim();
			Log.d(TAG, "ttys1data = " + ttys1data + " length = " + ttys1data.length());
			if (ttys1data.length() == 10) {
				Log.d(TAG, "data = " + ttys1data + " length = " + ttys1data.length());
				ComponentName top = ApkUtils.getTopActivity(context);
				String topactivity = top == null ? "" : top.getClassName();
				if (topactivity
						.contains("com.welrolia.adver.honghe.PersonalCenterActivity")) {
					Intent intent = new Intent("android.intent.action.login");
					intent.putExtra("cardnumber", ttys1data.trim());
					intent.setPackage(context.getPackageName());
					context.sendBroadcast(intent);
				} else {
					if (!topactivity
							.contains("com.welrolia.adver.honghe.PersonalApplicationCenterActivity")) {
						Intent intent = new Intent("android.intent.action.getcardnumber");
						Bundle bundle = new Bundle();
						bundle.putString("cardnumber", ttys1data.trim());
						if (TVAd_MainActivity.restoreProgressState() != null) {
							bundle.putString("locationName",
									SharedPreferenceOperate.getInstance().getString(context, "address"));
						}
						intent.putExtras(bundle);
						context.sendBroadcast(intent);
					}
				}
				ttys1data = "";
			}
		} else {
			// The buffer can overshoot 10: "1234567" followed by "8901" gives 11, which is never
			// sent. The next chunk lands here, which clears the buffer and drops that chunk too.
			ttys1data = "";
		}
	}

	private class ReadThread extends Thread {

		@Override
		public void run() {
			super.run();
			while (!isInterrupted()) {
				int size;
				try {
					if (mInputStream4 == null) {
						return;
					}
					// read blocks until data arrives and returns at most 1024 bytes. The bytes are
					// copied into an exact-length array, so the handler sees only this read's
					// bytes.
					size = mInputStream4.read(buffer);
					Log.d(TAG, "ttys4 size = " + size);
					byte[] readBytes = new byte[size];
					for (int i = 0; i < size; i++) {
						readBytes[i] = buffer[i];
					}

					if (size > 0) {
						ByteArrToHex(readBytes);
					}
					try {
						// Keeps the loop to roughly ten reads per second.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same read loop as ReadThread, but for ttyS1, passing each chunk to the accumulating handler.
	 */
	private class ReadThreadttyS1 extends Thread {

		@Override
		public void run() {
			super.run();
			while (!isInterrupted()) {
				int size;
				try {
					if (mInputStream1 == null) {
						return;
					}
					size = mInputStream1.read(buffer1);
					byte[] readBytes = new byte[size];
					for (int i = 0; i < size; i++) {
						readBytes[i] = buffer1[i];
					}

					if (size > 0) {
						ByteArrToHexttys1(readBytes);
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private class closeWriteThread extends Thread { // 收到关机广播后串口操作
		@Override
		public void run() {
			super.run();

			byte[] closemachine = { 0x7F, 0X08, (byte) 0X99, (byte) 0XA2, (byte) 0XB3, (byte) 0XC4, 0X02, (byte) 0XFF,
					0X01, 0X01, (byte) 0XCF };

			// closereceiver is registered even when ttyS3 failed to open, so this stream can be
			// null.
			if (mOutputStream3 == null) {
				return;
			}
			// The frame is written three times, 100 ms apart; a failed write is logged and the
			// next attempt still runs.
			for (int i = 0; i < 3; i++) {
				Log.d(TAG, "send closemachine cmd times: " + i);
				try {
					mOutputStream3.write(closemachine);
					mOutputStream3.flush();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}

		}
	}

	private class openWriteThread extends Thread {
		@Override
		public void run() {
			super.run();

			try {
				Thread.sleep(20000);// 等待20秒后再发送
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			Log.d(TAG, "openWriteThread start");
			byte[] closemachine = { 0x7F, 0X08, (byte) 0X99, (byte) 0XA2, (byte) 0XB3, (byte) 0XC4, 0X02, (byte) 0XFF,
					0X01, 0X00, (byte) 0XCF };
			// Sent once; a failed write is only logged, with no retry, unlike the three attempts
			// in closeWriteThread.
			try {
				mOutputStream3.write(closemachine);
				mOutputStream3.flush();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Each port is closed only if it was opened; the card port not chosen for this
		// manufacturer stays null.
		if (mSerialPort4 != null) {
			mSerialPort4.close();
		}
		if (mSerialPort3 != null) {
			mSerialPort3.close();
		}
		if (mSerialPort1 != null) {
			mSerialPort1.close();
		}
		// Stops the self-reposting watchdog; without this, ticks would keep broadcasting and
		// relaunching apps after the service is gone.
		handle.removeCallbacks(countRunable);
		context.unregisterReceiver(touchreceiver);
		context.unregisterReceiver(closereceiver);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Started-only service; returning null refuses binding.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The base implementation returns START_STICKY for current targets, asking the system to
		// recreate the service after killing it.
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	/**
	 * Any start_ltvmanageservice broadcast restarts the 20-tick countdown, postponing the relaunch
	 * check.
	 */
	public BroadcastReceiver touchreceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("xbh.intent.action.start_ltvmanageservice")) {
				ontouchcount = 20;

			}

		}
	};
	public BroadcastReceiver closereceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.intent.action.close")) {
				Log.d("close", "android.intent.action.close");
				// Each close broadcast starts a new thread, so repeated broadcasts each send their
				// own three frames, and the serial writes stay off the main thread.
				mcloseWriteThread = new closeWriteThread();
				mcloseWriteThread.start();
			}

		}
	};

}
