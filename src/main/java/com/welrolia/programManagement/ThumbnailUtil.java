/*
 * Keeps one shared list of thumbnail directories, obtained through a lazily created singleton.
 * Callers add directories one at a time, and each is stored only if no entry already has the same
 * absolute path. The list is handed out directly by its getter.
 */
package com.welrolia.programManagement;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class ThumbnailUtil {
	private String TAG ="ThumbnailUtil";
	private static Context mContext;

	/**
	 * The holder class creates the instance on first access to getInstance, so the JVM's
	 * class-initialisation rules make that creation happen once.
	 */
	private static class ThumbnailUtilHelp {
		static ThumbnailUtil instance = new ThumbnailUtil();
	}

	public ArrayList<File> getarrayThumbnailDir() {
		return arrayThumbnailDir;
	}

	public static ThumbnailUtil getInstance(Context context) {
		// Each call replaces the shared static context, so the last caller's context wins.
		mContext = context;
		return ThumbnailUtilHelp.instance;
	}

	private ArrayList<File> arrayThumbnailDir;

	public ThumbnailUtil() {
		arrayThumbnailDir = new ArrayList<File>();
	}


	public void addTheDirOfThumbnail(File f) {
		if (f == null) {
			Log.e(TAG, " addTheFileOfTheThumbnail(): \tif(file == null){  ");
		} else {
			if (!isRepeated(f)) {
				arrayThumbnailDir.add(f);
			}
		}
	}

	/**
	 * Linear scan comparing absolute forms, so a relative and an absolute path to the same place
	 * count as one entry.
	 */
	private Boolean isRepeated(File f) {
		Boolean b = false;
		for (int i = 0; i < arrayThumbnailDir.size(); i++) {
			if (arrayThumbnailDir.get(i).getAbsoluteFile().equals(f.getAbsoluteFile())) {
				b = true;
				break;
			}
		}
		return b;
	}

	
}
