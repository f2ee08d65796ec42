/*
 * Counts control clicks per day in the database and exports finished days as JSON through
 * ApmManager, with the work done on one background HandlerThread. Public calls only wrap their
 * arguments in a Message. CtlClickHandler runs those messages one at a time on that thread, so
 * this client's database writes, reads and deletes happen in the order they were posted. An export
 * reads every stored row, keeps either the personal-center login rows or all the other rows, and
 * drops today's rows. It then sends the array and queues the matching delete, which passes today's
 * yyyyMMdd date to DBManager.
 */
package com.welrolia.adver.honghe.eventtracking;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.welrolia.db.DBManager;
import com.welrolia.tools.TimeUtil;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApmManager;

public class CtlClickClient {

    private static final String TAG = "Ctl.Click";
    private final static String EXTRA_ADD_COUNT_ID = "extra_add_count_id";

    /**
     * Created on the first getInstance call and reused by later calls while this field is set.
     */
    private static CtlClickClient mCtlClickClient = null;

    private Looper mLooper;
    private CtlClickHandler mCtlClickHandler;

    public static CtlClickClient getInstance() {
        // 在没有初始化的时候，先初始化
        if (mCtlClickClient == null) {
            mCtlClickClient = new CtlClickClient();
        }
        return mCtlClickClient;
    }

    /**
     * Starts a dedicated HandlerThread and binds the handler to its Looper, so all queued database
     * work runs off the caller's thread. getLooper waits until the thread's Looper exists.
     */
    private CtlClickClient() {
        HandlerThread thread = new HandlerThread("CtlClickClient");
        thread.start();
        mLooper = thread.getLooper();
        mCtlClickHandler = new CtlClickHandler(mLooper);
    }

    /**
     * Posts a single increment for ctlId, and a null or empty id is only logged. The Context
     * travels in msg.obj and is checked for null only later on the handler thread. The day is read
     * when the message runs, not when it is posted.
     */
    public synchronized void addCount(Context context, String ctlId){
        if(mCtlClickHandler != null) {
            Log.d(TAG, "addCount: ctlId = " + ctlId);
            if (ctlId != null && !ctlId.isEmpty()) {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString(EXTRA_ADD_COUNT_ID, ctlId);
                msg.setData(bundle);
                msg.what = MSG_ADD_COUNT;
                msg.obj = context;
                mCtlClickHandler.sendMessage(msg);
            } else {
                Log.d(TAG, "addCount: ctlId is error !!");
            }
        }else{
            Log.d(TAG, "addCount: mCtlClickHandler is null");
        }
    }

    /**
     * Returns nothing despite its name: it queues an export of the non-personal-center counts,
     * which the handler sends and then follows with a delete message.
     */
    public synchronized void getCtlClickJsonStr(Context context){
        if(context != null) {
            Message msg = new Message();
            msg.what = MSG_GET_CTL_CLICK_JSON_STR;
            msg.obj = context;
            mCtlClickHandler.sendMessage(msg);
        }else{
            Log.d(TAG, "getCtlClickJsonStr: context is null");
        }
    }

    /**
     * Works like getCtlClickJsonStr, but the export holds only rows whose id is
     * CtlClickBean.PERSONAL_LOGIN_ID, and it goes out under its own send code.
     */
    public synchronized void getPersonalLoginTimesJsonStr(Context context){
        if(context != null) {
            Message msg = new Message();
            msg.what = MSG_GET_PERSONAL_LOGIN_JSON_STR;
            msg.obj = context;
            mCtlClickHandler.sendMessage(msg);
        }else{
            Log.d(TAG, "getPersonalLoginTimesJsonStr: context is null");
        }
    }

    /**
     * Queues the delete of non-personal-center rows directly, with no export before it.
     */
    public synchronized void deleteCtlClickData(Context context){
        if(context != null) {
            Message msg = new Message();
            msg.what = MSG_DEL_CTL_CLICK_JSON_STR;
            msg.obj = context;
            mCtlClickHandler.sendMessage(msg);
        }else{
            Log.d(TAG, "deletePersonalLoginTimesData: context is null");
        }
    }

