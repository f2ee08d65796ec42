/*
 * Callbacks a web layer raises: messages, readiness, and screen hide or show.
 */
package unnamed;

public interface WebEventListener {
    void onWebMessage(int priority, String duration, String what);

    void onWebReady();

    void hideScreen(String screen);

    void showScreen(String screen);
}
