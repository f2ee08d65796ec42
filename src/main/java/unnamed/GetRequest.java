package unnamed;

import java.util.Map;

/**
 * A GET request with no body; buildRequest ignores requestBody.
 */
public class GetRequest extends BaseRequest{


    public GetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers) {

        super(url, tag, params, headers);
    }

    @Override
    protected HttpBody buildRequestBody() {

        return null;
    }

    @Override
    protected HttpRequest buildRequest(HttpRequest.Builder builder, HttpBody requestBody) {

        return builder.get().build();
    }
}
