/*
 * Marker interface: an OkHttp CookieJar under this name that adds no methods.
 */
package unnamed;

import okhttp3.CookieJar;

public interface CookieStore2 extends CookieJar {

}
