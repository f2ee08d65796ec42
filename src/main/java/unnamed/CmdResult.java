package unnamed;

import java.io.File;

/**
 * What a command handler hands back to the server: the reply's own type and either its text or a
 * file whose bytes are sent as they are.
 */
public class CmdResult {
    private int msgType;
    private String content;
    private File file;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
