package unnamed;

import android.app.Presentation;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.welrolia.adver.MarqueeView;
import com.welrolia.local.utils.App;
import com.jaldeza.playerlib.controller.screen.WhichScreen;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MessagePlayController {

    private Context context;
    private WindowManager windowManager = null;
    private volatile MarqueeView messageView;
    private int currentIndex = 0;
    private MessageProperty currentMessage = new MessageProperty();
    private ArrayList<MessageProperty> messages = new ArrayList();
    private volatile boolean enabled = true;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private static volatile MessagePlayController instance;

    private MessagePlayController() {
    }

    public static MessagePlayController getInstance() {
        if (instance == null) {
            synchronized (MessagePlayController.class) {
                if (instance == null) {
                    instance = new MessagePlayController();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void releaseContext() {
        context = null;
    }

    public void showMessages(ArrayList<MessageProperty> programs) {
        messages.clear();
        if (programs != null) {
            messages.addAll(programs);
        }
        if (messages.size() > 0) {
            currentIndex = 0;
            currentMessage.copyFrom(messages.get(currentIndex));
            dismissMessages(false);
            addMessageView();
        } else {
            resetMessages();
            dismissMessages(false);
        }
    }

    public void showNextMessage() {
        if(messages == null || messages.size() <= 0) {
            return;
        }
        dismissMessages(false);
        if(SettingsStore.getInstance().getBatchFlag("stateKey")) {
            return;
        }
        if (currentIndex + 1 > (messages.size() - 1)) {
            currentIndex = 0;
        } else {
            currentIndex = currentIndex + 1;
        }
        currentMessage.copyFrom(messages.get(currentIndex));
        LogUtils.debug("MessagePlayController", "msgProperty.text = " + currentMessage.getText());

        SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sfd.parse(currentMessage.getEndTime());
            if(System.currentTimeMillis() > date.getTime()) {
                MessageDbManager messageDbManager = new MessageDbManager(context);
                LogUtils.debug("MessagePlayController", "messageid = " + currentMessage.getMessageId());
                messageDbManager.deleteScrollMessageById(currentMessage.getMessageId());
                reloadMessages();
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        addMessageView();
    }

    public void showMessage(MessageProperty message) {
        dismissMessages(false);
        currentMessage.copyFrom(message);
        addMessageView();
    }

    public void dismissMessages(boolean clearData) {
        if (clearData) {
            resetMessages();
            messages.clear();
        }
        removeMessageViewAsync();
    }

    public void reloadMessages() {
        PlayListLoader.getInstance(context).loadPlayablePrograms();
        showMessages(PlayListLoader.getInstance(context).getPlayablePrograms());
    }

    public void updateMessages(ArrayList<MessageProperty> programs) {
        if(programs == null || programs.size() == 0) {
            resetMessages();
            dismissMessages(true);
            return;
        }
        boolean isNew = false;
        if(messages.size() == programs.size()) {
            for(int i = 0; i < programs.size(); i++) {
                MessageProperty p1 = messages.get(i);
                MessageProperty p2 = programs.get(i);

                if(!p1.equals(p2)){
                    showMessages(programs);
                    isNew = true;
                    break;
                }
            }
        } else {
            showMessages(programs);
            isNew = true;
        }
        if(!isNew && !isMessageViewShown()) {
            // copy, since showMessages clears the list it is given
            showMessages(new ArrayList<>(messages));
        }
    }

    public MessageProperty getMessageProperty() {
        return currentMessage;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private void resetMessages() {
        currentIndex = 0;
        currentMessage.reset();
    }

    private boolean isMessageViewShown() {
        return (messageView != null && messageView.isShown());
    }

    private void addMessageView() {
        if(windowManager == null) {
            windowManager = (WindowManager) App.instance.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        LogUtils.debug("MessagePlayController", "ShowMessageTextView1");
        if(!enabled) {
            return;
        }
        handler.post(this::createMessageView);
    }

    private void createMessageView() {
        LogUtils.debug("MessagePlayController", "ShowMessageTextView2");
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        messageView = new MarqueeView(context, currentMessage);
        // From API 26 an app's overlay window takes TYPE_APPLICATION_OVERLAY; TYPE_PHONE is refused.
        layoutParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        layoutParams.alpha = 1;
        layoutParams.format = 1;
        layoutParams.gravity = Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = messageView.offsetY;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = messageView.bandHeight;
        Presentation presentation = WhichScreen.SECOND.getScreenHelper().getPresentation();
        if (currentMessage.getScreen() == 2 && presentation != null && presentation.isShowing()) {
            Window window = presentation.getWindow();
            if (window != null) {
                // the presentation's window manager takes only its own window type
                layoutParams.type = window.getAttributes().type;
                window.getWindowManager().addView(messageView, layoutParams);
            }
        } else {
            windowManager.addView(messageView, layoutParams);
        }
    }

    private void removeMessageViewAsync() {
        if(windowManager == null) {
            windowManager = (WindowManager) App.instance.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        handler.post(this::removeMessageView);
    }

    private void removeMessageView() {
        if (isMessageViewShown()) {
            Presentation presentation = WhichScreen.SECOND.getScreenHelper().getPresentation();
            if (currentMessage.getScreen() == 2 && presentation != null && presentation.isShowing()) {
                Window window = presentation.getWindow();
                if (window != null) {
                    window.getWindowManager().removeView(messageView);
                }
            } else {
                windowManager.removeView(messageView);
            }
            messageView = null;
        }
    }
}
