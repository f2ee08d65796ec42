/*
 * Uploads crash log files from the Log folder under TVAd_MainActivity.getDirPath() to a remote
 * collection endpoint, and deletes each file the server confirms. checkHasExceptionLogFile lists
 * the folder and starts one background thread, which posts each file in turn as a form-encoded
 * POST. The body holds a fixed name, the app version and device id from NetService when available,
 * and the URL-encoded file text. A response line whose "flag" is "success" deletes that file. IO
 * and JSON errors are printed, not thrown.
 */
package com.welrolia.adver;

import android.content.Context;
import android.os.Build;

import com.welrolia.fileUtil.FileUtils;
import com.welrolia.server.NetService;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SendException {
	private final String TAG="SendException";
	private Context mContext = null;
	
	SendException(Context mContext)
	{
		this.mContext=mContext;
	}
	
	/**
	 * Returns true whenever the listing is non-null, even if it is empty, and before any upload
	 * has finished.
	 */
	public boolean checkHasExceptionLogFile()
	{
		boolean hasLogFile=false;
		File[] filelist=FileUtils.getFileLists(TVAd_MainActivity.getDirPath()+"/Log");

		if(filelist != null){
            sendExceptionInfoToLmsSystem(filelist);
			hasLogFile=true;
		}
		return hasLogFile;
	}

    /**
     * Sends files one after another on a single new thread, so the caller is not held up by
     * network I/O.
     */
    private void sendExceptionInfoToLmsSystem(final File[] filelist){
    	new Thread(new Runnable() {
			@Override
			public void run() {
				 for(int i=0;i<filelist.length;i++)
			     {
				  StringBuffer fileinfoBuffer=  FileUtils.getFileContent(filelist[i]);
				  // A file whose content comes back null is skipped and stays on disk.
				  if(fileinfoBuffer != null){
					 sendInfoToLms(fileinfoBuffer,filelist[i]);
				  }
			     }
			}
		}).start();
    }

	/**
	 * 发送到lms系统
	 * @param stringBuffer
	 */
	private void sendInfoToLms(StringBuffer stringBuffer,File filepath) {
        StringBuffer urlStr=new StringBuffer("http://lms.example/lms-web/third/infoCollect?");
        StringBuffer paraStr=new StringBuffer();
        URL myURL = null;
        try {
			myURL= new URL(urlStr.toString());
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
        HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) myURL.openConnection();//使用URLConnection打开连接
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		paraStr.append("name=LTvAdver");
		if(NetService.getInstant() != null){
		// The version field carries the app version directly followed by "build_version:" and the
		// platform's incremental build string. These two fields are added only when NetService has
		// an instance.
		paraStr.append("&version="+NetService.getInstant().getApkVersionInException()+"build_version:"+Build.VERSION.INCREMENTAL);
		paraStr.append("&remarks="+NetService.getInstant().getDevId());
		}
		try {
			// Only the log text is URL-encoded, because its &, = and newline characters would
			// otherwise break the form body.
			paraStr.append("&info="+URLEncoder.encode(stringBuffer.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        //设置请求属性  
        HttpURLConnection.setFollowRedirects(true);
        // setDoOutput must come before getOutputStream, or writing the body fails.
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setUseCaches(false);
    try {
        //设置为Post请求  
        conn.setRequestMethod("POST");
    } catch (ProtocolException e) {
        e.printStackTrace();
    }
        conn.setRequestProperty("Accept", "application/json");  
        //创建输入输出流,用于往连接里面输出携带的参数  
        PrintWriter writer=null;
		try {
			writer = new PrintWriter(conn.getOutputStream());
		} catch (IOException e2) {
			e2.printStackTrace();
		}
 		//输出参数   
		if(writer != null){
			 // The body has the form name=LTvAdver&version=...&remarks=...&info=....
			 writer.write(paraStr.toString());  
			 writer.flush();  
			 writer.close();  
		 }
        int code=0;
		String lineTxt;
		try {
			// code stays 0 if reading the response fails, so the file is kept for a later attempt.
			code = conn.getResponseCode();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(200 == code){   
		        	 //连接成功  
				     BufferedReader in=null;
					 try {
						in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					 if(in != null){
				    	 try {
						// Each response line is parsed as its own JSON object. A line without
						// "flag" throws JSONException, which stops reading and leaves the file in
						// place.
						while ((lineTxt = in.readLine()) != null)
						 {
							  JSONObject  jsonobject = new JSONObject(lineTxt);
							 if(jsonobject.getString("flag").equals("success")){
								//上传成功
								 FileUtils.deleteFileSafely(filepath);
							 }
						 }
					     } catch (IOException e) {
						        e.printStackTrace();
					    } catch (JSONException e) {
						        e.printStackTrace();
                          }
				     }
					 try {
						 if(in != null)
						    in.close();
					 } catch (IOException e) {
						        e.printStackTrace();
					 }
		 }
		if(conn != null)
		    conn.disconnect();;
	}

}
