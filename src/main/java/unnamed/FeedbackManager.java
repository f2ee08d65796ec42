/*
 * Builds feedback reports and hands them to ApmManager under numeric report codes. Most methods
 * wrap a name and a message in a JSON object whose "type" depends on the name's character at index
 * 15, then report it as a string. Download errors also add a code derived from the exception and a
 * description string. A JSON failure is only printed, and the report is still sent with whatever
 * fields were added. One instance is reached through getInstance.
 */
package unnamed;

import android.text.TextUtils;

import com.welrolia.httpdownloadfile.download.entity.DownloadError;
import com.welrolia.local.utils.App;
import com.liulishuo.okdownload.core.exception.PreAllocateException;
import com.liulishuo.okdownload.core.exception.ServerCanceledException;

import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackManager {
    public static FeedbackManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder class, so the instance is created by class initialization on the first getInstance
     * call.
     */
    static class InstanceHolder {
        private static final FeedbackManager INSTANCE = new FeedbackManager();
    }

    /**
     * Here the name must be longer than 17 characters for type "3": a 17-character name with 'P'
     * at index 15 gets "2", while sendTypedMessage gives it "3".
     */
    public void sendMessage(String name, String message) {
        JSONObject json = new JSONObject();
        try {
            // 名称第16位为'P'时上报类型为3
            if (name != null && name.length() > 17
                    && name.charAt(15) == 'P') {
                json.put("type", "3");
            } else {
                json.put("type", "2");
            }
            json.put("name", name);
            json.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApmManager.getInstance().report(21, json.toString());
    }
    /**
     * Only needs more than 15 characters, so any name with 'P' at index 15 gets type "3".
     */
    public void sendTypedMessage(String name, String message) {
        JSONObject json = new JSONObject();
        try {
            // 名称第16位为'P'时上报类型为3
            if (name != null && name.length() > 15 && name.charAt(15) == 'P') {
                json.put("type", "3");
            } else {
                json.put("type", "2");
            }
            json.put("name", name);
            json.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApmManager.getInstance().report(21, json.toString());
    }

    /**
     * downloadError must be non-null; without an exception the message field stays "". The error
     * text names the error path, the error message and the current top activity.
     */
    public void sendDownloadError(String name, DownloadError downloadError) {
        JSONObject json = new JSONObject();
        try {
            // 名称第16位为'P'时上报类型为3
            if (name != null && name.length() > 17
                    && name.charAt(15) == 'P') {
                json.put("type", "3");
            } else {
                json.put("type", "2");
            }
            String message = "";
            if (downloadError.getException() != null) {
                message = getErrorCode(downloadError.getException());
            }
            json.put("name", name);
            json.put("message", message);
            StringBuilder error = new StringBuilder("error path is : " + downloadError.getErrorPath() + "; error message is : "
                    + downloadError.getErrorMessage() + "; error package name is : "
                    + TopActivityHelper.getInstance(App.context).getTopActivityName());
            // Only the catch-all code "700" gets the exception's stack trace appended, with a
            // comma after each frame, including the last.
            if (message.equals("700")) {
                StackTraceElement[] elements = null;
                if (downloadError.getException() != null) {
                    elements = downloadError.getException().getStackTrace();
                }
                if (elements != null) {
                    error.append("; error stackTrace is : ");
                    for (StackTraceElement element : elements) {
                        error.append(element.toString()).append(",");
                    }
                }
            }
            json.put("error", error.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApmManager.getInstance().report(21, json.toString());
    }

    /**
     * Maps a failure to a code string. ServerCanceledException passes response codes 400, 403,
     * 404, 416, 500, 503 and 600 through and turns any other code into "700", so 401 gives "700".
     * SocketTimeoutException gives "602", PreAllocateException "601", and anything else "700".
     */
    private String getErrorCode(Throwable throwable) {
        String error;
        if (throwable instanceof ServerCanceledException) {
            ServerCanceledException serverCanceledException = (ServerCanceledException) throwable;
            switch (serverCanceledException.getResponseCode()) {
                case 400:
                    error = String.valueOf(400);
                    break;
                case 403:
                    error = String.valueOf(403);
                    break;
                case 404:
                    error = String.valueOf(404);
                    break;
                case 416:
                    error = String.valueOf(416);
                    break;
                case 500:
                    error = String.valueOf(500);
                    break;
                case 503:
                    error = String.valueOf(503);
                    break;
                case 600:
                    error = String.valueOf(600);
                    break;
                default:
                    error = String.valueOf(700);
                    break;
            }
        } else if (throwable instanceof SocketTimeoutException) {
            error = String.valueOf(602);
        } else if (throwable instanceof PreAllocateException) {
            error = String.valueOf(601);
        } else {
            error = String.valueOf(700);
        }
        return error;
    }

    /**
     * Null or empty text is dropped; otherwise the raw text, not wrapped in JSON, goes out under
     * code 39 or 21.
     */
    public void sendDownloadMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // 名称第16位为'P'时使用代码39上报
            if (msg != null && msg.length() > 15
                    && msg.charAt(15) == 'P') {
                ApmManager.getInstance().reportRaw(39, msg);
            } else {
                ApmManager.getInstance().reportRaw(21, msg);
            }
        }
    }

    /**
     * Reports the status under code 22 and passes the flag through to reportWithResend.
     */
    public void sendStatus(String msg, boolean error) {
        ApmManager.getInstance().reportWithResend(22, msg, error);
    }

    /**
     * 总进度上报
     */
    public void sendProgressToServer(String msg, boolean error) {
        // The flag is logged as isResend and forwarded unchanged.
        NetLog.verbose("FeedBackManager", "send new progress to Server msg is "
                + msg + " isResend: " + error);
        ApmManager.getInstance().reportWithResend(70, msg, error);
    }

    /**
     * 上报广告模块
     */
    public void sendAdvertResult(String name, String message, String mTeids) {
        // The name argument is stored as "message" and the message argument as "result"; the name
        // field is fixed, the type is "1" and the report code is 34.
        JSONObject json = new JSONObject();
        try {
            json.put("type", "1");
            json.put("name", "LTvAdver.apk");
            json.put("message", name);
            json.put("result", message);
            json.put("mTeids", mTeids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApmManager.getInstance().report(34, json.toString());
    }
    /**
     * Uses the same fixed name and type "1" as sendAdvertResult, but reports under code 21 with no
     * result or IDs.
     */
    public void sendAdvertMessage(String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "1");
            json.put("name", "LTvAdver.apk");
            json.put("message", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApmManager.getInstance().report(21, json.toString());
    }
}
