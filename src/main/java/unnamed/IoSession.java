package unnamed;

/**
 * An open IO connection of a page (a serial port), closed when the page's IO is closed.
 */
public interface IoSession {
    void close();
}
