/*
 * Shows and removes a single full-screen overlay view through the window manager, tracked in one
 * static field. Showing is a no-op while the view exists, and removing clears the field so that it
 * can be shown again.
 */
package com.welrolia.server;

import android.content.Context;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

public class ForbidUtil {
	private static SmoothView sv = null;
	
	public static void removeForbidview(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		if (null != sv) {
			// The field is nulled only after removeView returns, so a failing remove leaves it
			// set.
			wm.removeView(sv);
			sv = null;
		}
	}
	
	public static void showForbidView(Context context) {
		if (null == sv) {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);

			if (null == sv) {
				sv = new SmoothView(context);
			}

			// The layout size is the default display's full width and height at the moment of
			// showing.
			LayoutParams lp = new LayoutParams(wm.getDefaultDisplay()
					.getWidth(), wm.getDefaultDisplay().getHeight());

			lp.flags = 32;
			lp.type = 2002;

			wm.addView(sv, lp);
		}
	}

}
