package unnamed;

/**
 * Callback type of the vendor middleware wrappers.
 */
public interface XbhCallback {
}
