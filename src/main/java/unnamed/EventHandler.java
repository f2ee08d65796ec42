package unnamed;

/**
 * The event handler that PlayerConfig hands to the players of one scene controller. The players
 * only keep it; none of them calls anything on it.
 */
public class EventHandler {
}
