/*
 * Holds one stored click tally for a control on one day and turns its yyyyMMdd date into the
 * millisecond bounds of that day for export. Both bounds come back as 0 when the date is not
 * positive or is today, so a non-zero result marks a finished day.
 */
package com.welrolia.adver.honghe.eventtracking;

import com.welrolia.tools.TimeUtil;

import java.util.Calendar;

public class CtlClickBean {

    private int date;//时间，格式：YYYYMMDD

    private String ctlId;//控件ID，用于标识不同控件点击事件

    private int times;//次数

    /**
     * isPersonalCenterLogin compares against this id, and calling equals on the constant means a
     * null ctlId gives false rather than an exception.
     */
    public final static String PERSONAL_LOGIN_ID = "personal_login_id01";//个人中心登录ID

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }


    public String getCtlId() {
        return ctlId;
    }

    public void setCtlId(String ctlId) {
        this.ctlId = ctlId;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public boolean isPersonalCenterLogin(){
        return PERSONAL_LOGIN_ID.equals(ctlId);
    }

    /**
     * Parses date as yyyyMMdd through TimeUtil and returns that day's midnight in millis. When the
     * result matches today's midnight from Calendar, it returns 0 instead, so today's
     * still-growing count is not treated as a closed day.
     */
    public long getStartTime(){
        long startTime = 0;

        if(date > 0){
            //最新日期小于今天时，才可上传，今天的日期需要单独记录
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long this_start_time = calendar.getTimeInMillis();

            startTime = TimeUtil.date2Millis(
                    TimeUtil.string2Date(String.valueOf(this.date), TimeUtil.getCurDefaultFormat("yyyyMMdd")));
            if(startTime == this_start_time){
                startTime = 0;
            }
        }

        return startTime;
    }

    public long getEndTime(){
        long endTime = 0;

        if(date > 0){
            //最新日期小于今天时，才可上传，今天的日期需要单独记录
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 0);
            long this_end_time = calendar.getTimeInMillis();

            // 24*60*60*1000 - 1000 is 86,399,000 ms, so the result is 23:59:59.000 of the stored
            // day. That is the same instant the Calendar above builds for today, which lets the
            // equality test pick out today's row.
            endTime = TimeUtil.date2Millis(
                    TimeUtil.string2Date(String.valueOf(this.date), TimeUtil.getCurDefaultFormat("yyyyMMdd")))
                    + 24*60*60*1000 - 1000;
            if(endTime == this_end_time){
                endTime = 0;
            }
        }

        return endTime;
    }
}
