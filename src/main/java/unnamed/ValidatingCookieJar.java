/*
 * Wraps a CookieStore as an OkHttp cookie jar. It stores every cookie, but on loading it drops any
 * whose name or value OkHttp would reject in a header, so building the request does not fail on
 * them. A bad cookie therefore stays stored but is never sent. With no delegate, loading returns
 * an empty list.
 */
package unnamed;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Headers;
import okhttp3.HttpUrl;

/**
 * 通过强检查cookie，避免okhttp抛出以下异常
 * java.lang.IllegalArgumentException: Unexpected char 0x7b at xxxxx in xxxxx header
 */

public class ValidatingCookieJar implements CookieStore2 {
    @Nullable
    private CookieJar delegate = new CookieStore();

    /** Save cookies into the delegate. */
    @Override public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if (delegate != null) {
            delegate.saveFromResponse(url, cookies);
        }
    }

    /**
     * Load cookies from the jar, skipping invalid cookies.
     */
    @Override public List<Cookie> loadForRequest(HttpUrl url) {
        if (delegate != null) {
            List<Cookie> cookies = delegate.loadForRequest(url);

            List<Cookie> validCookies = new ArrayList<>();
            for (Cookie cookie : cookies) {
                try {
                    // Headers.Builder.add checks the name and value and throws
                    // IllegalArgumentException on a disallowed character. The builder is thrown
                    // away; it serves only as that check.
                    new Headers.Builder().add(cookie.name(), cookie.value());
                    validCookies.add(cookie);
                } catch (IllegalArgumentException e) {
                    continue;
                }
            }

            return validCookies;
        }

        return Collections.emptyList();
    }
}