    public synchronized void deletePersonalLoginTimesData(Context context){
        if(context != null) {
            Message msg = new Message();
            msg.what = MSG_DEL_PERSONAL_LOGIN_JSON_STR;
            msg.obj = context;
            mCtlClickHandler.sendMessage(msg);
        }else{
            Log.d(TAG, "deletePersonalLoginTimesData: context is null");
        }
    }

    /**
     * Message codes that handleMessage dispatches on. The two export cases post codes 4 and 5 to
     * the same handler to chain their deletes.
     */
    private static final int MSG_ADD_COUNT = 1;
    private static final int MSG_GET_CTL_CLICK_JSON_STR = 2;
    private static final int MSG_GET_PERSONAL_LOGIN_JSON_STR = 3;
    private static final int MSG_DEL_CTL_CLICK_JSON_STR = 4;
    private static final int MSG_DEL_PERSONAL_LOGIN_JSON_STR = 5;

    private final class CtlClickHandler extends Handler {

        public CtlClickHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_ADD_COUNT:
                    // The day key is today's date as yyyyMMdd, read on the handler thread. If the
                    // queue is slow, a click posted just before midnight can be counted on the
                    // next day.
                    String date = String.valueOf(
                            TimeUtil.date2String(new Date(), TimeUtil.getCurDefaultFormat("yyyyMMdd")));
                    Context context = (Context) msg.obj;
                    String ctlId = msg.getData().getString(EXTRA_ADD_COUNT_ID);
                    addCount(context, date, ctlId);
                    break;

                case MSG_GET_CTL_CLICK_JSON_STR:
                    context = (Context) msg.obj;
                    String dataStr = toJsonStr(context, false);
                    // Sending and deleting happen only when toJsonStr found at least one
                    // exportable row. The delete is queued behind any messages already waiting
                    // rather than run inline.
                    if(dataStr != null) {
                        ApmManager.getInstance().sendMessage(53, dataStr);
                        Message msgDel = new Message();
                        msgDel.what = CtlClickClient.MSG_DEL_CTL_CLICK_JSON_STR;
                        msgDel.obj = msg.obj;
                        mCtlClickHandler.sendMessage(msgDel);
                    }else{
                        Log.d(TAG, "CTL_CLICK data is null");
                    }
                    break;

                case MSG_GET_PERSONAL_LOGIN_JSON_STR:
                    context = (Context) msg.obj;
                    dataStr = toJsonStr(context, true);
                    if(dataStr != null) {
                        ApmManager.getInstance().sendMessage(54, dataStr);
                        Message msgDel = new Message();
                        msgDel.what = CtlClickClient.MSG_DEL_PERSONAL_LOGIN_JSON_STR;
                        msgDel.obj = msg.obj;
                        mCtlClickHandler.sendMessage(msgDel);
                    }else{
                        Log.d(TAG, "PERSONAL LOGIN data is null");
                    }
                    break;

                case MSG_DEL_CTL_CLICK_JSON_STR:
                    // Deletes are keyed on today's date, read when this message runs. Which rows
                    // DBManager removes for that date is decided inside DBManager.
                    date = String.valueOf(
                            TimeUtil.date2String(new Date(), TimeUtil.getCurDefaultFormat("yyyyMMdd")));
                    context = (Context) msg.obj;
                    deleteRecord(context, date, false);
                    break;

