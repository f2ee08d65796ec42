package unnamed;

/**
 * The base of the handlers that CommandRouter hands each server command to.
 */
public abstract class BaseCommandHandler implements MessageListener {
}
