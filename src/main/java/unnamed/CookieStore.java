package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * In-memory cookie jar. A resent cookie replaces the stored one with the same name, domain and
 * path, and one that has already expired removes it. The methods are synchronized because they
 * share the list.
 */
public final class CookieStore implements CookieJar {

    private final List<Cookie> cookies = new ArrayList<>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> newCookies) {

        long now = System.currentTimeMillis();
        for (Cookie newCookie : newCookies) {
            Iterator<Cookie> it = this.cookies.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                if (old.name().equals(newCookie.name())
                        && old.domain().equals(newCookie.domain())
                        && old.path().equals(newCookie.path())) {
                    it.remove();
                }
            }
            if (newCookie.expiresAt() > now) {
                this.cookies.add(newCookie);
            }
        }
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
