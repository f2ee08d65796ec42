/*
 * Callback contract used by HttpUtils: parseNetworkResponse converts the response on OkHttp's
 * thread, then onResponse or onError and finally onAfter run on the main thread.
 */
package unnamed;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class ResponseCallback<T> {

    public void onBefore(Request request) {

    }

    public void onInProgress(long current) {

    }

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);

    public void onAfter() {

    }

    public abstract T parseNetworkResponse(Response response) throws Exception;

    /**
     * Used when no callback is given: it parses every response to null and ignores all events.
     */
    public static ResponseCallback DEFAULT = new ResponseCallback() {
        @Override
        public void onError(Call call, Exception e) {

        }

        @Override
        public void onResponse(Object response) {

        }

        @Override
        public Object parseNetworkResponse(Response response) throws Exception {
            return null;
        }
    };

}
