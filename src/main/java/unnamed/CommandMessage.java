package unnamed;

/**
 * One command from the server: its type and content, and the dispatcher that carries the
 * handler's reply back to the server.
 */
public class CommandMessage {
    private final ApmManager dispatcher;
    private int msgType;
    private String message;

    public CommandMessage(ApmManager dispatcher) {
        this.dispatcher = dispatcher;
    }

    public ApmManager getDispatcher() {
        return dispatcher;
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
