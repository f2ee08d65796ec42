package unnamed;

import java.io.File;

/**
 * Deletes a program's folder (commands 3 and 22) after the download queue has dropped it, and
 * tells the server.
 */
public class ProgramDeleteRunnable implements Runnable {

    private final CommandMessage msg;

    public ProgramDeleteRunnable(CommandMessage msg) {
        this.msg = msg;
    }

    @Override
    public void run() {
        String programName = msg.getMessage().trim();
        if (programName.isEmpty() || programName.equals(".") || programName.equals("..")
                || !new File(programName).getName().equals(programName)) {
            msg.getDispatcher().sendResponse(false, msg.getMsgType(), null);
            return;
        }
        FileUtils.deleteTree(new File(PathUtils.getProgramDir(programName), programName));
        msg.getDispatcher().sendResponse(true, msg.getMsgType(), null);
    }
}
