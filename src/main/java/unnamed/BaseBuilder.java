/*
 * Request settings shared by builders: the target URL, a tag, a parameter map and a header map.
 */
package unnamed;

import java.util.Map;

public abstract class BaseBuilder {

    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
}
