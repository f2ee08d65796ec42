/*
 * Shows the system information screen, with the device name, ID, MAC address and a composed
 * version string, reloaded on every resume. The file-management row takes focus on entry and opens
 * the document management screen on click or on a D-pad right press, while the title area closes
 * the screen. A time-sync row is given a click handler but hidden at creation. Tapping the version
 * text five times in a short window toggles the media play type kept in DataCenterManager.
 */
package com.welrolia.adver.sysinfo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welrolia.adver.R;
import com.welrolia.adver.TVADBaseActivity;
import com.welrolia.adver.TVAd_MainActivity;

import unnamed.DataCenterManager;
import unnamed.NetUtils;
import unnamed.ThrottledClickListener;
import unnamed.SystemPropertyUtils;
import unnamed.ApmManager;
import unnamed.ToastHelper;
import unnamed.FlavorConfig;

public class SysInforActivity extends TVADBaseActivity {
    private String tag = "SysInforActivity";

    private TextView statusText;


    // 点击计数相关变量
    private long lastTapTime = 0;
    private final long tapWindowMillis = 1500; // 1.5秒内有效
    private final int tapCountThreshold = 5; // 点击次数阈值
    /**
     * Reset to 1 when a tap comes more than tapWindowMillis after lastTapTime, and to 0 once the
     * toggle fires.
     */
    private int tapCount = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_infor);
        ViewGroup fileMangerLin = (ViewGroup) findViewById(R.id.File_manag_line);
        ViewGroup titleRel = (ViewGroup) findViewById(R.id.title_rel);

        // Focus is forced onto this row so that D-pad input from a remote lands here when the
        // screen opens.
        fileMangerLin.setFocusable(true);
        fileMangerLin.setFocusableInTouchMode(true);
        fileMangerLin.requestFocus();

        fileMangerLin.setOnClickListener(documentClickListener);

        fileMangerLin.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                Log.i(tag, "keyCode--" + keyCode + "   action---" + keyEvent.getAction());

                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {

                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        restoreProgressState();
                    }
                }
                // Returning false leaves the key unconsumed, so the right press opens the screen
                // and normal focus handling still runs.
                return false;
            }
        });

        ViewGroup syncTime = (ViewGroup) findViewById(R.id.ll_time_sync);
        statusText = (TextView) findViewById(R.id.tv_on_or_off);
        // Only a stored value of 1 shows as on; any other value shows as off.
        int isOpen = DataCenterManager.getInstance().getTimeSyncState();
        if (isOpen == 1) {
            statusText.setText(getResources().getString(R.string.str_arr_set_on));
        } else {
            statusText.setText(getResources().getString(R.string.str_arr_set_off));
        }

        syncTime.setOnClickListener(view -> syncTime(view));

        // The row is hidden right after its handler is attached, so syncTime only runs if
        // something later makes the row visible.
        syncTime.setVisibility(View.GONE);

        titleRel.setOnClickListener(view -> closeActivity(view));
    }

    private void syncTime(View view) {
        // A sync is only requested while the main activity reports a connection; in that case
        // message code 6 goes to ApmManager and the state is saved as 1, and otherwise only a
        // prompt to connect is shown.
        if (TVAd_MainActivity.restoreProgressState().inConnectionState) {
            Toast.makeText(SysInforActivity.this,
                    getResources().getString(R.string.req_time_sync),
                    Toast.LENGTH_SHORT).show();

            ApmManager.getInstance().sendMessage(6, "");
            statusText.setText(getResources().getString(R.string.str_arr_set_on));
            DataCenterManager.getInstance().setTimeSyncState(1);
        } else {
            Toast.makeText(SysInforActivity.this, getResources().getString(R.string.please_connect_first), Toast.LENGTH_SHORT).show();
        }
    }

    private void closeActivity(View view) {
        finish();
    }

    /**
     * Opens the same document management screen as the row's click listener.
     */
    private void restoreProgressState() {
        Intent intent = new Intent();
        intent.setClass(SysInforActivity.this, DocumentManagementActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Device details are read again on each resume, so changes made on other screens show up
        // on return.
        refreshDeviceInfo();
    }


    ThrottledClickListener documentClickListener = new ThrottledClickListener() {
        @Override
        public void onThrottledClick(final View view) {
            Intent intent = new Intent();
            intent.setClass(SysInforActivity.this, DocumentManagementActivity.class);
            startActivity(intent);
        }
    };

    private void refreshDeviceInfo() {
        String deviceName = DataCenterManager.getInstance().getSettings().getName();
        String deviceId = DataCenterManager.getInstance().getSettings().getDevId();
        String macIp = NetUtils.getLocalMacAddress();

        ((TextView) findViewById(R.id.tv_device)).setText(deviceName);
        ((TextView) findViewById(R.id.tv_id)).setText(deviceId);
        ((TextView) findViewById(R.id.tv_mac)).setText(macIp);
        showVersionInfo();
    }


    private void showVersionInfo() {
        // The customer-name property chooses one of three prefixes, and an unset property yields
        // the empty default and falls to the last branch, which uses the flavor's app label.
        String custom = SystemPropertyUtils.getSystemProperty("persist.sys.customer.name", "");
        StringBuilder strb = new StringBuilder();

        if (custom.equals("dahua")) {
            String name = getString(R.string.platformname);
            strb.append(name);
            strb.append(".");
            strb.append("3.3.231028");
            strb.append(".dual");
        } else if (custom.equals("shiwei")) {
            String content = getString(R.string.applabel) + " " + getString(R.string.companyname_shiwei) + "\n" + getString(R.string.platformname) + "." + "3.3.231028";
            strb.append(content);
        } else {
            String applicationName = new FlavorConfig().getAppLabel(this);
            String content = applicationName + " " + "\n" + getString(R.string.platformname) + "." + "3.3.231028";
            strb.append(content);
        }

        // The same dot-separated fixed segments follow every branch, so the text always ends in
        // ".R".
        strb.append(".");
        strb.append("eb7bc2e7");
        strb.append(".");
        strb.append("231028");
        strb.append(".");
        strb.append("R");

        ((TextView) findViewById(R.id.tv_version)).setText(strb);

        ((TextView) findViewById(R.id.tv_version)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On chips whose type contains this marker, taps on the version text do nothing.
                String chip = SystemPropertyUtils.getSystemProperty("ro.product.chip.type", "");
                if (chip.contains("RK3288")) {
                    return;
                }

                // The window is measured from the first tap of a series, because lastTapTime only
                // moves on a reset or a trigger; taps at 0, 300, 600, 900 and 1200 ms count from 1
                // to 5 and fire, but after taps at 0 and 300 ms, a tap at 1600 ms starts over at
                // 1.
                if (System.currentTimeMillis() - lastTapTime > tapWindowMillis) {
                    // 重置计数器
                    tapCount = 1;
                    lastTapTime = System.currentTimeMillis();
                } else {
                    tapCount++;
                    if (tapCount >= tapCountThreshold) {
                        // 触发特殊操作
                        tapCount = 0;
                        lastTapTime = System.currentTimeMillis();
                        switchPlayerMode();
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    /**
     * The stored type is toggled and then read back, and 1 is announced as VLC while any other
     * value is announced as Android.
     */
    private void switchPlayerMode() {
        DataCenterManager.getInstance().toggleMediaPlayType();
        int playMode = DataCenterManager.getInstance().getMediaPlayType();
        if (playMode == 1) {
            ToastHelper.showToast("VLC", 0);
        } else
            ToastHelper.showToast("Android", 0);
    }

}
