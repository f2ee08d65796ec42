/*
 * Collects a URL and builds a GET call, first appending the headers map to the URL as a query
 * string.
 */
package unnamed;

import java.util.Map;

public class GetBuilder extends BaseBuilder{

    public OkHttpCall build() {

        if (headers != null) {
            url = appendParams(url, headers);
        }

        return new GetRequest(url, tag, headers, params).buildCall();
    }

    private String appendParams(String url, Map<String, String> params) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(url + "?");

        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                stringBuilder.append(key).append("=").append(params.get(key)).append("&");
            }
        }

        //去掉末尾多余的"&"或"?"
        stringBuilder = stringBuilder.deleteCharAt(stringBuilder.length() - 1);


        return stringBuilder.toString();
    }

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }
}
