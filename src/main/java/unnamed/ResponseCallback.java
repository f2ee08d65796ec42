package unnamed;

/**
 * onBefore runs on the caller's thread before enqueueing. onError, onResponse and onAfter are
 * posted to the main thread by HttpUtils.
 */
public abstract class ResponseCallback<T> {

    public void onBefore(HttpRequest request) {

    }

    public void onInProgress(long current) {

    }

    public abstract void onError(RequestCall call, Exception e);

    public abstract void onResponse(T response);

    public void onAfter() {

    }

    public abstract T parseNetworkResponse(HttpResponse response) throws Exception;

    /**
     * Ignores every event and parses any response to null.
     */
    public static ResponseCallback DEFAULT = new ResponseCallback() {
        @Override
        public void onError(RequestCall call, Exception e) {

        }

        @Override
        public void onResponse(Object response) {

        }

        @Override
        public Object parseNetworkResponse(HttpResponse response) throws Exception {
            return null;
        }
    };

}
