/*
 * Reports the capacity, free space and used share of the storage where programs are saved, and
 * broadcasts that location. Each method takes the settings path from DataCenterManager when it is
 * non-empty and otherwise uses the external storage directory. Sizes are bytes returned as floats,
 * and the percentage is returned as a string.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class StorageInfo {

    private static StorageInfo instance;

    public synchronized static StorageInfo getInstance() {
        if (instance == null)
            instance = new StorageInfo();
        return instance;
    }

    /**
     * 内存容量总大小
     */
    public float getTotalStorage() {
        String path = Environment.getExternalStorageDirectory().getPath();
        String savePath = TextUtils.isEmpty(DataCenterManager.getInstance().getSettings().getPath()) ? path :
                DataCenterManager.getInstance().getSettings().getPath();
        // For the default location the total is the data partition's capacity, rounded to a
        // power-of-two size. The used figure therefore also counts the gap between the rounded
        // capacity and the real one.
        if (savePath.equals(path)) {
            return StorageSizeUtil.getDataDirectoryCapacity();
        } else {
            return StorageSizeUtil.getTotalSize(savePath);
        }
    }

    /**
     * 内存空闲大小
     */
    public float getAvailableStorage() {
        String path = Environment.getExternalStorageDirectory().getPath();
        String savePath = TextUtils.isEmpty(DataCenterManager.getInstance().getSettings().getPath()) ? path :
                DataCenterManager.getInstance().getSettings().getPath();
        return (StorageSizeUtil.getAvailableSize(savePath));
    }

    /**
     * 内存使用大小
     */
    public float getUsedStorage() {
        // Locale.US fixes '.' as the decimal separator so that parseFloat can read the string
        // back; for example, 1234.567 formats to "1234.57".
        DecimalFormat decimalFormat = new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.US));
        float Size = (getTotalStorage() - getAvailableStorage());
        float Sizefloat = Float.parseFloat((decimalFormat.format(Size)));
        Log.e("getUsedStorage", "getUsedStorage : Sizefloat = " + Sizefloat);
        return Sizefloat;
    }

    /**
     * 内存使用占比
     */
    public String getUsedPercent() {
        float used = (getTotalStorage() - getAvailableStorage());
        // Example: a total of 16 and 4 available give 12 used and "75". The ".##" pattern has no
        // required integer digit, so 0.5 formats as ".5", and the default locale chooses the
        // separator.
        float percent = (used / getTotalStorage()) * 100;
        DecimalFormat decimalFormat = new DecimalFormat(".##");
        String Percent = decimalFormat.format(percent);
        return Percent;
    }

    public void broadcastProgramPath(Context context, String programRoot) {
        LogUtils.debug("programRoot is " + programRoot);
        Intent intent = new Intent("action_program_store_path_change");
        // An empty programRoot falls back to the same path choice that the size methods use.
        // LocalBroadcastManager delivers only within this process.
        if (TextUtils.isEmpty(programRoot)) {
            String path = Environment.getExternalStorageDirectory().getPath();
            programRoot = TextUtils.isEmpty(DataCenterManager.getInstance().getSettings().getPath()) ? path :
                    DataCenterManager.getInstance().getSettings().getPath();
        }
        intent.putExtra("programPath", programRoot);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
