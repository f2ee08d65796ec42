/*
 * Builds outgoing CmdResponse objects and routes commands locally: newMessage copies the type and
 * content into a response, and sendMessage wraps the content in a CommandMessage and passes it to
 * the handler that CommandRouter returns for that type.
 */
package unnamed;

import android.content.Context;

public class BaseMessageProcessor implements MessageProcessor {

    protected final Context context;

    public BaseMessageProcessor(Context context) {
        this.context = context;
    }

    @Override
    public CmdResponse newMessage(int msgType, String msgContent, boolean offline) {
        CmdResponse message = new CmdResponse();
        message.setType(msgType);
        message.setContent(msgContent);
        message.setId("");
        return message;
    }

    @Override
    public void sendMessage(String id, int msgType, String msgContent) {

        // While the batch flag stored under "stateKey" is set, every type is dropped unless
        // CmdRules.isIgnored exempts it.
        if (SettingsStore.getInstance().getBatchFlag("stateKey") && !CmdRules.isIgnored(msgType)) {
            LogUtils.debug("APMProcessorV1", "terminal forbidden ... ");
            return;
        }

        CommandMessage cmdMessage = new CommandMessage(ApmManager.getInstance().getDataStore());
        cmdMessage.setMsgType(msgType);
        cmdMessage.setMessage(msgContent);
        CommandRouter.getHandler(msgType).onMessage(cmdMessage);
    }
}
