/*
 * Keeps USB-related flags and a state code in one lazily created shared instance, and reacts to a
 * drive being inserted or removed. On insertion, processAfterInsertUSB opens Usb_Ania_activity
 * only when the mounted path holds an "LProgram" entry or "LTvAdver.apk". On removal,
 * processAfterPullOutUSB checks USBNotProgramAndFinishActivity first, then USB_ANIA_OVER_GOSHOW,
 * to decide whether to stop MySurface and finish the USB screen. Both removal branches reset
 * UState to -1, so any value stored through setUState lasts only until the next pull-out.
 */
package com.welrolia.usbUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welrolia.usbActivity.MySurface;
import com.welrolia.usbActivity.Usb_Ania_activity;

import java.io.File;

public class UsbUtil
{
    /**
     * Created by the first getInstance call and then returned to every caller, so the flags below
     * outlive any single activity.
     */
    private static UsbUtil mUsbUtil = null;

    private String TAG = "UsbUtil";

    private Boolean UsbConnect = false;
    /**
     * Checked first at pull-out and, when true, takes precedence over USB_ANIA_OVER_GOSHOW; it is
     * cleared there.
     */
    private Boolean USBNotProgramAndFinishActivity = false;
    private String ActionToTVAd_MainActivity = "com.jaldeza.android.intent.action.TV_ADVER";
    private String KeyOfStartTVMain = "StartFrom";
    private String ContentOfUsb = "USB";

    /**
     * When true at pull-out and the branch above is not taken, the USB screen is left running;
     * either way it is false after the pull-out.
     */
    private Boolean USB_ANIA_OVER_GOSHOW = false;

    /**
     * Starts at -1 and returns to -1 on every pull-out; the four fields below hold the codes 0 to
     * 3 as ordinary instance fields.
     */
    public int UState = -1;

    public int UIsNoProgam = 0;
    public int UIsHasProgam = 1;
    public int UCopyIsOk = 2;
    public int UUnzipUpIsOk = 3;

    public void setUsbConnect()
    {
        UsbConnect = true;
    }

    public void resetUsbConnect()
    {
        UsbConnect = false;
    }

    public Boolean isUsbConnect()
    {
        if (UsbConnect)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public void setUSBNotProgram()
    {
        USBNotProgramAndFinishActivity = true;
    }

    public void resetUSBNotProgram()
    {
        USBNotProgramAndFinishActivity = false;
    }


    public static UsbUtil getInstance()
    {
        if (mUsbUtil == null)
        {
            mUsbUtil = new UsbUtil();
        }
        return mUsbUtil;
    }


    // 插入了USB设备，若其中有节目或安装包则打开USB界面
    public void processAfterInsertUSB(Activity TVAd_MainActivity,
            Context context, String path)
    {
        File LProgram = new File(path, "LProgram");
        File LTvAdver = new File(path, "LTvAdver.apk");
        // Only exists() is tested, so LProgram counts whether it is a file or a folder; if both
        // are missing, nothing is started.
        if (!LProgram.exists() && !LTvAdver.exists())
        {
            return;
        }
        else
        {
            Intent intentUsb = new Intent();
            // The screen is started from the passed activity with an empty intent, so that
            // activity must still be alive.
            intentUsb.setClass(TVAd_MainActivity, Usb_Ania_activity.class);
            TVAd_MainActivity.startActivity(intentUsb);
        }
    }

    public void setFlagOfUnzipOkUsb()
    {
        USB_ANIA_OVER_GOSHOW = true;
    }

    public void resetFlagOfUnzipOkUsb()
    {
        USB_ANIA_OVER_GOSHOW = false;
    }

    public void setUState(int state)
    {
        UState = state;
    }

    public int getUState()
    {
        return UState;
    }

    // 拔出USB时，关闭USB界面并复位状态
    public void processAfterPullOutUSB()
    {
        if (USBNotProgramAndFinishActivity)
        {
            Log.w(TAG, "USBNotProgramAndFinishActivity = false  ");
            resetUSBNotProgram();
            MySurface.running = false;
            Usb_Ania_activity.mUsb_Ania_activity.finish();
            // Also clears the unzip flag, so the next insertion starts with both flags false.
            resetFlagOfUnzipOkUsb();
            UState = -1;
        }
        else
        {
            Log.w(TAG, "USB_ANIA_OVER_GOSHOW =  " + USB_ANIA_OVER_GOSHOW);
            // Only when the unzip flag is unset are MySurface and the screen stopped; when it is
            // set, only the flag and state are reset.
            if (!USB_ANIA_OVER_GOSHOW)
            {
                MySurface.running = false;

                if (Usb_Ania_activity.mUsb_Ania_activity != null)
                {
                    Usb_Ania_activity.mUsb_Ania_activity.finish();
                }
            }
            USB_ANIA_OVER_GOSHOW = false;
            UState = -1;
        }
    }

}
