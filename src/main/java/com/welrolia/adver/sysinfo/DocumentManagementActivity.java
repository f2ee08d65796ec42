/*
 * Storage management screen that lists the storage locations held in
 * TVAd_MainActivity.restoreProgressState() in a left/right selector and shows size details for the
 * selected one. A selector step calls selectionListener.onResult, which saves the index in
 * DataCenterManager and replaces the detail widget. A format request from the detail widget opens
 * FormattingDialog, and an OK result from it repeats the same refresh. A broadcast receiver
 * rebuilds the name list, the selector and the detail view when media are mounted, unmounted or
 * ejected.
 */
package com.welrolia.adver.sysinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welrolia.adver.R;
import com.welrolia.adver.TVADBaseActivity;
import com.welrolia.adver.TVAd_MainActivity;
import com.welrolia.dialog.FormattingDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataCenterManager;
import unnamed.ResultListener;
import unnamed.StorageSizeUtil;

public class DocumentManagementActivity extends TVADBaseActivity {
    private LinearLayout selectBarLayout;// 选择框的布局
    private LinearLayout storageInfoLayout;
    private final String TAG = "DocumentManagerActivity";
    SelectBarButton selectBar = null;// 选择按钮
    /**
     * Names in the same order as extendStoragePath, so one index selects both a name and a path.
     */
    private final List<String> storageNames = new ArrayList<String>();// 存储显示的盘符
    public StorageStatusDisplayWidget storageWidget;// 存储详细信息
    public String selectedName = "";
    private MediaMountReceiver mediaReceiver;// 媒体广播接收器


