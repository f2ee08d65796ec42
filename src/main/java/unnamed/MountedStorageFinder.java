/*
 * Builds a list of mounted storage paths for the device. findMountedStorage asks StorageManager,
 * through reflection, for every volume path and keeps those whose volume state equals
 * MEDIA_MOUNTED, then calls collectUsbPaths. collectUsbPaths reads the output of the mount command
 * to find FAT, FUSE or NTFS mount points that mention "sd" or "udisk". It maps mount points
 * containing "part" onto a matching mounted parent, adds the result, and then drops the parents of
 * "part" paths. Both lists are public fields reused by each call and cleared at the start of each
 * pass.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

public class MountedStorageFinder {

    public final String logTag = "GetAllStorage";
    public ArrayList<String> mountedPaths;
    public ArrayList<String> candidateDevices;

    public MountedStorageFinder() {
        mountedPaths = new ArrayList<String>();
        candidateDevices = new ArrayList<String>();
    }

    public ArrayList<String> findMountedStorage(Context context) {
        if (context == null) {
            // A null context returns null. A reflection failure further down returns the list as
            // filled so far.
            return null;
        }

        try {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

            Class<?>[] paramClasses = {};
            // getVolumePaths is not part of the public StorageManager API, so it is found by name;
            // any failure lands in the catch below.
            Method getVolumePathsMethod = StorageManager.class.getMethod("getVolumePaths", paramClasses);

            Object[] params = {};
            Object invoked = getVolumePathsMethod.invoke(storageManager, params);

            mountedPaths.clear();
            for (String path : (String[]) invoked) {
                // A failed state lookup returns "", which never equals MEDIA_MOUNTED, so that path
                // is dropped.
                if (getStorageState(path, context).equals(Environment.MEDIA_MOUNTED)) {
                    mountedPaths.add(path);
                }
            }

            collectUsbPaths();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mountedPaths;
    }

    public String getStorageState(String path, Context context) {
        Log.d(logTag, "getStorageState path = " + path);
        String state = "";
        try {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            Class<?>[] paramClasses = {String.class};
            Method getVolumeStateMethod = StorageManager.class.getMethod("getVolumeState", paramClasses);
            // 方法参数
            Object[] params = {path};
            state = (String) getVolumeStateMethod.invoke(storageManager, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

    public void collectUsbPaths() {
        String eachLine;
        candidateDevices.clear();
        Process mountProcess = null;
        BufferedReader bufferedReader = null;
        try {
            mountProcess = Runtime.getRuntime().exec("mount");
            InputStream inputStream = mountProcess.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            while ((eachLine = bufferedReader.readLine()) != null) {
                // The exclusion words are matched as substrings anywhere in the line, so a line
                // containing "sys" or "data" anywhere is skipped even when it is a FAT mount.
                if (eachLine.contains("proc") || eachLine.contains("tmpfs") || eachLine.contains("asec") ||
                        eachLine.contains("secure") || eachLine.contains("system") || eachLine.contains("cache") ||
                        eachLine.contains("sys") || eachLine.contains("data") || eachLine.contains("shell") ||
                        eachLine.contains("root") || eachLine.contains("acct") || eachLine.contains("misc") ||
                        eachLine.contains("obb")) {
                } else if (eachLine.contains("fat") || eachLine.contains("fuse") || eachLine.contains("ntfs")) {
                    // The line is split on single spaces and field 1 is taken as the mount point;
                    // for example "/dev/block/vold/8:1 /mnt/usb/sda1 vfat rw" gives
                    // "/mnt/usb/sda1".
                    String[] usbInfoArr = eachLine.split(" ");
                    if (usbInfoArr != null && usbInfoArr.length > 1) {
                        String usbPath = usbInfoArr[1].toLowerCase(Locale.getDefault());
                        if (usbPath != null && !candidateDevices.contains(usbPath) && (usbPath.contains("sd") || usbPath.contains("udisk"))) {
                            candidateDevices.add(usbPath);
                        }
                    }
                }
            }

            for (String path : candidateDevices) {
                // Example: the candidate "/mnt/usb/sda/part1" has "sda" as its second-to-last
                // segment, so a mounted "/storage/sda" without "part" becomes the parent, and
                // "/storage/sda/part1" is added. If several mounted paths match, the last one in
                // the list wins.
                if (path.contains("part")) {
                    String usbPartPath = null;
                    String[] pathArr = path.split("/");
                    if (pathArr != null && pathArr.length >= 2) {
                        for (int i = 0; i < mountedPaths.size(); i++) {
                            if (mountedPaths.get(i).contains(pathArr[pathArr.length - 2]) && !mountedPaths.get(i).contains("part")) {
                                usbPartPath = mountedPaths.get(i);
                            }
                        }
                    }
                    if (usbPartPath != null) {
                        String realPath = usbPartPath + File.separator + pathArr[pathArr.length - 1];
                        mountedPaths.add(realPath);
                    }
                }
            }

            // iterate over a copy because parent paths are removed from the list
            for (String path : new ArrayList<String>(mountedPaths)) {
                if (path.contains("part")) {
                    // Example: "/storage/sda/part1" gives the parent "/storage/sda", which is
                    // removed so that only the partition path stays listed.
                    String parentPath = path.substring(0, path.lastIndexOf('/'));
                    for (int i = 0; i < mountedPaths.size(); i++) {
                        if (mountedPaths.get(i).equals(parentPath)) {
                            mountedPaths.remove(i);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (mountProcess != null) {
                // The mount process is destroyed whether reading finished or failed.
                mountProcess.destroy();
            }
        }
    }

}
