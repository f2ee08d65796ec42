/*
 * Builds a list of mounted storage paths by combining the platform's volume list with a scan of
 * the mount command's output. getExtendStorage fills extendStorage with mounted volumes through
 * reflective StorageManager calls. It then calls getAllExterSdcardPath, which collects removable
 * mount points into externalStorage and uses them to add partition subpaths to extendStorage and
 * drop their parents. Both lists are instance fields refilled on each call, and the field itself
 * is returned.
 */
package com.welrolia.Storage;

import android.content.Context;
import android.os.storage.StorageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class GetAllStorage
{
  public final String TAG = "GetAllStorage";

  public ArrayList<String> extendStorage = new ArrayList<String>();
  public ArrayList<String> externalStorage = new ArrayList<String>();

  /**
   * Returns null for a null context; if any reflective call throws, the exception is printed and
   * whatever extendStorage holds at that point is returned.
   */
  public ArrayList<String> getExtendStorage(Context context) {
      if (context == null) {
          return null;
      }
      try {
          StorageManager sm = (StorageManager) context.getSystemService("storage");
          // If this lookup or the invoke below throws, the clear is never reached, so the previous
          // list contents are returned.
          Method methodGetPaths = StorageManager.class.getMethod("getVolumePaths", new Class[0]);
          String[] paths = (String[])methodGetPaths.invoke(sm, new Object[0]);
          this.extendStorage.clear();
          for (String path : paths) {
              String state = getStorageState(path, context);
              // getStorageState yields an empty string when its own reflective call fails, so such
              // volumes are simply left out.
              if (state.equals("mounted")) {
                  this.extendStorage.add(path);
              }
          }
          // Must run after the loop above, because the partition pass reads and edits
          // extendStorage.
          getAllExterSdcardPath();
      } catch (Exception e) {
          e.printStackTrace();
      }
      return this.extendStorage;
  }

  public String getStorageState(String path, Context context)
  {
    Log.d(this.TAG, "getStorageState path = " + path);
    String state = "";
    try {
      StorageManager sm = (StorageManager)context.getSystemService("storage");
      Method getVolumeState = StorageManager.class.getMethod("getVolumeState", new Class[] { String.class });
      state = (String)getVolumeState.invoke(sm, new Object[] { path });
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return state;
  }

  public void getAllExterSdcardPath()
  {
    this.externalStorage.clear();
    try {
      Runtime runtime = Runtime.getRuntime();
      Process proc = runtime.exec("mount");
      InputStream is = proc.getInputStream();
      InputStreamReader isr = new InputStreamReader(is);
      BufferedReader br = new BufferedReader(isr);
      String line;
      try {
      while ((line = br.readLine()) != null) {
        // A line is kept only if none of these substrings appears anywhere in it, so any text
        // containing one, such as sys, excludes the whole line.
        if ((!(line.contains("proc"))) && (!(line.contains("tmpfs"))) && (!(line.contains("asec"))) && (!(line.contains("secure"))) && (!(line.contains("system"))) && (!(line.contains("cache"))) && (!(line.contains("sys"))) && (!(line.contains("data"))) && (!(line.contains("shell"))) && (!(line.contains("root"))) && (!(line.contains("acct"))) && (!(line.contains("misc"))) && (!(line.contains("obb"))))
        {
          if ((line.contains("fat")) || (line.contains("fuse")) || (line.contains("ntfs")))
          {
            String columns[] = line.split(" ");
            if ((columns == null) || (columns.length <= 1))
              continue;

            String mountPoint = columns[1].toLowerCase(Locale.getDefault());

            if ((mountPoint == null) || (this.externalStorage.contains(mountPoint)))
              continue;

            if ((mountPoint.contains("sd")) || (mountPoint.contains("udisk"))) {
              this.externalStorage.add(mountPoint);
            }
          }
        }
      }
      } finally {
        // Runs even when reading fails, so the reader is closed and the mount process ended before
        // the exception reaches the outer catch.
        br.close();
        proc.destroy();
      }
      Iterator<String> mountIterator;
      for (mountIterator = this.externalStorage.iterator(); mountIterator.hasNext(); ) { String mount = mountIterator.next();

        String rootMount = null;

        // For a partition entry, the second-to-last path segment is matched against non-partition
        // extendStorage entries, and the last match gets the last segment appended. For example,
        // /storage/udisk/part1 gives udisk, matches /storage/udisk, and adds /storage/udisk/part1.
        if (mount.contains("part"))
        {
          String[] item = mount.split("/");

          if ((item != null) && (item.length >= 2))
          {
            for (int i = 0; i < this.extendStorage.size(); i++) {
              if ((this.extendStorage.get(i).contains(item[(item.length - 2)])) && (!this.extendStorage.get(i).contains("part")))
              {
                rootMount = this.extendStorage.get(i);
              }
            }
          }

          if (rootMount != null) {
            rootMount = rootMount + File.separator + item[(item.length - 1)];
            this.extendStorage.add(rootMount);
          } } }
      // Drop the root entry of every partitioned device, iterating over a copy since entries are removed
      Iterator<String> storageIterator;
      for (storageIterator = new ArrayList<String>(this.extendStorage).iterator(); storageIterator.hasNext(); ) { String mount = storageIterator.next();
        if (mount.contains("part")) {
          // Continuing the example, /storage/udisk/part1 yields /storage/udisk, which is removed
          // so only its partition remains.
          String rootMount = mount.substring(0, mount.lastIndexOf('/'));
          for (int i = 0; i < this.extendStorage.size(); i++)
            if (this.extendStorage.get(i).equals(rootMount))
              this.extendStorage.remove(i);
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