                case MSG_DEL_PERSONAL_LOGIN_JSON_STR:
                    date = String.valueOf(
                            TimeUtil.date2String(new Date(), TimeUtil.getCurDefaultFormat("yyyyMMdd")));
                    context = (Context) msg.obj;
                    deleteRecord(context, date, true);
                    break;

            }
        }
    }

    /**
     * Adds 1 to the stored count for this date and control through DBManager, and a null Context
     * is only logged.
     */
    private void addCount(Context context, String date, String ctlId) {
        if(context != null) {
            DBManager dbManager = new DBManager(context);
            dbManager.updateCtlClickTimes(date, ctlId, 1);
        }else{
            Log.d(TAG, "addCount: context is null");
        }
    }

    /**
     * Returns a JSON array string of the selected rows, or null when the Context or the row list
     * is null or no row qualifies. A null result makes the caller skip both the send and the
     * delete. A row needs a non-empty id, a positive date and a positive count. Example: with rows
     * for control A from yesterday (3 clicks) and today (2), only yesterday's row yields an
     * object, because today's start and end times are 0.
     */
    private String toJsonStr(Context context, boolean personalCenter){

        String ret = null;

        if(context != null) {
            DBManager dbManager = new DBManager(context);
            List<CtlClickBean> ctlClickBeans = dbManager.selectAllCtlClickTimes();

            if(ctlClickBeans != null) {
                Log.d(TAG, "toJsonStr: count of ctlClickBeans = " + ctlClickBeans.size());

                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = null;
                for (CtlClickBean ctlClickBean : ctlClickBeans) {
                    if (ctlClickBean != null
                            && ctlClickBean.getCtlId() != null
                            && !ctlClickBean.getCtlId().isEmpty()
                            && ctlClickBean.getDate() > 0
                            && ctlClickBean.getTimes() > 0) {

                        // personalCenter picks one side of a split on PERSONAL_LOGIN_ID, so each
                        // row goes into at most one of the two exports.
                        if(personalCenter) {
                            if (ctlClickBean.isPersonalCenterLogin()) {
                                jsonObject = beanToPersonalLoginObject(ctlClickBean);
                                if (jsonObject != null) {
                                    jsonArray.put(jsonObject);
                                }
                            }
                        }else{
                            if(!ctlClickBean.isPersonalCenterLogin()){
                                jsonObject = beanToCtlClickObject(ctlClickBean);
                                if (jsonObject != null) {
                                    jsonArray.put(jsonObject);
                                }
                            }
                        }
                    }
                }

                if (jsonArray != null && jsonArray.length() != 0) {
                    ret = jsonArray.toString();
                }

            }
        }else{
            Log.d(TAG, "toJsonStr: context is null");
        }

        return ret;
    }

    /**
     * Returns null when either bound is 0, which is how today's row is left out of the export.
     */
    private JSONObject beanToCtlClickObject(CtlClickBean bean){

        JSONObject jsonObject = null;

        if(bean.getStartTime() > 0
                && bean.getEndTime() > 0) {
            try {
                jsonObject = new JSONObject();
                jsonObject.put("widgetId", bean.getCtlId());
                jsonObject.put("startTime", bean.getStartTime());
                jsonObject.put("endTime", bean.getEndTime());
                jsonObject.put("totalNum", bean.getTimes());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObject;
    }

    /**
     * Same as beanToCtlClickObject but without widgetId, since every row reaching here has the
     * personal-login id.
     */
    private JSONObject beanToPersonalLoginObject(CtlClickBean bean){

        JSONObject jsonObject = null;

        if(bean.getStartTime() > 0
                && bean.getEndTime() > 0) {
            try {
                jsonObject = new JSONObject();
                jsonObject.put("startTime", bean.getStartTime());
                jsonObject.put("endTime", bean.getEndTime());
                jsonObject.put("totalNum", bean.getTimes());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObject;
    }

    /**
     * Needs a non-null Context and a non-empty date, and personalLogin picks which DBManager
     * delete runs.
     */
    private void deleteRecord(Context context, String date, boolean personalLogin){
        if(context != null && date != null && !date.isEmpty()) {
            DBManager dbManager = new DBManager(context);
            if(personalLogin) {
                dbManager.deletePersonalCenterTimes(date);
            }else {
                dbManager.deleteCtlClickTimes(date);
            }
        }else{
            Log.d(TAG, "deleteRecord: context is null or date is less than 0");
        }
    }

}
