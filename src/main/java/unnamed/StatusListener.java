/*
 * Callbacks for a status code with folder id and message, and for program changes.
 */
package unnamed;

public interface StatusListener {

    void onStatusChanged(int code, String folderId, String message);

    void onProgramChanged(String programName);
}
