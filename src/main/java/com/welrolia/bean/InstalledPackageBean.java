/*
 * Pairs an app's display name with its package name as public fields.
 */
package com.welrolia.bean;

public class InstalledPackageBean {
	public InstalledPackageBean(String appName, String appPackage) {
		super();
		this.appName = appName;
		this.appPackage = appPackage;
	}

	public String appName = "";
	public String appPackage = "";

}
