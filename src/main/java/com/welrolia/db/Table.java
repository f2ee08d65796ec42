/*
 * Holds the table and column names for the per-date control click counts that
 * SqliteProcess.createCtlTable creates, so both sides use the same strings.
 */
package com.welrolia.db;

import android.provider.BaseColumns;

public class Table {
	private Table(){}

	public static class CtlClickTimes implements BaseColumns{
		public static final String TABLE_NAME = "ctl_click_times";
		public static final String COLUMN_DATE = "date";
		public static final String COLUMN_CTL_ID = "ctl_id";
		public static final String COLUMN_TIMES = "times";
	}
}
