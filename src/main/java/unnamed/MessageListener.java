/*
 * A handler receives each routed CommandMessage through onMessage.
 */
package unnamed;

/**
 * 消息监听器
 */
public interface MessageListener {

    void onMessage(CommandMessage message);
}
