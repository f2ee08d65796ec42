package unnamed;

/**
 * A text could not be encoded as a QR code.
 */
public class QrEncodeException extends Exception {
    public QrEncodeException(Throwable cause) {
        super(cause);
    }
}
