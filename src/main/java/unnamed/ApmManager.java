package unnamed;

/**
 * The hub of the server link (being filled in; members first, so that callers compile).
 */
public class ApmManager {

    private static volatile ApmManager instance;

    public static ApmManager getInstance() {
        if (instance == null) {
            synchronized (ApmManager.class) {
                if (instance == null) {
                    instance = new ApmManager();
                }
            }
        }
        return instance;
    }

    public void init() {
    }

    public boolean isInitialized() {
        return false;
    }

    public boolean isNetConnected() {
        return false;
    }

    public void disconnect() {
    }

    public void release() {
    }

    public void setServerIp(String ip) {
    }

    public String getServerAddress() {
        return "";
    }

    public String getDeviceId() {
        return "";
    }

    public void setCaptureAfterReboot(boolean capture) {
    }

    public void sendMessage(int type, String content) {
    }

    public void sendRequest(int type, String content) {
    }

    public void sendApmMessage(int type, String content) {
    }

    public void report(int type, String content) {
    }

    public void reportRaw(int type, String content) {
    }

    public void reportWithResend(int type, String content, boolean resend) {
    }

    public void sendBytes(int type, byte[] bytes) {
    }

    public void reportLocation(String longitude, String latitude, String address) {
    }

    public void updateProperty(int type, String value) {
    }

    public ApmManager getDataStore() {
        return this;
    }

    public void sendResponse(boolean success, int cmdType, CmdResult result) {
    }

    public void onResult(boolean success, int cmdType, CmdResult result) {
    }

    public void startGroup(String groupInfo, String mainDevice) {
    }

    public void stopRecord() {
    }

    public void saveGroupValue(String key, String value) {
    }
}
