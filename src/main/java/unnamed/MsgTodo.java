package unnamed;

/**
 * One row of the msg_todo table: a server message kept to be handled later.
 */
public class MsgTodo {
    private long id;
    private String msgId;
    private int msgType;
    private String content;

    public void setId(long id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
