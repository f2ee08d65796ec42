package com.welrolia.terminalMonitoring.screenshotutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.SystemClock;
import android.util.Log;

import com.welrolia.adver.TVAd_MainActivity;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ScreenShotImp905 extends ScreenShotDefine {
	private static final String TAG = "ScreenShotImp905";
	/**
	 * Raw frame file written by the external capture command and read back below.
	 */
	private String path = SCREEN_PATH + "/screenShot.yuv";

	@Override
	public Bitmap screenShort() {
		Bitmap bitmap = null;
		// Captures only while the main activity instance exists; otherwise returns null.
		if (TVAd_MainActivity.restoreProgressState() != null) {
			String sh = "xbhscreencatch";
			String cmd = sh + " " + path;
			runSystem(cmd);
			File file = new File(path);
			// Polls up to 31 times at 200 ms, about 6.2 s. The file existing ends the wait, and
			// one decode attempt is made even if it yields null.
			for (int i = 0; i <= 30; i++) {
				if (file.exists()) {
					bitmap = YuvToBitmap(file);
					break;
				} else {
					SystemClock.sleep(200);
				}
			}
		}
		return bitmap;
	}

	/**
	 * Runs without a shell and reads stdout until it closes, so this blocks until the command
	 * ends. The output is only logged.
	 */
	private String runSystem(String cmd) {
		StringBuilder ProcessName = new StringBuilder("\n");
		try {
			Process p = Runtime.getRuntime().exec(cmd);

			BufferedReader in = new BufferedReader(new InputStreamReader(
					p.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				ProcessName.append(line).append("\n");
			}
			p.destroy();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.e(TAG, "Shot Screen ProcessName = " + ProcessName);
		return ProcessName.toString();
	}

	/**
	 * Converts the raw frame to JPEG on disk, then decodes that JPEG into the returned bitmap.
	 */
	private Bitmap YuvToBitmap(File file) {
		Bitmap bitmap = null;
		if (file == null) {
			return null;
		}
		File jfile = new File(SCREEN_PATH + "/screenShot.jpg");
		FileInputStream fi = null;
		FileOutputStream fo = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			fi = new FileInputStream(file);
			fo = new FileOutputStream(jfile);
			byte[] buffer = new byte[1024 * 100];
			int len = 0;
			while ((len = fi.read(buffer, 0, buffer.length)) != -1) {
				bos.write(buffer, 0, len);
			}
			byte[] b = bos.toByteArray();
			// Frame is read as NV21 at a fixed 1280x720, which is 1280*720*3/2 = 1,382,400 bytes.
			YuvImage image = new YuvImage(b, ImageFormat.NV21, 1280, 720, null);
			// Whole frame at JPEG quality 70.
			image.compressToJpeg(
					new Rect(0, 0, image.getWidth(), image.getHeight()), 70, fo);
			bitmap = BitmapFactory.decodeFile(SCREEN_PATH + "/screenShot.jpg");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fi != null) {
				try {
					fi.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fo != null) {
				try {
					fo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
}
