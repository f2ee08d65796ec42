/*
 * Fallback handler that logs an error naming the unmatched message type and does nothing else.
 */
package unnamed;

public class EmptyExecutorHandler extends BaseCommandHandler {

    @Override
    public void onMessage(CommandMessage msg) {
        LogUtils.error("EmptyExecutor","not find correspond executor for msgType: " + msg.getMsgType());
    }
}
