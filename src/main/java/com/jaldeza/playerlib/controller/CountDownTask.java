/*
 * Keeps the bookkeeping for a timed Runnable: a fixed total time, a remaining time that callers
 * set or reset back to the total, and a RUN/STOP/PAUSE state. Remaining time is read and written
 * under the object's own lock, and the state field is volatile. Nothing here counts down or runs
 * the task, so callers drive both.
 */
package com.jaldeza.playerlib.controller;

import android.support.annotation.NonNull;

public class CountDownTask {

    private final long totalTime;
    private long remainingTime;
    private volatile TASK_STATE state;
    private final Runnable task;

    public CountDownTask(long totalTime, @NonNull TASK_STATE state, @NonNull Runnable task){
        this.totalTime = totalTime;
        this.remainingTime = totalTime;
        this.state = state;
        this.task = task;
    }

    public synchronized long getRemainingTime(){
        return remainingTime;
    }

    public synchronized void setRemainingTime(long remainingTime){
        this.remainingTime = remainingTime;
    }

    public TASK_STATE getState(){
        synchronized (state) {
            return state;
        }
    }

    public void setState(TASK_STATE state){
        synchronized (this.state) {
            this.state = state;
        }
    }

    public Runnable getTask(){
        return task;
    }

    public long getTotalTime(){
        return totalTime;
    }

    /**
     * Restores the full total so a countdown can start over from the beginning.
     */
    public synchronized void reset(){
        this.remainingTime = totalTime;
    }

    public enum TASK_STATE{
        RUN,
        STOP,
        PAUSE
    }
}
