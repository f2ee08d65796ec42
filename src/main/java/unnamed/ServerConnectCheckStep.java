/*
 * Reads the server address from the first row of the settings table and, if one is present, pings
 * it on a background thread. Either ping outcome sets the message and ends the chain with
 * CheckEndStep.
 */
package unnamed;

import android.database.Cursor;
import android.text.TextUtils;

import com.welrolia.BaseApplication;
import com.talrarex.netdetect.R;

public class ServerConnectCheckStep extends AbstractCheckStep {


    public ServerConnectCheckStep(StateContext callback) {
        super(callback);
        this.message = BaseApplication.appContext.getString(R.string.check_apm_server_connect);
    }

    @Override
    public void execute(Runnable finish) {
        // The database read runs on the calling thread, before any worker thread starts.
        String ip = readServerIp();
        // A missing row, or a null or empty address, ends the chain at once without a ping.
        if (TextUtils.isEmpty(ip)) {
            this.message = BaseApplication.appContext.getString(R.string.server_ip_is_empty);
            postStep(finish, new CheckEndStep(callback));
            return;
        }
        new Thread() {
            @Override
            public void run() {
                boolean connected = NetUtils2.ping(ip);
                if (connected) {
                    message = BaseApplication.appContext.getString(R.string.connect_apm_server_success);
                } else {
                    message = BaseApplication.appContext.getString(R.string.can_not_connect_apm_server);
                }
                postStep(finish, new CheckEndStep(callback));
            }
        }.start();
    }

    @Override
    public CharSequence getMessage() {
        return message;
    }

    /**
     * 读取服务器ip
     */
    private String readServerIp() {
        // Only the ip column of the first row is used, and the cursor is closed on both return
        // paths.
        Cursor cursor = AdverDatabaseHelper.getDatabase(BaseApplication.appContext).rawQuery("SELECT * FROM settings", null);
        if (!cursor.moveToFirst()) {
            // table is empty
            cursor.close();
            return "";
        }
        String serverIp = cursor.getString(cursor.getColumnIndex("ip"));
        cursor.close();
        return serverIp;
    }
}
