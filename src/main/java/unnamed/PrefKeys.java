/*
 * Names of the preference file and the keys under which single values are stored. LoadDataHelper
 * reads the storage index from the file named by sharedValuesName, under storageIndexKey. The
 * fields are static but not final.
 */
package unnamed;

public class PrefKeys {
    public static String sharedValuesName = "shared_values";
    public static String storageIndexKey = "storageIndex";
    public static String pwdForProtectedKey = "pwdForProtectedKey";
    public static String localPlayIntervalKey = "localPlayInterval";
    public static String usbPathKey = "usbPathKey";
    public static String syncPlayFileKey = "syncPlayFile";
    public static String hasLoadOldSpValuesKey = "hasLoadOldSpValues";
    public static String lastServerIpKey = "lastServerIp";
    public static String syncServerTimeKey = "syncServerTime";
    public static String socketAddressInfoKey = "socketaddressinfokey";
    public static String mediaPlayTypeKey = "mediaPlayType";
}
