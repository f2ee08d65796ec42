package unnamed;

import java.io.File;

/**
 * Sends the terminal's logs (command 97): the log folder, zipped, as the file of a type 97
 * message.
 */
public class LogUploadTask implements Runnable {

    private final CommandMessage msg;

    public LogUploadTask(CommandMessage msg) {
        this.msg = msg;
    }

    @Override
    public void run() {
        File logs = new File(DataCenterManager.getInstance().getDirPath(), "Log");
        File zip = new File(DataCenterManager.getInstance().getDirPath(), "Log.zip");
        FileUtils.deleteTree(zip);
        if (!FileUtils.isNonEmptyDirectory(logs.getPath())) {
            msg.getDispatcher().onResult(false, msg.getMsgType(), null);
            return;
        }
        FileUtils.zipFolderContents(logs.getPath(), zip.getPath());
        CmdResult result = new CmdResult();
        result.setFile(zip);
        result.setMsgType(97);
        msg.getDispatcher().onResult(true, msg.getMsgType(), result);
    }
}
