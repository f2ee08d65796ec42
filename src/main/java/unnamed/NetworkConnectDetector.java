/*
 * Listens for connectivity broadcasts in one of two modes. With a caller-supplied callback, it
 * reports each change to that callback. Without one, it waits until the network is connected, then
 * unregisters itself and asks RetryManager to retry at once. The callback field set by register
 * decides which mode the receiver runs in, and isNetworkConnected is the check both paths share.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConnectDetector {

    private final String tag = "NetworkConnectDetector";
    private NetworkChangeCallback callback;

    public interface NetworkChangeCallback {
        void onNetworkChanged();
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise returns the
     * active network's isConnected result.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isConnected();
            }
        }
        return false;
    }

    public void register(Context context) {
        // Passing a null callback selects the mode that retries once and unregisters itself.
        register(context, null);
    }

    public void register(Context context, NetworkChangeCallback callback) {
        if (context != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(receiver, intentFilter);
            // Each register call replaces the callback, so the latest call decides the mode for
            // every broadcast this receiver gets.
            this.callback = callback;
        }
    }

    public void unregister(Context context) {
        if (context != null) {
            try {
                // unregisterReceiver throws when the receiver is not registered, for example after
                // it removed itself on reconnect; the exception is caught and printed.
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetLog.info(tag, "NetworkConnectDetector BroadcastReceiver : " + intent);
            boolean isConnected = isNetworkConnected(context);
            // 如果注册了监听回调，则会监听到状态变化并回调
            if (callback != null) {
                // With a callback set, every broadcast is reported, connected or not, and the
                // receiver stays registered.
                callback.onNetworkChanged();
                return;
            }
            // 如果没有注册回调，看到网络连接状态为true的时候注销并重试
            if (isConnected) {
                // Unregistering before retryNow keeps later connectivity broadcasts from starting
                // more retries.
                context.unregisterReceiver(receiver);
                RetryManager.getInstance().retryNow();
            }
        }
    };
}
