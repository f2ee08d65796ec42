package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.welrolia.local.utils.App;

import java.util.ArrayList;

public class ProgramCheckTask implements CountDownTask2 {
    private final Context context;

    private final ProgramListCallback callback;

    private final Handler handler;

    private final int initialCount;

    private int counter;

    private volatile boolean running = false;

    public ProgramCheckTask(Context context, ProgramListCallback callback, int initialCount, boolean useMainThread) {
        this.context = context;
        this.callback = callback;
        this.initialCount = initialCount;
        this.counter = this.initialCount;
        if (useMainThread) {
            handler = new Handler(Looper.getMainLooper());
        } else {
            HandlerThread callbackThread = new HandlerThread("CheckHasProgramToPlay_CallBack");
            callbackThread.start();
            handler = new Handler(callbackThread.getLooper());
        }
    }

    @Override
    public void resetCountDown() {
        counter = initialCount;
    }

    @Override
    public synchronized int getRemainingTime() {
        return --counter;
    }

    @Override
    public Runnable getTaskRunnable() {
        return this::runTask;
    }

    @Override
    public boolean isPaused() {
        return running;
    }

    @Override
    public String getName() {
        return "MainActivityCountDownTask";
    }

    @Override
    public boolean isOneShot() {
        return false;
    }

    private void runTask() {
        LogUtils.debug("check aidl service bind");
        prepareService();
        ArrayList<MessageProperty> programs = new ArrayList<>(loadPrograms());
        handler.post(() -> notifyCallback(programs));
    }

    private void notifyCallback(ArrayList<MessageProperty> programs) {
        callback.onProgramsLoaded(programs);
    }

    private void prepareService() {
        PlatformManager.getInstance().bindPlatformService();
        App.instance.bindTimingService();
    }

    private ArrayList<MessageProperty> loadPrograms() {
        PlayListLoader.getInstance(context).loadPlayablePrograms();
        return PlayListLoader.getInstance(context).getPlayablePrograms();
    }

    public interface ProgramListCallback {
        void onProgramsLoaded(ArrayList<MessageProperty> programs);
    }
}
