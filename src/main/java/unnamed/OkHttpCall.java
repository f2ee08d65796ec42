/*
 * Turns a BaseRequest into an OkHttp Call and hands it to HttpUtils for asynchronous execution.
 * Each execute rebuilds the request and creates a fresh Call.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpCall {

    private BaseRequest requestBuilder;
    private Call call;
    private Request request;
    private long readTimeout;
    private long writeTimeout;
    private long connectTimeout;

    private OkHttpClient client;


    public OkHttpCall(BaseRequest requestBuilder) {

        this.requestBuilder = requestBuilder;
    }

    public Call execute(ResponseCallback callback) {
        request = buildRequest(callback);

        // If any timeout is positive, the unset ones default to 10000 ms and a client derived from
        // the shared one is built. For example, setting only connectTimeout to 5000 gives
        // 5000/10000/10000 ms. With no timeout set, the shared client is used as it is.
        if (connectTimeout > 0 || readTimeout > 0 || writeTimeout > 0) {
            connectTimeout = (connectTimeout > 0 ? connectTimeout : 10 * 1000);
            readTimeout = readTimeout > 0 ? readTimeout : 10 * 1000;
            writeTimeout = writeTimeout >0 ? writeTimeout : 10 * 1000;

            client = HttpUtils.getInstance().getClient()
                    .newBuilder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                    .build();

            call = client.newCall(request);

        } else {

            call = HttpUtils.getInstance().getClient().newCall(request);
        }

        return call;

    }

    private Request buildRequest(ResponseCallback callback) {

        return requestBuilder.createRequest(callback);
    }

    /**
     * execute runs first so that request and call exist before onBefore sees the request and
     * HttpUtils enqueues the call.
     */
    public void enqueue(ResponseCallback callback) {

        execute(callback);
        if (callback != null)
            callback.onBefore(request);

        HttpUtils.getInstance().execute(this, callback);
    }

    public Call getCall() {

        return call;
    }
}
