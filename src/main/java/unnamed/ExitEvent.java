package unnamed;

/**
 * Posted on the event bus to make the program screen close.
 */
public class ExitEvent {
}
