package unnamed;

/**
 * Marker type that adds nothing beyond CookieJar.
 */
public interface CookieStore2 extends CookieJar {

}
