package unnamed;

import com.tencent.mmkv.MMKV;

/**
 * The authorisation code that the server sends (command 63); the login sends it as its access key.
 */
public class AuthCodeUtils {

    private static final String STORE = "auth_code";
    private static final String KEY = "authId";

    public static void setAuthId(String authId) {
        MMKV.mmkvWithID(STORE, MMKV.MULTI_PROCESS_MODE).encode(KEY, authId);
    }

    public static String getAuthId() {
        return MMKV.mmkvWithID(STORE, MMKV.MULTI_PROCESS_MODE).decodeString(KEY, "");
    }
}
