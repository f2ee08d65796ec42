/*
 * Holds table names and content URIs for an external settings provider, covering weekly and dated
 * on, off and sleep points.
 */
package com.welrolia.server;

import android.net.Uri;

public class SettingProviderConstant {
    /**
     * Each table name matches the last path segment of its URI below.
     */
    public static final String WEEKONTABLE = "weekonpoint";
    public static final String WEEKOFFTABLE = "weekoffpoint";
    public static final String DATEONTABLE = "dateonpoint";
    public static final String DATEOFFTABLE = "dateoffpoint";

    public static final String SLEEPWEEKTABLE="weeksleeppoint";
    public static final String SLEEPDATETABLE="datesleeppoint";
    
    /**
     * All six URIs share one provider authority and differ only in the table segment.
     */
    public static final Uri weekonuri = Uri
            .parse("content://com.jaldeza.provider.SettingProvider/weekonpoint");
    
    public static final Uri weekoffuri = Uri
            .parse("content://com.jaldeza.provider.SettingProvider/weekoffpoint");
    
    public static final Uri dateonuri = Uri
            .parse("content://com.jaldeza.provider.SettingProvider/dateonpoint");
    
    public static final Uri dateoffuri = Uri
            .parse("content://com.jaldeza.provider.SettingProvider/dateoffpoint");
    
    public static final Uri sleepweekuri = Uri
    		.parse("content://com.jaldeza.provider.SettingProvider/weeksleeppoint");
    
    public static final Uri sleepdateuri = Uri
    		.parse("content://com.jaldeza.provider.SettingProvider/datesleeppoint");

}
