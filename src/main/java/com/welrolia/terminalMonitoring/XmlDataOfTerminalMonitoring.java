package com.welrolia.terminalMonitoring;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable snapshot of one terminal report: current program, start and end times, storage
 * figures and the per-program list.
 */
public class XmlDataOfTerminalMonitoring implements Serializable {
	private static final long serialVersionUID = 1L;
	private String TAG = "TerminalMonitoringXmlData";
	
	private String mCurrentPro;
	private String mTerminalStartTime;
	private String mTerminalEndTime;
	/**
	 * Plain floats; no unit is set here, and total, used and free are not checked against each
	 * other.
	 */
	private float mTotalStorage;
	private float mUesedStorage;
	private float mFreeStorage;

	/**
	 * Public and starts empty, so callers add entries directly.
	 */
	public ArrayList<ProItemList> mProItemList = new ArrayList<ProItemList>();

	/**
	 * One program entry. Name, stay time and id are kept as the strings given, with no parsing.
	 */
	public static class ProItemList {
		private String mName;
		private String mStayTime;
		private String mId;

		public String getName() {
			return mName;
		}

		public void setName(String name) {
			mName = name;
		}

		public String getStayTime() {
			return mStayTime;
		}

		public void setStayTime(String stayTime) {
			mStayTime = stayTime;
		}

		public String getmId() {
			return mId;
		}

		public void setmId(String mId) {
			this.mId = mId;
		}
	}

	public String getCurrentPro() {
		return mCurrentPro;
	}

	public void setCurrentPro(String currentPro) {
		mCurrentPro = currentPro;
	}

	public String getTerminalStartTime() {
		return mTerminalStartTime;
	}

	public void setTerminalStartTime(String terminalStartTime) {
		mTerminalStartTime = terminalStartTime;
	}

	public String getTerminalEndTime() {
		return mTerminalEndTime;
	}

	public void setTerminalEndTime(String terminalEndTime) {
		mTerminalEndTime = terminalEndTime;
	}

	public float getTotalStorage() {
		return mTotalStorage;
	}

	public void setTotalStorage(float totalStorage) {
		mTotalStorage = totalStorage;
	}

	public float getUesedStorage() {
		return mUesedStorage;
	}

	public void setUesedStorage(float uesedStorage) {
		mUesedStorage = uesedStorage;
	}

	public float getFreeStorage() {
		return mFreeStorage;
	}

	public void setFreeStorage(float freeStorage) {
		mFreeStorage = freeStorage;
	}
}
