/*
 * Receives each step's message when the step starts and again when it finishes.
 */
package unnamed;

public interface CheckResultListener {

    void onProgress(CharSequence message);

    void onResult(CharSequence message);

}
