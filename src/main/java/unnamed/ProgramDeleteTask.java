package unnamed;

import com.welrolia.BaseApplication;

/**
 * Deletes one scrolling message by its id (command 25) and shows the messages that are left.
 */
public class ProgramDeleteTask implements Runnable {

    private final CommandMessage msg;

    public ProgramDeleteTask(CommandMessage msg) {
        this.msg = msg;
    }

    @Override
    public void run() {
        new MessageDbManager(BaseApplication.appContext).deleteScrollMessageById(msg.getMessage());
        MessagePlayController.getInstance().reloadMessages();
        msg.getDispatcher().onResult(true, msg.getMsgType(), null);
    }
}
