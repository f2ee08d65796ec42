/*
 * Static helpers that copy File references between an array and an ArrayList, keeping their order.
 */
package com.welrolia.typesChange;

import java.io.File;
import java.util.ArrayList;

public class ArrayListAndArray {

	/**
	 * 数组转化成ArrayList<File>
	 * @param arrayFile 文件数组
	 * @return 包含相同文件的ArrayList
	 */
	public static ArrayList<File> arrayToArrayListFile( File[] arrayFile) {
		ArrayList<File> array = new ArrayList<File>();

		// A null array throws NullPointerException here; an empty array yields an empty list, and
		// null elements are copied as they are.
		for(int i=0;i< arrayFile.length; i++){
			array.add(arrayFile[i]);
		}
		return array;
	}

	
	
	/**
	 * ArrayList<File>转化成数组
	 * @param arrayFiles 文件列表
	 * @return 包含相同文件的数组
	 */
	public static File[] arrayListFileToArray( ArrayList<File> arrayFiles) {
		// The array is sized from size() first, and i then fills slots 0 to size minus 1 in
		// iteration order.
		File[] array = new File[arrayFiles.size()];
		int i= 0;
		for( File file : arrayFiles){
			array[i] = file;
			i++;
		}
		return array;
	}
	
}
