package com.welrolia.usbActivity;

import android.app.Activity;
import android.os.Bundle;

import com.welrolia.adver.TVAd_MainActivity;

import unnamed.UsbHelper;

/**
 * The USB copy screen, opened by UsbHelper.launchUsbActivity when a USB drive with LProgram or
 * LTvAdver.apk is mounted. It asks the main screen to scan the drive (message 43) and shows the
 * copy until MySurface reports it over; the main screen then finishes it (message 42), as does
 * the drive's removal (UsbHelper.finishUsbActivity).
 */
public class Usb_Ania_activity extends Activity {
    public static Usb_Ania_activity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        MySurface surface = new MySurface(this);
        setContentView(surface);
        // a finished copy leaves stateDone behind: reset it, as finishUsbActivity does
        UsbHelper.getInstance().setState(-1);
        surface.start();
        if (TVAd_MainActivity.getHandler() != null) {
            TVAd_MainActivity.getHandler().sendEmptyMessage(43);
        }
    }
}
