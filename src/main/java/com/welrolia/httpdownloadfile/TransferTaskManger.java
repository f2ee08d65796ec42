/*
 * Keeps a synchronized singleton that stops download cancellation from running twice in a row. The
 * two flags alternate: a cancel sets isCancelTasking and clears isRestoreTasking, and a restore
 * does the opposite. A second cancel has no effect until restoreUnfinishedTask has run.
 */
package com.welrolia.httpdownloadfile;

import android.content.Context;

public class TransferTaskManger {

    private static TransferTaskManger mInstance;
    private static Context mContext;
    private String TAG = TransferTaskManger.class.getSimpleName();
    private boolean isCancelTasking = false; // 已经在取消下载了
    private boolean isRestoreTasking = false; // 已经在恢复 下载了

    private TransferTaskManger(){

    }

    public static synchronized TransferTaskManger getInstance(Context ABContext){
        if(mInstance==null)
        {
            mInstance=new TransferTaskManger();  //第一次调用getInstance  创建实例
            mContext = ABContext; //第一次调用实例，创建实例变量
        }
        return mInstance;
    }


    /**
     * 处理是否关闭网络 或者需要取消下载后 的操作
     */
    public synchronized void cancleDownloadTasksAndSaveData(){
        // Repeated calls after the first do nothing until a restore clears isCancelTasking.
        if (!isCancelTasking){
            HttpCancleDownFile.getInstance(mContext).cancleTasksAndSaveData();
            isCancelTasking = true;
            isRestoreTasking = false;
        }
    }

    /**
     * Only toggles the two flags, which lets the next cancel run again.
     */
    public synchronized void restoreUnfinishedTask(){
        if (!isRestoreTasking){

            isRestoreTasking = true;
            isCancelTasking = false;
        }
    }
}
