/*
 * Builds a list of programs by grouping the scene A and scene B file paths from LocalFileScanner
 * under the directory two levels above each file, then plays them in a loop on an Android Handler.
 * start posts PlayRunnable, which sends a message with what = 1. PlayHandler answers that message
 * by calling playProgram. playProgram hands the current program to the player, advances curIndex
 * and schedules the next run after the longer of the program's A and B times. pause and stop
 * remove pending runnables and messages and rewind to the first program, and setPlayer must be
 * called before the first message is handled.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 节目播放调度器
 */
public class PlayScheduler {

    private static final String TAG = "DUAL_PLAY";

    /**
     * Receives each program; playProgram calls it without a null check, so it must be set before
     * start.
     */
    private DualPlayCallback player;
    /**
     * Index of the next program to play, kept in 0..programs.size()-1 by the modulo in playProgram
     * and reset to 0 by pause and stop.
     */
    private int curIndex = 0;
    /**
     * Created with Handler's no-argument constructor, so it uses the Looper of the thread that
     * builds the scheduler, and every playback callback runs on that thread.
     */
    private PlayHandler handler;
    PlayRunnable playRunnable;
    private List<ProgramModel> programs;
    /**
     * Guards initProgram in the constructor and the first schedule call in start; the other
     * methods do not take it.
     */
    private Object lock = new Object();

    public PlayScheduler() {
        handler = new PlayHandler(this);
        playRunnable = new PlayRunnable(this);

        synchronized (lock) {
            // The program list is built once here; later changes to LocalFileScanner's lists are
            // not picked up by this instance.
            initProgram();
        }
    }

    public void start(){
        synchronized (lock) {
            // Zero delay plays the first program as soon as the handler's queue reaches it.
            schedule(playRunnable, 0);
        }
    }

    public void pause(){
        // Same as stop: the position is not kept, so a later start begins again at the first
        // program.
        resetPlayback();
    }

    public void stop(){
        resetPlayback();
    }

    public void setPlayer(@NonNull  DualPlayCallback player) {
        this.player = player;
    }

    private  void playProgram(){
        Log.d(TAG, "playProgram: curIndex = " + this.curIndex);
        // When the list is empty nothing is played or rescheduled, so the loop ends here.
        if (programs != null && programs.size() > this.curIndex ) {
            ProgramModel program = programs.get(this.curIndex);
            // A null entry also ends the chain, since the next run is only scheduled inside this
            // branch.
            if (program != null) {
                player.playDualPro(program);
                this.curIndex += 1;
                // Wraps to the first program; with three programs, index 2 becomes 3 % 3 = 0.
                this.curIndex = this.curIndex % programs.size();
                Log.d(TAG, "a time = "+program.getATime() + " b time = "+program.getBTime());
                long delay;
                // The next program waits for the longer scene; aTime 12 and bTime 30 give 30
                // seconds, which becomes a delay of 30000 ms.
                if(program.getATime() > program.getBTime()){
                    delay = program.getATime();
                }else{
                    delay = program.getBTime();
                }
                schedule(playRunnable, delay * 1000);
            }
        }
    }

    /**
     * 停止
     */
    private void resetPlayback() {
        if (playRunnable != null) {
            // Removes a run still waiting on its delay.
            handler.removeCallbacks(playRunnable);
        }
        // Also drops a play message the runnable may already have sent, so no program starts after
        // the reset.
        handler.removeMessages(1);
        curIndex = 0;
    }

