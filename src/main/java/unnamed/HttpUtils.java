/*
 * Process-wide holder of one OkHttpClient and a main-looper Handler; the client uses an in-memory
 * CookieStore and the platform's default hostname check. execute enqueues an OkHttpCall's prepared
 * Call and sorts each outcome into failure or success on OkHttp's thread. It then posts the
 * callback methods to the main thread: onError or onResponse, followed by onAfter. OkHttpCall
 * derives per-call clients from getClient, and FileCallback posts progress through getHandler.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class HttpUtils {

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile HttpUtils instance = null;

    private Handler handler;
    private  OkHttpClient client;
    private String tag;
    private boolean debug;

    private HttpUtils() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cookieJar(new CookieStore());
        handler = new Handler(Looper.getMainLooper());
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });
        client = builder.build();
    }

    public static HttpUtils getInstance() {

        if (instance == null) {
            synchronized (HttpUtils.class) {
                if (instance == null) {
                    instance = new HttpUtils();
                }
            }
        }
        return instance;
    }

    public Handler getHandler() {

        return handler;
    }

    public OkHttpClient getClient() {

        return client;
    }

    public static GetBuilder newRequestBuilder() {
        return new GetBuilder();
    }


    /**
     * okHttpCall.execute must already have run, or getCall returns null; OkHttpCall.enqueue calls
     * it first. A null callback is replaced by ResponseCallback.DEFAULT. The debug block only
     * fills in a default tag.
     */
    public void execute(final OkHttpCall okHttpCall, ResponseCallback callback) {
        if (debug) {
            if (TextUtils.isEmpty(tag)) {
                tag = "OkHttpUtils";
            }

        }

        if (callback == null) callback = ResponseCallback.DEFAULT;
        final ResponseCallback responseCallback = callback;

        okHttpCall.getCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {

                sendFailure(call, e, responseCallback);
            }

            @Override
            public void onResponse(final Call call, final Response response) {

                // A status from 400 to 599 becomes a failure whose message is the code followed
                // directly by the body, e.g. 404 with body "x" gives "404x". If reading the body
                // throws, that exception is delivered as the failure instead.
                if (response.code() >= 400 && response.code() <= 599) {
                    try {

                        sendFailure(call, new RuntimeException(response.code()+ response.body()
                                .string()), responseCallback);
                    } catch (IOException e) {
                        e.printStackTrace();
                        sendFailure(call, e, responseCallback);
                    }
                    return;
                }

                // Any status below 400 or above 599 is parsed by the callback on the OkHttp
                // thread; if parsing throws, that exception is reported as a failure instead of a
                // success.
                try {
                    Object obj = responseCallback.parseNetworkResponse(response);
                    sendSuccess(obj, responseCallback);
                } catch (final Exception e) {
                    sendFailure(call, e, responseCallback);
                }
            }
        });
    }


    /**
     * A null callback is skipped; otherwise onError and then onAfter run later on the main thread.
     */
    public void sendFailure(final Call requestCall, final Exception exception, final ResponseCallback callback) {
        if (callback == null) return;

        handler.post(new Runnable() {
            @Override
            public void run() {

                callback.onError(requestCall, exception);
                callback.onAfter();
            }
        });
    }

    /**
     * Mirror of sendFailure for success: onResponse and then onAfter run on the main thread.
     */
    public void sendSuccess(final Object object, final ResponseCallback callback) {
        if (callback == null) return;

        handler.post(new Runnable() {
            @Override
            public void run() {

                callback.onResponse(object);
                callback.onAfter();
            }
        });
    }


}
