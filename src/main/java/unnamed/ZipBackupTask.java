package unnamed;

import com.welrolia.transfer.ClientToServerMsgType;

import java.io.File;

/**
 * Sends the terminal's schedule (command 4): the plan folder, zipped, as the file of a
 * schedule message (ClientToServerMsgType.GET_TERMINAL_SCHEDULE_MSG).
 */
public class ZipBackupTask implements Runnable {

    private final CommandMessage msg;

    public ZipBackupTask(CommandMessage msg) {
        this.msg = msg;
    }

    @Override
    public void run() {
        File zip = new File(DataCenterManager.getInstance().getDirPath(), "schedule.zip");
        FileUtils.deleteTree(zip);
        File plans = new File(DataCenterManager.getInstance().getPlanPath());
        if (!FileUtils.isNonEmptyDirectory(plans.getPath())) {
            msg.getDispatcher().onResult(false, msg.getMsgType(), null);
            return;
        }
        FileUtils.zipFolderContents(plans.getPath(), zip.getPath());
        CmdResult result = new CmdResult();
        result.setFile(zip);
        result.setMsgType(ClientToServerMsgType.GET_TERMINAL_SCHEDULE_MSG);
        msg.getDispatcher().onResult(true, msg.getMsgType(), result);
    }
}
