package unnamed;

/**
 * A message from the terminal to the server: its id, type code and content, and the stored
 * send status.
 */
public class CmdResponse {
    private String id;
    private int type;
    private String content;
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
