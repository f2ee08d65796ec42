/*
 * Shows one progress dialog at a time through a single static ProgressDialog; showDialog closes
 * any open one before building a new one, and dismissDialog closes it and clears the reference.
 */
package com.welrolia.local.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtil {
	/**
	 * Shared by every call, and cleared only when dismissDialog finds it showing.
	 */
	private static ProgressDialog dialog;
	
	public static void showDialog(Context context,int strid,String title, boolean cancelable){
		if(dialog == null){
			initDialog(context, context.getResources().getString(strid),title, cancelable);
		}else{
			dismissDialog();
			initDialog(context, context.getResources().getString(strid),title, cancelable);
		}
	}
	
	private static void initDialog(Context context, String str,String title,boolean cancelable){
		dialog = new ProgressDialog(context);
		dialog.setMessage(str);
		dialog.setTitle(title);
		dialog.setCancelable(cancelable);
		dialog.show();
	}
	
	public static void dismissDialog(){
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
			dialog = null;
		}
	}
	
}
