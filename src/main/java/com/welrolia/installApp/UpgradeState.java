/*
 * Lazily created singleton that holds whether an upgrade package is pending and the result of the
 * last version comparison. UpgradeApp writes both; initParameters returns them to their starting
 * values.
 */
package com.welrolia.installApp;

public class UpgradeState {
	private Boolean HasAppToUpgrade = false;
	private static UpgradeState mUpgradeState;
	/**
	 * Codes stored in CurStateOfVersion; the starting value -1 matches none of them and means no
	 * comparison has been recorded.
	 */
	public static int VersionTooHigh = 0;
	public static int VersionTooLow = 1;
	public static int VersionIsTheSame =3;
	public int CurStateOfVersion = -1;
	
	public static UpgradeState getInstance() {
		if (mUpgradeState == null) {
			mUpgradeState = new UpgradeState();
		}
		return mUpgradeState;
	}
	
	/**
	 * Clears the pending flag and sets the version state back to -1.
	 */
	public void initParameters(){
		resetUpgrade();
		CurStateOfVersion = -1;
	}
	
	public void setUpgrade() {
		HasAppToUpgrade = true;
	}

	public void resetUpgrade() {
		HasAppToUpgrade = false;
	}

	/**
	 * Unboxes the Boolean field into a fresh true or false.
	 */
	public Boolean hasAppToUpgrade() {
		if (HasAppToUpgrade) {
			return true;
		} else {
			return false;
		}
	}
	
	public void setCurStateOfVersion(int curStateOfVersion) {
		CurStateOfVersion = curStateOfVersion;
	}
	
	public int getCurStateOfVersion() {
		return CurStateOfVersion;
	}

}