    /**
     * arg0 indexes both extendStoragePath and the bar items. With no paths the index is still
     * stored, but the shown widget is left as it was.
     */
    private final ResultListener selectionListener = new ResultListener() {
        @Override
        public void onResult(int arg0) {
            DataCenterManager.getInstance().setStorageIndex(arg0);
            selectedName = selectBar.getItemName(arg0);
            if (TVAd_MainActivity.restoreProgressState().extendStoragePath.size() > 0) {
                // For index 0 the total comes from the data directory capacity rather than from
                // the path, while free space still comes from path 0. Every other index takes both
                // total and free space from its own path. In both branches the old widget is
                // removed first, so the layout holds one detail widget at a time.
                if (arg0 == 0) {
                    storageInfoLayout.removeAllViews();
                    // 内存总的大小
                    long totalSize = StorageSizeUtil.getDataDirectoryCapacity();
                    long avalaibleSize = StorageSizeUtil.getAvailableSize(TVAd_MainActivity.restoreProgressState().extendStoragePath
                            .get(arg0));
                    storageWidget = new StorageStatusDisplayWidget(DocumentManagementActivity.this,
                            null, totalSize, avalaibleSize, null, true, false, arg0, selectionListener,
                            TVAd_MainActivity.restoreProgressState().extendStoragePath.get(arg0), false);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    storageInfoLayout.addView(storageWidget, lp);
                } else {
                    storageInfoLayout.removeAllViews();
                    // 内存总的大小
                    long totalSize = StorageSizeUtil.getTotalSize(TVAd_MainActivity.restoreProgressState().extendStoragePath
                            .get(arg0));
                    long avalaibleSize = StorageSizeUtil.getAvailableSize(TVAd_MainActivity.restoreProgressState().extendStoragePath
                            .get(arg0));
                    storageWidget = new StorageStatusDisplayWidget(DocumentManagementActivity.this,
                            null, totalSize, avalaibleSize, null, true, false, arg0, selectionListener,
                            TVAd_MainActivity.restoreProgressState().extendStoragePath.get(arg0), false);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    storageInfoLayout.addView(storageWidget, lp);
                }
            }

        }

        // Receives a storage path and a flag and passes them to FormattingDialog as the path and
        // isRAM extras, together with the last selected display name. Request code 1 is the value
        // onActivityResult checks before refreshing.
        @Override
        public void onResultWithFlag(String arg0, Boolean arg1) {
            Intent intent = new Intent(DocumentManagementActivity.this, FormattingDialog.class);
            intent.putExtra("isRAM", arg1);
            intent.putExtra("path", arg0);
            intent.putExtra("name", selectedName);
            startActivityForResult(intent, 1);

        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 1 refreshes the sizes. Cancelled or other results leave
        // the current widget unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                refreshSelectedStorage();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs the selection listener again for the selector's current index, which rebuilds the
     * detail widget with fresh sizes. Returns early if the selector has not been built yet.
     */
    private void refreshSelectedStorage() {
        if (null == selectionListener || null == selectBar) {
            return;
        }
        int itemIndex = selectBar.getIntIndex();
        Log.e(TAG, itemIndex + "mSelectBarButton.getItemNameByIdx(itemIndex) = " + selectBar
                .getItemName(itemIndex));
        selectionListener.onResult(itemIndex);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call goes through the base class's setContentView, which also restores the download
        // progress panel.
        this.setContentView(R.layout.activity_document_management);
        selectBarLayout = findViewById(R.id.sele_bar_button_linea);
        storageInfoLayout = findViewById(R.id.stored_information_linea);
        ViewGroup doc_manager_back_sign = findViewById(R.id.title_rel);
        selectBarLayout.setFocusable(true);
        selectBarLayout.setFocusableInTouchMode(true);
        selectBarLayout.requestFocus();// 选择按钮获得焦点
        mediaReceiver = new MediaMountReceiver();// 媒体广播接收器
        IntentFilter filter = new IntentFilter();// 注册广播接收器
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry file: data URIs, and a filter without a matching data scheme
        // would not match them.
        filter.addDataScheme("file");
        registerReceiver(mediaReceiver, filter);
        refreshStorageList();

        doc_manager_back_sign.setOnClickListener(new View.OnClickListener() {// 点击中间标题栏的时候，返回上一层

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // Any focus change on the container, gained or lost, asks the selector to move focus to
        // its inner focus view.
        selectBarLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (null != selectBar) {
                    selectBar.requestBarFocus();
                }
            }
        });
    }

    /**
     * Rebuilds the display names and creates a new selector from scratch. A path equal to the
     * primary external storage directory is labelled as internal storage; every other path gets
     * the external label plus a running number starting at 1. For example, paths [primary, usbA,
     * usbB] give internal, external-1 and external-2, and leave index at 3.
     */
    private void refreshStorageList() {
        storageNames.clear();
        TVAd_MainActivity.restoreProgressState().getExtendStorage();

        int index = 1;// 记录扩展内存
        for (int i = 0; i < TVAd_MainActivity.restoreProgressState().extendStoragePath.size(); i++) {
            if (TVAd_MainActivity.restoreProgressState().extendStoragePath.get(i).equals(Environment
                    .getExternalStorageDirectory().getAbsolutePath())) {
                storageNames.add(getString(R.string.instorage));
            } else if (!TVAd_MainActivity.restoreProgressState().extendStoragePath.get(i).equals(Environment
                    .getExternalStorageDirectory().getAbsolutePath())) {
                storageNames.add(getString(R.string.exstorage) + "-" + (index));
                index++;
            }
        }
        String[] storageNameArray = new String[storageNames.size()];
        storageNames.toArray(storageNameArray);

        selectBarLayout.removeAllViews();
        selectBar = new SelectBarButton(DocumentManagementActivity.this, null, storageNameArray,
                true, selectionListener);
        // An index above 1 means at least one external entry was found. The saved selection is
        // applied only if it is below index: with index 3, a saved value of 2 is applied, while a
        // saved 3 is not and the selector stays at 0. A negative saved value is reset to 0 by
        // setIdx.
        if (index > 1) {// 如果扩展内存数量大于0
            int settedIndex = DataCenterManager.getInstance().getStorageIndex();
            if (settedIndex < index) {
                selectBar.setIdx(settedIndex);
            }
        }
        selectBarLayout.addView(selectBar);
        // Applies the selector's current index so the detail widget matches the new list.
        refreshSelectedStorage();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaReceiver != null) {
            unregisterReceiver(mediaReceiver);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    class MediaMountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Mount, eject and unmount rebuild the list. ACTION_MEDIA_REMOVED is in the filter but
            // falls to the default branch and changes nothing.
            switch (action) {
                case Intent.ACTION_MEDIA_MOUNTED:
                case Intent.ACTION_MEDIA_EJECT:
                case Intent.ACTION_MEDIA_UNMOUNTED:// 刷新数据
                    refreshStorageList();
                    break;
                default:
                    break;
            }
        }
    }
}
