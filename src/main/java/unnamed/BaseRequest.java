/*
 * Base for requests that turn a stored URL, tag, parameters and headers into an OkHttp Request.
 * createRequest first asks the subclass for a body and lets onBeforeRequest replace it. It then
 * sets the URL, tag and headers on this instance's own Request.Builder, and the subclass finishes
 * the request from that builder. OkHttpCall drives these steps through buildCall.
 */
package unnamed;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class BaseRequest {
    protected String url;
    protected Object tag;
    protected Map<String, String> params;

    protected Map<String, String> headers;
    protected Request.Builder builder = new Request.Builder();
    protected BaseRequest(String url, Object tag,Map<String, String> params,
                          Map<String, String> headers) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;

        // The fields are assigned before this check, so a null URL makes construction fail here
        // with an IllegalArgumentException.
        if (url == null) {
            ErrorUtils.throwIllegalArgument("url can not be null.");
        }
    }

    protected abstract RequestBody buildRequestBody();

    protected abstract Request buildRequest(Request.Builder builder, RequestBody requestBody);

    public OkHttpCall buildCall() {
        return  new OkHttpCall(this);
    }

    public Request createRequest(ResponseCallback callback) {
        RequestBody requestBody = buildRequestBody();
        requestBody = onBeforeRequest(requestBody, callback);

        prepareBuilder();
        return buildRequest(builder, requestBody);
    }

    private void prepareBuilder() {
        builder.url(url).tag(tag);

        appendHeaders();
    }

    /**
     * With no headers the builder is left as it is; otherwise its whole header set is replaced by
     * the map's entries.
     */
    protected void appendHeaders() {
        Headers.Builder  headerBuilder = new Headers.Builder();

        if (headers == null || headers.isEmpty()) {
            return;
        }

        for (String key : headers.keySet()) {
            headerBuilder.add(key, headers.get(key));
        }
        builder.headers(headerBuilder.build());
    }

    /**
     * Hook that may swap the body based on the callback; by default it returns the body unchanged.
     */
    protected RequestBody onBeforeRequest(RequestBody requestBody, ResponseCallback callback) {
        return requestBody;
    }

    @Override
    public String toString() {
        return "OkHttpRequest{" +
                "url='" + url + '\'' +
                ", tag=" + tag +
                ", params=" + params +
                ", headers=" + headers +
                '}';
    }
}
