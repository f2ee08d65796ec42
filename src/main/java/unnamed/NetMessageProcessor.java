/*
 * Builds terminal messages for network exchange: each one gets a random UUID, its content is
 * wrapped in a CommonEntity and serialised with Gson, and depending on the code the message
 * database is updated before a CmdResponse carrying the same id and JSON is returned. Sending is
 * left to the base class.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.welrolia.local.utils.App;
import com.welrolia.server.entity.CommonEntity;

import java.util.UUID;

/**
 * 网络互通类消息类
 */
public class NetMessageProcessor extends BaseMessageProcessor {

    public NetMessageProcessor(Context context) {
        super(context);
    }

    @Override
    public CmdResponse newMessage(int msgType, String msgContent, boolean isAllTerminal) {

        // Type 50 produces no message, so callers receive null.
        if (msgType == 50) {
            return null;
        } else {
            // 产生新的终端数据
            return createTerminalMessage(msgType, msgContent, isAllTerminal);
        }
    }

    @Override
    public void sendMessage(String id, int msgType, String msgContent) {
        super.sendMessage(id, msgType, msgContent);
    }

    private CmdResponse createTerminalMessage(int cmdCode, String content, boolean isAllTerminal) {
        Log.d("APMProcessorV2", "NetService newTerminalMsg: msgType = " + cmdCode + "  msgContent = " + content);
        // This one id is both the stored row's id and the returned response's id.
        String cmdId = UUID.randomUUID().toString();
        // 打包封装为公共协议实体类
        CommonEntity commonEntity = new CommonEntity();
        commonEntity.setId(cmdId);
        commonEntity.setContent(content);
        Gson gson = new Gson();
        String sendContent = gson.toJson(commonEntity, CommonEntity.class);
        MessageDbManager messageDbManager = new MessageDbManager(App.context.getApplicationContext());

        // Feedback codes first delete stored rows of the same type, so the new one replaces them.
        if (CmdCodes.isFeedbackCode(cmdCode)) {
            messageDbManager.deleteTerminalMsgByType(cmdCode);
        }
        // Command codes, or any message flagged for all terminals, are stored with status 0.
        if (CmdCodes.isCmdCode(cmdCode) || isAllTerminal) {
            messageDbManager.insertTerminalMsg(cmdId, cmdCode, 0, sendContent);
        }

        CmdResponse terminalMessage = new CmdResponse();
        terminalMessage.setId(cmdId);
        terminalMessage.setContent(sendContent);
        terminalMessage.setType(cmdCode);
        return terminalMessage;
    }
}
