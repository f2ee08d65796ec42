/*
 * Holds one PlayCallback so that players can reach it through PlayerConfig.
 */
package unnamed;

import android.support.annotation.NonNull;

/**
 * 回调封包类
 */
public class CallbackHolder {
    private PlayCallback callback;

    public CallbackHolder(@NonNull PlayCallback callback) {
        this.callback = callback;
    }

    public PlayCallback getCallback() {
        return callback;
    }
}
