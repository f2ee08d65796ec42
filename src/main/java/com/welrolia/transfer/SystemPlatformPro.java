/*
 * The Android system property that names the manufacturer, and the value that marks Amlogic
 * builds.
 */
package com.welrolia.transfer;

public class SystemPlatformPro {

	
	public static final String PLATEFORM_TYPE_NAME = "ro.product.manufacturer";
	public static final String PLATFORM_TYPE_AMLOGIC905 = "amlogic";
}
