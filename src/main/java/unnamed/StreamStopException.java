/*
 * IOException subtype that AbstractDecoder's decode loop catches as its end signal.
 */
package unnamed;

import java.io.IOException;

public class StreamStopException extends IOException {
}