    /**
     * 初始化节目
     */
    private void initProgram() {

        if (programs == null) {
            programs = new ArrayList<>();
        }
        // The clear only matters if this method runs again on the same instance.
        programs.clear();
        int index = 0;
        // Each time list is read by the same index as its path list, so it must hold at least as
        // many entries as that path list or get throws IndexOutOfBoundsException.
        List<Integer> a_playTime = LocalFileScanner.getScene1MixedLongs();
        List<Integer> b_playTime = LocalFileScanner.getScene2MixedLongs();
        //组合A/B列表
        if (LocalFileScanner.getScene1SrcPaths() != null && LocalFileScanner.getScene1SrcPaths().size() > 0 ) {
            for (String scene1 : LocalFileScanner.getScene1SrcPaths()) {
                Log.d(TAG, "initProgram: file Path = " + scene1);
                
                //scene1 : 原始路径， 去掉最后两级得到节目目录
                String aProg = trimLastTwoSegments(scene1);
                if (aProg != null) {
                    // isExist stays true only when no existing program has this directory; on a
                    // match it becomes false and i holds the match's position.
                    boolean isExist = true;
                    int i = 0;
                    //判断是否在节目列表中
                    ProgramModel program1 = null;
                    for(ProgramModel pro : programs) {
                        program1 = pro;
                        if(aProg.equals(pro.getFilePath())) {
                            isExist = false;
                            break;
                        }
                        i++;
                    }
                    // Discards the last entry the loop left in program1 when nothing matched, so a
                    // new model is created below.
                    if (isExist) {
                        program1 = null;
                    }
                    /**
                     * 如果不存在，则创建 ProgramModel，否则取出
                     */
                    ProgramModel program;
                    if (program1 != null) {
                        program = program1;
                    } else {
                        program = new ProgramModel();
                    }
                    if (!isExist) {
                        //如果节目已存在，则更新该节目的时间、路径以及路径对应的时间
                        //更改对应节目下的播放的时间
                        programs.get(i).setATime(programs.get(i).getATime() + a_playTime.get(index));
                        //添加播放路径列表
                        programs.get(i).getAPaths().add(scene1);
                        //添加playtime数量， 与对应path对应
                        programs.get(i).getACounts().add(a_playTime.get(index));
                    } else {
                        program.setFilePath(aProg);
                        //如果节目不存在，则直接添加A列表
                        program.setATime(program.getATime() + a_playTime.get(index));
                        program.getAPaths().add(scene1);
                        program.getACounts().add(a_playTime.get(index));
                        programs.add(program);
                    }
                }
                // index advances for every path, so it stays aligned with the time list.
                index++;
            }
        }
        // The B pass restarts index for its own time list and merges into the programs from the A
        // pass, so a directory found in both scenes yields one model with both lists filled.
        index = 0;
        if (LocalFileScanner.getScene2SrcPaths() != null && LocalFileScanner.getScene2SrcPaths().size() > 0 ) {
            for (String scene2 : LocalFileScanner.getScene2SrcPaths()) {

                String bProg = trimLastTwoSegments(scene2);
                if (bProg != null) {
                    boolean isExist = true;
                    int i = 0;
                    //判断在节目列表中是否已经存在
                    ProgramModel program2 = null;
                    // Same linear search by directory as in the A pass.
                    for(ProgramModel pro : programs) {
                        program2 = pro;
                        if (bProg.equals(pro.getFilePath())) {
                            isExist = false;
                            break;
                        }
                        i++;
                    }
                    if (isExist) {
                        program2 = null;
                    }
                    ProgramModel program;
                    if (program2 != null) {
                        program = program2;
                    } else {
                        program = new ProgramModel();
                    }
                    if (!isExist) {

                        //如果节目已存在，则更新该节目的时间、路径以及路径对应的时间
                        //更改对应节目下的播放的时间
                        programs.get(i).setBTime(programs.get(i).getBTime() + b_playTime.get(index));
                        //添加播放路径列表
                        programs.get(i).getBPaths().add(scene2);
                        //添加playtime数量， 与对应path对应
                        programs.get(i).getBCounts().add(b_playTime.get(index));
                    } else {
                        program.setFilePath(bProg);
                        //如果节目不存在，则直接添加B列表
                        program.setBTime(program.getBTime() + b_playTime.get(index));
                        program.getBPaths().add(scene2);
                        program.getBCounts().add(b_playTime.get(index));
                        programs.add(program);
                    }
                    Log.d(TAG, "initProgram: B programName = " + bProg);
                }
                index++;
            }
        }
        Log.d(TAG, "initProgram: dualProModelList.size() = " + programs.size());
        for(ProgramModel model : programs){
            Log.d(TAG, "initProgram: alist = " + model.getAPaths().toString());
            Log.d(TAG, "initProgram: blist = " + model.getBPaths().toString());
            Log.d(TAG, "initProgram: aTime = " + model.getATime());
            Log.d(TAG, "initProgram: bTime = " + model.getBTime());
        }
    }

    /**
     * Drops the file name and its parent folder, so /sdcard/show/prog1/A/clip.mp4 becomes
     * /sdcard/show/prog1. The path needs at least two slashes; otherwise lastIndexOf returns -1
     * and substring throws.
     */
    private String trimLastTwoSegments(String path) {
        String res = path.substring(0, path.lastIndexOf("/"));
        return res.substring(0, res.lastIndexOf("/"));
    }

    /**
     * scheduler play event
     */
    public void schedule(Runnable runnable, long delay) {
        Log.d(TAG, "delay = " + delay);
        // The delay is in milliseconds, and the runnable runs on the handler's Looper thread.
        handler.postDelayed(runnable, delay);
    }

    /**
     * 定时执行的任务
     */
    static class PlayRunnable implements Runnable {

        /**
         * Held weakly so a pending post does not keep the scheduler reachable; once the scheduler
         * is collected, run does nothing.
         */
        private WeakReference<PlayScheduler> owner;

        PlayRunnable(PlayScheduler scheduler) {
            this.owner = new WeakReference<>(scheduler);
        }

        @Override
        public void run() {
            PlayScheduler scheduler = owner.get();
            if(scheduler != null) {
                Log.d(TAG, "msg_play_program");
                // Sends a what = 1 message instead of calling playProgram directly;
                // resetPlayback's removeMessages(1) cancels that queued message.
                Message msg = Message.obtain();
                msg.what = 1;
                scheduler.handler.sendMessage(msg);
            }
        }
    }

    /**
     * 收到播放消息时播放下一个节目
     */
    static class PlayHandler extends Handler {

        private WeakReference<PlayScheduler> owner;

        PlayHandler(PlayScheduler scheduler) {
            this.owner = new WeakReference<>(scheduler);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayScheduler scheduler = owner.get();
            // Only what = 1 starts playback; other codes, and messages arriving after the
            // scheduler is collected, are ignored.
            if (msg.what == 1 && scheduler != null) {
                scheduler.playProgram();
            }
        }
    }
}
