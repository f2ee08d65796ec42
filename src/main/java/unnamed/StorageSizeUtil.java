/*
 * Reads storage sizes in bytes through StatFs. getAvailableSize and getTotalSize query a given
 * path and return 0 when it does not exist or StatFs throws. getDataDirectoryCapacity reports the
 * data partition's total, rounded by roundToStorageSize. The long-returning StatFs getters are
 * used from API 18 on, and the int ones before that.
 */
package unnamed;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;

public class StorageSizeUtil {

    public static String logTag = "MemorySpaceUtil";

    /**
     * 获取内存容量总大小
     */
    public static long getDataDirectoryCapacity() {
        return roundToStorageSize(getCapacityBytes(Environment.getDataDirectory().getPath()));
    }

    public static long getAvailableSize(String path) {
        Log.d(logTag, "getSpecifiedAvailableSizeGB: path = " + path);
        String Path = path;
        // The primary emulated storage path is measured on the data partition instead.
        if("/storage/emulated/0".equals(path)) {
            Path = Environment.getDataDirectory().getPath();
        }
        if (Path != null) {
            File file = new File(Path);
            if (!file.exists()) {
                return 0L;
            }

            long availableBlocksLong = 0;
            long blockSizeLong = 0;
            try {
                StatFs statFs = new StatFs(Path);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    blockSizeLong = statFs.getBlockSizeLong();
                    availableBlocksLong = statFs.getAvailableBlocksLong();
                } else {
                    blockSizeLong = (long) statFs.getBlockSize();
                    availableBlocksLong = (long) statFs.getAvailableBlocks();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return 0L;
            }
            // Bytes are the block size times the blocks available to apps; for example, 4096 × 1
            // 000 000 gives 4 096 000 000.
            return blockSizeLong * availableBlocksLong;

        }
        return 0;
    }

    /**
     * 获取总内存大小
     */
    public static long getTotalSize(String path){
        return getCapacityBytes(path);
    }

    private static long getCapacityBytes(String Path) {
        if (Path != null) {
            File file = new File(Path);
            if (!file.exists()) {
                return 0L;
            }

            long blockSizeLong = 0;
            long blockCountLong = 0;
            try {
                StatFs statFs = new StatFs(Path);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    blockSizeLong = statFs.getBlockSizeLong();
                    blockCountLong = statFs.getBlockCountLong();
                } else {
                    blockSizeLong = (long) statFs.getBlockSize();
                    blockCountLong = (long) statFs.getBlockCount();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return 0L;
            }
            return blockSizeLong * blockCountLong;

        }
        return 0;
    }

    // Rounds the byte count up to the next power-of-two number of gigabytes
    private static long roundToStorageSize(long sizeBytes) {
        double unit;
        // Above API 26 the result is built from 1000³ per gigabyte, otherwise from 1024³, while
        // the input is always divided by 1024³. Worked: 60 000 000 000 bytes becomes 55.88, ceil
        // 56, log2 5.81, ceil 6, giving 64, which is 64 000 000 000 bytes above API 26.
        unit = (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) ? 1000 : 1024;
        long result = (long) Math.pow(unit, 3) * 8;
        double dummy;

        try {
            // An input of 0 bytes gives a logarithm of negative infinity, so pow returns 0 and the
            // result is 0.
            dummy = Math.pow(2, Math.ceil(logBase(Math.ceil(((double) sizeBytes) / Math.pow(1024, 3)), 2)));
            result = (long) (Math.pow(unit, 3) * ((long) dummy));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static double logBase(double value, double base) {
        return Math.log(value) / Math.log(base);
    }

}
