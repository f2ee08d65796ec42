package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.welrolia.BaseApplication;
import com.welrolia.server.entity.UninstallState;

import java.util.ArrayList;

/**
 * Answers which apps are gone (command 108). The server sends {"logId":...,"res":{"<package>":""}}
 * and gets the same back with each package's state: "1" uninstalled, "0" still installed.
 */
public class UninstallStateTask implements Runnable {

    private final CommandMessage msg;

    public UninstallStateTask(CommandMessage msg) {
        this.msg = msg;
    }

    @Override
    public void run() {
        UninstallState state;
        try {
            state = new Gson().fromJson(msg.getMessage(), UninstallState.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return;
        }
        if (state == null || state.res == null) {
            return;
        }
        for (String pkg : new ArrayList<>(state.res.keySet())) {
            state.res.put(pkg, ApkUtils.isAppInstalled(BaseApplication.appContext, pkg) ? "0" : "1");
        }
        CmdResult result = new CmdResult();
        result.setContent(new Gson().toJson(state));
        result.setMsgType(108);
        msg.getDispatcher().onResult(true, msg.getMsgType(), result);
    }
}
