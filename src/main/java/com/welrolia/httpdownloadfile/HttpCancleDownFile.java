/*
 * Cancels program downloads driven by HttpDownFile. For the program currently downloading, it
 * cancels the OkHttp request by the tag stored in HttpDownFile's map, deletes the program's
 * database rows and its folder, clears the downloading flag, and calls detectHasDownloadFile so
 * the next queued download can start. cancleHttpDownload also reports code 22 to the server
 * through NetService. cancleTasksAndSaveData cancels every tagged request but keeps files and
 * database rows.
 */
package com.welrolia.httpdownloadfile;

import android.content.Context;
import android.util.Log;

import com.welrolia.db.DBManager;
import com.welrolia.fileUtil.FileUtils;
import com.welrolia.httpdownloadfile.okhttp.OkHttpUtils;
import com.welrolia.proDirFileAttribute.ProFolderUtil;
import com.welrolia.server.NetService;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HttpCancleDownFile {
    private static String TAG = "HttpCancleDownFile";
    private static HttpCancleDownFile mInstance = null;
    /**
     * Static and set only on the first getInstance call; every HttpDownFile lookup here uses it.
     */
    private static Context mContext = null;
    /**
     * Built from the Context of the instance's constructor call.
     */
    private DBManager dbManager= null;
    private HashMap<String ,Object> probjMap;
    public HttpCancleDownFile(Context ABContext){
        dbManager = new DBManager(ABContext);
    }

    public static HttpCancleDownFile getInstance(Context ABContext){
        if(mInstance==null)
        {
            mInstance=new HttpCancleDownFile(ABContext);  //第一次调用getInstance  创建实例
            mContext = ABContext; //第一次调用实例，创建实例变量
        }
        return mInstance;
    }

    /**
     * Names are trimmed before comparison while the log prints the raw value. For a program that
     * is not the current download, only its download-content row is deleted. In both cases the
     * server callback with code 22 is sent when NetService exists.
     */
    public void cancleHttpDownload(String proname){
        if (proname!=null){
            String programname = proname.trim();
             Log.d("HttpDownFile","cancleHttpDownload proname = "+proname+" currentDonwloadingprogramname = "+HttpDownFile.getInstance(mContext).getCurrentDownloadingProgramName());
            if (HttpDownFile.getInstance(mContext).getCurrentDownloadingProgramName().equals(programname)){

                // The cancel flag is set before the request is cancelled.
                HttpDownFile.isCancleDownload = true;

               // 先取消网络请求
                probjMap = HttpDownFile.getInstance(mContext).getProbjHashMap();
                Log.d("HttpDownFile","probjMap = "+probjMap.get(programname));
                if (!probjMap.isEmpty()){
                    OkHttpUtils.getInstance().cancelTag(probjMap.get(programname));
                    // Empties the whole map obtained from HttpDownFile, not only this program's
                    // entry.
                    probjMap.clear();
                }
                Log.d("HttpDownFile","cancle download proname = " + programname);
                dbManager.deleteDownloadInfo(programname);
                dbManager.deleteDownloadContent(programname);
                String proDir = String.valueOf(ProFolderUtil.getDirByProName(programname));
                File proFile = new File(proDir+"/"+programname);
                // The folder is deleted only when it resolves under the program directory.
                if (isInsideDir(proDir, proFile)) {
                    FileUtils.RecursionDeleteFile(proFile);
                }
                // 当前加载的取消下载文件了 需要标志位 为false 这样才能进行下一文本文件的加载
                HttpDownFile.setIsDownloadingFlase();
                HttpDownFile.getInstance(mContext).detectHasDownloadFile(); // 删除当前下载的 然后就直接detect 下个需要下载的配置文件
                Log.d("HttpDownFile"," cancleHttpDownload isCancleDownload = "+HttpDownFile.isCancleDownload);
            }else {
                dbManager.deleteDownloadContent(programname);
            }
            if (NetService.getInstant()!=null)
                NetService.getInstant().sendComandCallBackToServer(22,programname);
        }
    }

    /**
     * Unlike cancleHttpDownload, this sends download error "707" when the tag map is non-empty,
     * leaves the map's entries in place and sends no callback to the server. A name that is not
     * the current download is ignored.
     */
    public void cancleOneProgramDownload(String proname){
        if (proname!=null){
            String programname = proname.trim();
            Log.d("HttpDownFile","cancleOneProgramDownload currentname = "+HttpDownFile.getInstance(mContext).getCurrentDownloadingProgramName()+" proname = "+programname);
            if (HttpDownFile.getInstance(mContext).getCurrentDownloadingProgramName().equals(programname)){
                probjMap = HttpDownFile.getInstance(mContext).getProbjHashMap();
                if (!probjMap.isEmpty()){
                    Log.d("HttpDownFile","proname = "+proname);
                    OkHttpUtils.getInstance().cancelTag(probjMap.get(programname));
                    HttpDownFile.getInstance(mContext).sendDownloadErrorToServer("707");
                }
                HttpDownFile.isCancleDownload = true;
                dbManager.deleteDownloadInfo(programname);
                dbManager.deleteDownloadContent(programname);
                String proDir = String.valueOf(ProFolderUtil.getDirByProName(programname));
                File proFile = new File(proDir+"/"+programname);
                if (isInsideDir(proDir, proFile)) {
                    FileUtils.RecursionDeleteFile(proFile);
                }
                HttpDownFile.setIsDownloadingFlase();
                HttpDownFile.getInstance(mContext).detectHasDownloadFile();
            }
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. The separator is
     * appended to the base so that "/p/ab" is not treated as inside "/p/a". For example, base
     * "/data/p" with target "/data/p/show1" gives true, while "/data/p/../x" resolves to "/data/x"
     * and gives false. A failure to resolve returns false, so nothing gets deleted.
     */
    private static boolean isInsideDir(String baseDir, File target) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String path = target.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Removing entries through the iterator while walking it avoids a
     * ConcurrentModificationException. No database rows or files are deleted here, and no next
     * download is detected.
     */
    public  void cancleTasksAndSaveData(){

        probjMap = HttpDownFile.getInstance(mContext).getProbjHashMap();
        if (!probjMap.isEmpty()){
            Iterator<Map.Entry<String,Object>> iter = probjMap.entrySet().iterator();
            while (iter.hasNext()){
                Map.Entry<String,Object> entry = iter.next() ;
                OkHttpUtils.getInstance().cancelTag(entry.getValue());
                iter.remove();
            }
        }
        HttpDownFile.isCancleDownload = true;
        // 当前加载的取消下载文件了 需要标志位 为false 这样才能进行下一文本文件的加载
        HttpDownFile.setIsDownloadingFlase();
    }
}
