/*
 * Request without a body: buildRequestBody returns null, and buildRequest marks the prepared
 * builder as GET and builds it.
 */
package unnamed;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

public class GetRequest extends BaseRequest{


    public GetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers) {

        super(url, tag, params, headers);
    }

    @Override
    protected RequestBody buildRequestBody() {

        return null;
    }

    @Override
    protected Request buildRequest(Request.Builder builder, RequestBody requestBody) {

        return builder.get().build();
    }
}
