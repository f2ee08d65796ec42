package unnamed;

/**
 * One command from the server: its id, type and content, and the dispatcher that carries the
 * handler's reply back to the server.
 */
public class CommandMessage {
    private final ApmManager dispatcher;
    private String id;
    private int msgType;
    private String message;

    public CommandMessage(ApmManager dispatcher) {
        this.dispatcher = dispatcher;
    }

    public ApmManager getDispatcher() {
        return dispatcher;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
