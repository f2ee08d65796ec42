/*
 * Maps the build flavor reported by BaseApplication to per-flavor configuration: server domain,
 * organisation id, device name, app label and hint strings, settings app target, platform type and
 * feature switches. Each method reads the flavor afresh and holds no state beyond the constant
 * codes. The domain and oid start from a flavor default, may be replaced by a system property and
 * then by the override stored through DataCenterManager, each later source winning when it is set.
 * LoadDataHelper.createDefaultSettings builds its fallback settings from getOid, getUniqueCode and
 * getDomain.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.welrolia.BaseApplication;
import com.jaldeza.datacenter.R;

import java.util.Objects;

public class FlavorConfig {
    /**
     * These final fields have literal initializers, so they are constant variables and can serve
     * as switch case labels. Matching is exact and case-sensitive, e.g. "IiYama".
     */
    private final String zcCode = "zc";
    private final String zyCode = "zy";
    private final String zyNeutralCode = "zy_neutral";
    private final String zcNeutralCode = "zc_neutral";
    private final String xbhCode = "xbh";
    private final String xbhNeutralCode = "xbh_neutral";
    private final String hznhCode = "hznh";
    private final String jijunCode = "jijun";
    private final String zxhhCode = "zxhh";
    private final String qingfengCode = "qingfeng";
    private final String shiweiCode = "shiwei";
    private final String iiyamaCode = "IiYama";
    private final String qinguanCode = "qinguan";
    private final String xcznCode = "xczn";
    private final String ruijitongHgCode = "ruijitong_hg";
    private final String rk3399tempCode = "rk3399temp";
    private final String shunweiCode ="shunwei" ;
    private final String weiliangCode = "weiliang";
    private final String mengpaiCode = "mengpai";

    // 定义空字符串常量
    private final String emptyCode = "";

    public String getDomain() {
        String domain;
        switch (BaseApplication.instance.getFlavor()) {
            case zcCode:
                domain = "portal-one.example";
                break;
            case zyCode:
            case zyNeutralCode:
            case zcNeutralCode:
                // The zy family gets an empty domain unless the property or the stored override
                // supplies one.
                domain = "";
                break;
            case shiweiCode:
                domain = "portal-two.example";
                break;
            case qingfengCode:
                domain = "portal-three.example";
                break;
            case ruijitongHgCode:
                domain = "portal-four.example";
                break;
            case iiyamaCode:
                domain = "portal-five.example";
                break;
            default:
                domain = "portal-main.example";
        }

        // The default is "0", and both "0" and an empty string count as unset, so the flavor
        // domain stays.
        String valueRo = SystemPropertyUtils.getSystemProperty("ro.adver.cfg.domain", "0");
        if (!TextUtils.isEmpty(valueRo) && !"0".equals(valueRo)) {
            domain = valueRo;
        }

        // The stored override has the final say over both the flavor default and the property.
        if (!TextUtils.isEmpty(DataCenterManager.getInstance().getDomainOverride())) {
            domain = DataCenterManager.getInstance().getDomainOverride();
        }
        return domain;
    }

    /**
     * Results by flavor: zy and zy_neutral get an empty string; IiYama gets "PD" plus the local
     * MAC with colons removed; every other flavor gets the current time in milliseconds as decimal
     * text.
     */
    public String getUniqueCode() {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        if (BaseApplication.instance.getFlavor().equals(zyCode) || BaseApplication.instance.getFlavor().equals(zyNeutralCode)) {
            return emptyCode;
        } else if (Objects.equals(BaseApplication.instance.getFlavor(), iiyamaCode)) {
            return "PD" + NetUtils.getLocalMacAddress().replace(":", "");
        } else {
            return timeStamp;
        }
    }

    public String getOid() {
        String oid;
        switch (BaseApplication.instance.getFlavor()) {
            case qingfengCode:
                // qingfeng's default oid is empty, which isOrgaidValid relies on.
                oid = "";
                break;
            case qinguanCode:
                oid = "0143";
                break;
            case ruijitongHgCode:
                oid = "-2";
                break;
            default:
                oid = "0001";
        }

        // Unlike getDomain, only an empty property counts as unset here, so a property of "0"
        // becomes the oid.
        String systemPropertyOid = SystemPropertyUtils.getSystemProperty("ro.adver.cfg.oid", "");
        if (!TextUtils.isEmpty(systemPropertyOid)) {
            oid = systemPropertyOid;
        }

        // A non-empty stored override replaces both the default and the property.
        if (!TextUtils.isEmpty(DataCenterManager.getInstance().getOidOverride())) {
            oid = DataCenterManager.getInstance().getOidOverride();
        }
        return oid;
    }

    public String getDownloadUrl() {
        // Only zc gets its own download URL; every other flavor, zc_neutral included, gets the
        // main one.
        if (zcCode.equals(BaseApplication.instance.getFlavor())) {
            return "http://portal-one.example/apm-web/m/mobile/downloadTerminal";
        }
        return "http://portal-main.example/apm-web/m/mobile/downloadTerminal";
    }

    public String getAppLabel(Context context) {
        String appLabel = context.getResources().getString(R.string.applabel);
        // Flavors not listed keep the applabel string. xbh_neutral and zy_neutral share one label.
        switch (BaseApplication.instance.getFlavor()) {
            case xbhNeutralCode:
            case zyNeutralCode:
                appLabel = context.getResources().getString(R.string.applabel_zhongyin_neutral);
                break;
            case hznhCode:
                appLabel = context.getResources().getString(R.string.applabel_hznh);
                break;
            case zyCode:
                appLabel = context.getResources().getString(R.string.applabel_zhongyin);
                break;
            case zcCode:
                appLabel = context.getResources().getString(R.string.applabel_unccr);
                break;
            case zcNeutralCode:
                appLabel = context.getResources().getString(R.string.applabel_unccr_netural);
                break;
        }
        return appLabel;
    }

    public String getScanQrHint(Context context) {
        String hint = context.getResources().getString(R.string.scan_qr_by_xiaobaihexiuxiu);
        // Only zy and zy_neutral replace the default hint.
        switch (BaseApplication.instance.getFlavor()) {
            case zyCode:
                hint = context.getResources().getString(R.string.scan_qr_by_zhongyin);
                break;
            case zyNeutralCode:
                hint = context.getResources().getString(R.string.scan_qr_by_zhongyin_neutral);
                break;
        }
        return hint;
    }

    public boolean isZcFlavor() {
        // True for zc and zc_neutral.
        return TextUtils.equals(BaseApplication.instance.getFlavor(), zcCode) || TextUtils.equals(BaseApplication.instance.getFlavor(), zcNeutralCode);
    }

    public boolean isZyFlavor() {
        // True for zy and zy_neutral.
        return TextUtils.equals(BaseApplication.instance.getFlavor(), zyCode) || TextUtils.equals(BaseApplication.instance.getFlavor(), zyNeutralCode);
    }

    public boolean isZxhhFlavor() {
        return TextUtils.equals(BaseApplication.instance.getFlavor(), zxhhCode);
    }

    public boolean isJijunFlavor() {
        return TextUtils.equals(BaseApplication.instance.getFlavor(), jijunCode);
    }

    public boolean isQingfengFlavor() {
        return TextUtils.equals(BaseApplication.instance.getFlavor(), qingfengCode);
    }

    public boolean isShiweiFlavor() {
        return TextUtils.equals(BaseApplication.instance.getFlavor(), shiweiCode);
    }

    /**
     * getSettings may run DataCenterManager's full load. A non-empty orgaid is always valid; an
     * empty one is invalid only for qingfeng.
     */
    public boolean isOrgaidValid() {
        if (!TextUtils.isEmpty(DataCenterManager.getInstance().getSettings().getDevOrgaid())) {
            return true;
        }
        return !qingfengCode.equals(BaseApplication.instance.getFlavor());
    }

    public boolean isIiyamaFlavor() {
        return TextUtils.equals(BaseApplication.instance.getFlavor(), iiyamaCode);
    }

    public void releaseTemperatureSensor() {
        // Runs only for rk3399temp, and only calls PlatformManager.ensureWebViewReady.
        if (rk3399tempCode.equals(BaseApplication.instance.getFlavor())) {
            PlatformManager.getInstance().ensureWebViewReady();
        }
    }

    public void disableAnrDialog() {
        // Sets the persistent system property only for ruijitong_hg; other flavors leave it
        // untouched.
        if (ruijitongHgCode.equals(BaseApplication.instance.getFlavor())) {
            SystemPropertyUtils.setSystemProperty("persist.sys.showErrAnrDlg", "false");
        }
    }

    public boolean isRuijitongHgFlavor() {
        return TextUtils.equals(BaseApplication.instance.getFlavor(), ruijitongHgCode);
    }

    public boolean isShunweiFlavor() {
        return TextUtils.equals(BaseApplication.instance.getFlavor(), shunweiCode);
    }
    public boolean isWeiliangFlavor(){return TextUtils.equals(BaseApplication.instance.getFlavor(),weiliangCode);}
    public boolean  isMengpaiFlavor(){return TextUtils.equals(BaseApplication.instance.getFlavor(),mengpaiCode);}

    public String getSettingsPackage() {
        // IiYama opens the platform settings app; every other flavor targets the vendor settings
        // package, matching getSettingsActivity.
        if (isIiyamaFlavor()) {
            return "com.android.settings";
        } else {
            return "com.jaldeza.system.settings";
        }
    }

    public String getSettingsActivity() {
        if (isIiyamaFlavor()) {
            return "com.android.settings.Settings";
        } else {
            return "com.jaldeza.system.settings.MainUiActivity";
        }
    }

    /**
     * Gives the same result as isIiyamaFlavor.
     */
    public boolean isIiyamaVariant() {
        return Objects.equals(BaseApplication.instance.getFlavor(), iiyamaCode);
    }

    public int getPlatformType() {
        // shunwei gives 0, weiliang gives 2 and every other flavor gives -1.
        if (isShunweiFlavor()){
            return 0;
        }
        if (isWeiliangFlavor()){
            return 2;
        }else return -1;
    }

    public CharSequence getDefaultPassword(){
        // mengpai has its own default; all other flavors share one.
        if (isMengpaiFlavor()){
            return "000aaa";
        }
        return "000000";
    }

    /*
     * Switches named by what they change. The zy family shows the intro QR code and mengpai the
     * filtered text password (its own error text). No other flavor is named for them, so every
     * flavor keeps the default flavor's behaviour: the general path runs, with the storage check,
     * the standby screen and the display-name broadcast on.
     */
    public boolean isStorageCheckEnabled() {
        return true;
    }

    public boolean hasStandbyScreen() {
        return true;
    }

    public boolean supportsDisplayNameBroadcast() {
        return true;
    }

    public boolean hidesPwdGuard() {
        return false;
    }

    public boolean skipsBindCheck() {
        return false;
    }

    public boolean isStandaloneMode() {
        return false;
    }

    public boolean isDirectPlayMode() {
        return false;
    }

    public boolean playsWhilePaused() {
        return false;
    }

    public boolean isAutoStartDisabledFlavor() {
        return false;
    }

    public boolean isMultiTapExitEnabled() {
        return false;
    }

    public boolean isPhoneQrFlavor() {
        return false;
    }

    public boolean isAltPhoneQrFlavor() {
        return false;
    }

    public boolean isIntroQrFlavor() {
        return isZyFlavor();
    }

    public boolean isAltIntroQrFlavor() {
        return false;
    }

    public boolean isTextInputFlavor() {
        return false;
    }

    public boolean isFilteredTextFlavor() {
        return isMengpaiFlavor();
    }
}
