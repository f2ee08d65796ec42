package unnamed;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * In-memory cookie jar. Cookies only accumulate: a resent cookie is added again and none is ever
 * evicted. The methods are synchronized because they share the list.
 */
public final class CookieStore implements CookieJar {

    private final List<Cookie> cookies = new ArrayList<>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> newCookies) {

        this.cookies.addAll(newCookies);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {

        List<Cookie> matchedCookies = new ArrayList<>();
        for (Cookie cookie : cookies) {

            if (cookie.matches(url)) {
                matchedCookies.add(cookie);
            }
        }
        return matchedCookies;
    }
}
