/*
 * Cancels a failed file download through FtpDownCancel and, when NetService is running, reports
 * the failure to the server as an FTP_EXCEPTION message.
 */
package com.welrolia.Ftp;

import android.content.Context;
import android.util.Log;

import com.welrolia.server.NetService;
import com.welrolia.transfer.ClientToServerMsgType;

public class FtpException {

	private String TAG = FtpException.class.getSimpleName();
	
	public void processFTPException(Context context,String Id, String fileName) {
		
		Log.e(TAG, "-------processFTPException-------");
		
		FtpDownCancel ftpDownCancel = new FtpDownCancel();
		ftpDownCancel.cancelDownLoad(context, fileName , fileName );
		
		// Fields are joined with '*': Id "7" and file "a.mp4" give "7*a.mp4*404".
		String ErrorStr = Id + "*" + fileName + "*" + "404";
		if ( NetService.getInstant() !=null ) {
			 NetService.getInstant().SendMsgToServer(ClientToServerMsgType.FTP_EXCEPTION, ErrorStr);
		}
		
	}
}
