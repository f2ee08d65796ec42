package com.welrolia.server.entity;

/**
 * The login message (type 8, protocol 2.0): {"id":"...","content":{...}}. The field names are
 * the JSON keys.
 */
public class LoginEntity {
    private String id;
    private ContentBean content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public static class ContentBean {
        private String teid;
        private String name;
        private String ratio;
        private String ip;
        private String appVer;
        private String tid;
        private String isSleep;
        private String sysVer;
        private String settingVer;
        private String platform;
        private String location;
        private String mac;
        private String board;
        private String accessKey;
        private String agreementVer;
        private String screenParameter;
        private String screenState;
        private String customerName;

        public String getTeid() {
            return teid;
        }

        public void setTeid(String teid) {
            this.teid = teid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRatio() {
            return ratio;
        }

        public void setRatio(String ratio) {
            this.ratio = ratio;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getAppVer() {
            return appVer;
        }

        public void setAppVer(String appVer) {
            this.appVer = appVer;
        }

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public String getIsSleep() {
            return isSleep;
        }

        public void setIsSleep(String isSleep) {
            this.isSleep = isSleep;
        }

        public String getSysVer() {
            return sysVer;
        }

        public void setSysVer(String sysVer) {
            this.sysVer = sysVer;
        }

        public String getSettingVer() {
            return settingVer;
        }

        public void setSettingVer(String settingVer) {
            this.settingVer = settingVer;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public String getBoard() {
            return board;
        }

        public void setBoard(String board) {
            this.board = board;
        }

        public String getAccessKey() {
            return accessKey;
        }

        public void setAccessKey(String accessKey) {
            this.accessKey = accessKey;
        }

        public String getAgreementVer() {
            return agreementVer;
        }

        public void setAgreementVer(String agreementVer) {
            this.agreementVer = agreementVer;
        }

        public String getScreenParameter() {
            return screenParameter;
        }

        public void setScreenParameter(String screenParameter) {
            this.screenParameter = screenParameter;
        }

        public String getScreenState() {
            return screenState;
        }

        public void setScreenState(String screenState) {
            this.screenState = screenState;
        }

        public String getCustomerName() {
            return customerName;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }
    }
}
