package unnamed;

/**
 * 消息封装处理类接口
 */
public interface MessageProcessor {

    /**
     * 封装处理消息
     *
     * @param cmdCode  消息CODE
     * @param content  消息体
     * @param allMatch 是否终端匹配
     */
    CmdResponse newMessage(int cmdCode, String content, boolean allMatch);

    /**
     * 发送消息
     *
     * @param targetTerminalId 终端标识
     * @param cmdCode          消息CODE
     * @param content          消息体
     */
    void sendMessage(String targetTerminalId, int cmdCode, String content);

}
