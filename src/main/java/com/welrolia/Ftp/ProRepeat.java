/*
 * Removes older copies of a program from its folder on disk and from the database. ProFolderUtil
 * maps a file name to its folder and to a program name, and entries whose program names match
 * count as copies of one program.
 */
package com.welrolia.Ftp;

import android.content.Context;
import android.util.Log;

import com.welrolia.db.DBProxy;
import com.welrolia.fileUtil.FileUtils;
import com.welrolia.proDirFileAttribute.ProFolderUtil;

import java.io.File;
import java.util.ArrayList;

public class ProRepeat {

	private String TAG = ProRepeat.class.getSimpleName();	
	
	private ArrayList<File> RepeatedPro;
	
	private ArrayList<Long> Times;
	
	public ProRepeat() {
		RepeatedPro = new ArrayList<File>();
		Times = new ArrayList<Long>();
	}
	
	private void clearRepeatedPro() {
		RepeatedPro.clear();
	}
	
	private void addRepeatedPro(File pro) {
		RepeatedPro.add(pro);
	}
	
	private void clearTimes() {
		Times.clear();
	}
	
	private void addTimes(long time) {
		Times.add(time);
	}
	
	/**
	 * Keeps only the entry whose full name equals fileName. Every other entry with the same
	 * program name has its file tree deleted, along with its downloaded-name and download-info
	 * records.
	 */
	public void processIfProRepeat(String fileName ,Context context) {
		
			clearRepeatedPro();
			clearTimes();
			
			final String dir = ProFolderUtil.getDirByProName(fileName);
			
			File ProgramFolder = new File(dir);
			
			File[] ExistPros = ProgramFolder.listFiles();
			
			// the folder may not exist yet
			if (ExistPros == null) {
				// A missing or unreadable folder means there is nothing to clean up.
				return;
			}
			
			String name = ProFolderUtil.getProName(fileName);
			
			for (int i = 0 ;i < ExistPros.length;i++) { 
				if (fileName != null) { 
					
					String ExistName = ProFolderUtil.getProName(ExistPros[i].getName());
					
					// The second test spares the file being processed, so only other versions are
					// removed.
					if ((ExistName.equals(name)) && (!fileName.equals(ExistPros[i].getName()))) {

						Log.d(TAG, "delete programname = "+ ExistPros[i].getName());
						
						FileUtils.RecursionDeleteFile(ExistPros[i]);
						
						DBProxy dBProxy = new DBProxy(context);
					
						dBProxy.deleteProNameDownLoaded(ExistPros[i].getName());
						
						dBProxy.deleteDownInfo(ExistPros[i].getName());
					}				
				}
			}
			
	}
	
	/**
	 * Unlike processIfProRepeat, this also deletes the entry matching fileName, and it removes
	 * only the downloaded-name record, not the download info.
	 */
	public void deleteAllIfProRepeat(String fileName ,Context context) {
		
		final String dir = ProFolderUtil.getDirByProName(fileName);
		
		File ProgramFolder = new File(dir);
		
		if (ProgramFolder .exists() == true) {
		
		File[] ExistPros = ProgramFolder.listFiles();
		String ProName = ProFolderUtil.getProName(fileName);
		
		Log.e(TAG, "processIfProRepeat : name = "+ ProName);
		
		if (ExistPros != null) {
			if (ExistPros.length != 0) {
				for (int i = 0 ;i < ExistPros.length;i++) { 
						Log.e(TAG, "processIfProRepeat : pro.getName() = "+ ExistPros[i].getName());
				
						String ExistProName = ProFolderUtil.getProName(ExistPros[i].getName());
						
						if (ExistProName.equals(ProName)) {
							FileUtils.RecursionDeleteFile(ExistPros[i]);
							DBProxy dBProxy = new DBProxy(context);
							dBProxy.deleteProNameDownLoaded(ExistPros[i].getName());
						}				
				}
			}
		}	
		}
	}
	
	/**
	 * Reads the numeric prefix before the first underscore: "1500_show" gives 1500. A non-numeric
	 * prefix throws NumberFormatException.
	 */
	public long getTimeAccordingToProName(String name) {
		String array[] = name.split("_");
		return Long.valueOf(array[0]);
	}


	@SuppressWarnings("unused")
	private Boolean isRepeated() {
		// Two or more collected entries count as a repeat; the list is only ever cleared in the
		// shown code.
		if (RepeatedPro.size() >= 2) {
			return true;
		} else {
			return false;
		}
	}
	

}
