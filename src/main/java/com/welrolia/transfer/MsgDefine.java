/*
 * Shared message codes, flags and limits for the terminal: handler codes for download progress and
 * for socket, network, Wi-Fi and USB events, plus file-type tags and an enable/disable pair.
 * Values are unique only within related groups: 1 is both MSG_UPDATEDOWNLOADDATA and
 * PLAY_PROGRAM_CHANGE, 2 is also HOME_PAGE, and 5 is both MSG_CAPTURE and FILE_TYPE_SHIM, so a
 * code must be read against the group it came from. isFirstStart is the one field that is not
 * final.
 */
package com.welrolia.transfer;

/**
 * 常量声明类
 * 
 */
public class MsgDefine {
	public final static int MSG_STARTDOWNLOAD =  0;// 开始下载
	public final static int MSG_UPDATEDOWNLOADDATA =  1;// 更新下载
	public final static int MSG_UPDATEDOWNLOADFINISH =  2;// 下载完
	public final static int MSG_CAPTURE =  5;// 截屏

	public final static String XBH_DOMAINNAME = "";
	// 发布二维码下载地址

	public final static String mDownloadappPhoneQRcode = "http://vendor.example/apm-web/m/mobile/downloadTerminal";
	/**
	 * A mutable static shared by all code that loads this class; it starts true and changes only
	 * when some code assigns it.
	 */
	public static boolean isFirstStart = true;
	

	/**
	 * 10001 and 10002 sit well above every other code here, so they collide with none of them.
	 */
	public final static int DEAL_FILE_MSG = 10001;
	public final static int KILL_LOCALPLAYACTIVITY = 10002;


	// 当前播放项
	public final static int PLAY_PROGRAM_CHANGE = 1;

	/**
	 * HOME_PAGE through PROGRAMLIST_CHANGE continue PLAY_PROGRAM_CHANGE's run of 1 to 4 and reuse
	 * the download message values 1 and 2.
	 */
	public final static int HOME_PAGE=2;
	public final static int PLAY_PAGE=3;
	public final static int PROGRAMLIST_CHANGE=4;
	// 过滤开机自启动的广播
	public final static int MSG_REBOOT_DEVICE = 9;
	// 过滤关机自启动的广播
	public final static int MSG_SHUTDOWN_DEVICE = 10;
	public final static int MSG_MSGUPDATE = 11;
	public final static int MSG_UPDATECLOCK = 12;
	public final static int MSG_CONNECTSERVICE = 13;
	public final static int MSG_SOCKETCLOSE = 20;
	public final static int MSG_SOCKETCONNECT = 21;
	public final static int MSG_SOCKETNUMBEROVER = 22;
	public final static int MSG_SOCKET_INTERRUPT = 23;
	public final static int  MSG_NET_CONNECT = 24;

	public final static int MSG_NET_DISCONNECT = 25;
	public final static int MSG_WIFI_CONNECTED = 26;
	public final static int MSG_WIFI_DISCONNECTED = 27;

	public final static int MSG_USB_DISCONNECTED = 28;
	public final static int MSG_USB_CONNECTED = 29;

	public final static int MSG_STARTOFSCROLLMSG= 30;
	public final static int MSG_ENDOFSCROLLMSG= 31;
	public final static int MSG_GOTO_MAINACTIVITY= 32;
	public final static int MSG_CREATE_SCHEDULE= 33;
	public final static int MSG_REFRESH_SCHEDULE= 34;

	public final static int MSG_TERMINAL_BINDON = 44;//设置为绑定

	public final static int MSG_TERMINAL_BINDOFF = 45;//设置为非绑定
	/**
	 * 40 to 45 are declared out of order, with 44 and 45 placed before 40 to 43, but all six are
	 * distinct.
	 */
	public final static int MSG_NO_PROGRAM = 40;//无节目
	public final static int MSG_OWN_PROGRAM = 41;//为自己的节目
	public final static int MSG_USB_ANIA_OVER_GOSHOW = 42;//广告视频播放完成后，开始播放
	public final static int MSG_USB_SCAN_USB_THREAD_BEGIN = 43;//开始扫描存储介质
	public final static int MSG_UPDATE_DB_SETTINGS = 60;

	public final static int MSG_UPDATE_LASTMEMORY = 61;
	public final static int MSG_UPDATE_SYSTEMTIME = 62;
	public final static int MSG_TO_DOWNLOAD_PERSONAL_DATA = 66;
	public final static int MSG_FTPSENDERROR = 99;
	/**
	 * MSG_MSGAPPEND through MSG_CURRENT_PROGRAM_CHANGE run from 100 to 102, above every event code
	 * declared before them.
	 */
	public final static int MSG_MSGAPPEND = 100;
	public final static int MSG_MSGNEXT = 101;
	public final static int MSG_CURRENT_PROGRAM_CHANGE = 102;

	public final static int MSG_UDP_NOBARCOAST = 598;// 节目解码完成后的标识
	public final static int MSG_UDP_BARCOAST = 698;// 节目解码完成后的标识

	// 控制禁用还是启用屏蔽
	public final static int DISABLE_FORBIDEN = 0;// 0禁用
	public final static int ENABLE_FORBIDEN = 1;// 1启用

	// 最大班级项目节目数目
	public final static int MAX_CLASSPROJECT_NUMBER = 50;
	// 最大班级项目图片数目
	public final static int MAX_CLASSPROJECT_PICTURE = 54;
	// 文件类型常量，标识素材是普通文件还是高级文件
	public final static int FILE_TYPE_NORMAL = 0;
	/**
	 * The file-type tags run from 0 to 6, and INTERACT_BACK_BUTTON_CLICK takes 7; all of them
	 * reuse the small values of the download and page codes.
	 */
	public final static int FILE_TYPE_EMERGENT = 1;
	public final static int FILE_TYPE_MESSAGE = 2;
	public final static int FILE_TYPE_UPDATA_APP = 3;
	public final static int FILE_TYPE_ONLYOWN = 4;
	public final static int FILE_TYPE_SHIM = 5;
	public final static int FILE_TYPE_CHANGE_BACKGEOUND =6;// 更换背景
	// 无点击效果的交互
	public final static int INTERACT_BACK_BUTTON_CLICK = 7;

}
