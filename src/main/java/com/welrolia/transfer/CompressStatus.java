/*
 * Progress states 0 to 3 for a compression job, plus string keys naming its file name, percent and
 * error fields.
 */
package com.welrolia.transfer;

public class CompressStatus {

	public final static int START = 0;
	public final static int HANDLING = 1;
	public final static int COMPLETED = 2;
	public final static int ERROR = 3;
	
	public final static String FILENAME= "FILENAME";
	public final static String PERCENT = "PERCENT";
	public final static String SERROR = "ERROR";
	
}
