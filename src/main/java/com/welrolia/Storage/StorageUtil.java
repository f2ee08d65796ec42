/*
 * Singleton that reports total, free and used space for the path returned by
 * TVAd_MainActivity.getInstance().mDBstru.getPath(), delegating to MemorySpaceUtil and StatFs.
 */
package com.welrolia.Storage;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.welrolia.adver.TVAd_MainActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class StorageUtil
  implements IStorage
{
  private static Context mContext;
  private static StorageUtil mStorageUtil;

  public static synchronized StorageUtil getInstance(Context context)
  {
    if (mStorageUtil == null)
    {
      mStorageUtil = new StorageUtil();
    }
    // Each call replaces the shared context, so the latest caller's context is used by all later
    // size queries.
    mContext = context;
    return mStorageUtil;
  }

  public float getTotalStorage()
  {
	  float Sizefloat = 0;
	  // When the path is the primary external storage directory, the rounded nominal capacity is
	  // used; any other path gets its measured size.
	  if(TVAd_MainActivity.getInstance().mDBstru.getPath().equals(
				Environment.getExternalStorageDirectory().getPath())){
			Sizefloat=(float) MemorySpaceUtil.getTotalSizeGB(mContext);
			
		}else{
            String SpecifiedFile = TVAd_MainActivity.getInstance().mDBstru.getPath();
            Sizefloat = MemorySpaceUtil.getSpecifiedTotalSize(mContext, SpecifiedFile);
		}
    
	  return Sizefloat;
  }

  public float getFreeStorage()
  {
      String SpecifiedFile = TVAd_MainActivity.getInstance().mDBstru.getPath();
      return MemorySpaceUtil.getSpecifiedAvailableSizeGB(mContext,SpecifiedFile);
  }

  public long getFreeStorageLong(){
	  
		 String SpecifiedFile = TVAd_MainActivity.getInstance().mDBstru.getPath();
		 StatFs stat = new StatFs(SpecifiedFile);
	     return stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
	}
  public float getUsedStorage()
  {
    DecimalFormat df = new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.US));

    // Used space is total minus free, so on primary storage it is measured against the nominal
    // capacity. The .00 pattern formats 0.5 as ".50", which still parses to 0.5.
    String Size = df.format(getTotalStorage() - getFreeStorage());
	
    float Sizefloat = Float.parseFloat(Size);
	
	  Log.e("getUsedStorage", "getUsedStorage : Sizefloat = "+ Sizefloat);

    return Sizefloat;
  }

}
