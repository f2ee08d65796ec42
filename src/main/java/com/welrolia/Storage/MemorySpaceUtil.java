/*
 * Static helpers that read file-system statistics through StatFs for primary external storage, the
 * data directory or a given path, and return sizes in units of 2^30 bytes.
 */
package com.welrolia.Storage;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.util.Locale;

public class MemorySpaceUtil
  implements IStorage
{
  public static String TAG = "MemorySpaceUtil";
  
    /**
     * Rounds the external storage size up to the next nominal capacity: 7.3 becomes 8.0 and 100
     * becomes 128.0. Anything at or below 4 becomes 4.0, and values above 128 are returned as
     * measured.
     */
    public static float getTotalSizeGB(Context context)
    {	
		float totalsizeGB = getSDTotalSizeGB();
		
		if(totalsizeGB<=4){
			totalsizeGB = 4.0f;
		}else if(totalsizeGB<=8){
			totalsizeGB = 8.0f;
		}else if(totalsizeGB<=16){
			totalsizeGB = 16.0f;
		}else if(totalsizeGB<=32){
			totalsizeGB = 32.0f;
		}else if(totalsizeGB<=64){
			totalsizeGB = 64.0f;
		}else if(totalsizeGB<=128){
			totalsizeGB = 128.0f;
		}
			
      return totalsizeGB;
    }
	
	public static float getSDTotalSizeGB(){
      StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
      // 1.0737418E9f is the float nearest 1073741824, the bytetoGB value, so each result is bytes
      // divided by 2^30.
      return stat.getTotalBytes()/1.0737418E9f;
	}
	
	public static float getSDAvailableSizeGB(){
      StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
      float sdavailSize = stat.getBlockSizeLong() * stat.getAvailableBlocksLong() / 1.0737418E9f;
 
      // Rounding goes through text with Locale.US so the decimal point is a period that parseFloat
      // accepts; 12.3456 becomes "12.35" and then 12.35.
      return Float.parseFloat(String.format(Locale.US, "%.2f", sdavailSize));
	}
  
	public static float getDataTotalSizeGB(){
      StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
      return stat.getTotalBytes()/1.0737418E9f;
	}
	
	public static float getDataAvailableSizeGB(Context context){
      StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
      float dataavailSize = stat.getBlockSizeLong() * stat.getAvailableBlocksLong() / 1.0737418E9f;
 
      return Float.parseFloat(String.format(Locale.US, "%.2f", dataavailSize));
	}
	
	public static float getSpecifiedAvailableSizeGB(Context context, String SpecifiedFile){
      StatFs stat = new StatFs(SpecifiedFile);
      float specifiedavailSize = stat.getBlockSizeLong() * stat.getAvailableBlocksLong() / 1.0737418E9f;
 
      return Float.parseFloat(String.format(Locale.US, "%.2f", specifiedavailSize));
	}
	
	public static float getSpecifiedTotalSize(Context context, String SpecifiedFile){
      StatFs stat = new StatFs(SpecifiedFile);
      float specifiedtotalSize = stat.getBlockSizeLong() * stat.getBlockCountLong() / 1.0737418E9f;
 
      return Float.parseFloat(String.format(Locale.US, "%.2f", specifiedtotalSize));
	}
}
