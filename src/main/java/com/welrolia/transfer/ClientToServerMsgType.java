/*
 * Action type numbers a terminal puts on the messages it sends upstream, plus three string type
 * codes. Values repeat: 1 is both CAPTURE_MSG and APK_UPGRADE_FEEDBACK, and 2 is
 * DOWNLOAD_FRESH_MSG, PROGRAM_DOWNLOAD_FEEDBACK and SEND_BREAKPOINT_PLAY, so a number alone does
 * not identify one action.
 */
package com.welrolia.transfer;

/**说明：终端发送给PC端的Action类型
 */
public class ClientToServerMsgType {
	
	/**
	 * These int fields are not final, so they can be reassigned at runtime and cannot be used as
	 * switch case labels; the final fields further down can.
	 */
	public static int ACK_MSG = 0; // 反馈
	public static int CAPTURE_MSG = 1; 
	public static int DOWNLOAD_FRESH_MSG = 2; // 重新从PC下载
	public static int DOWNLOADING_MSG = 3; // 进度
	public static int DELETEING_MSG = 4; // 删除进度
	public static int PROGRAM_LIST_MSG = 5;
	public static int REQUEST_TIME_SYNC_MSG = 6; // 校准时间
	public static int GET_TERMINAL_SCHEDULE_MSG = 7; // 获取行程
	public static int LOGIN_MSG = 8;
	public static int FTP_EXCEPTION = 9; // ftp异常上报
	public static int RECV_DOWNLOAD_MSG = 10; // 收下载，获取已安装应用列表
	public static int SEND_PLAYLOG_MSG = 11; // 播放记录
	public static int SEND_POWERSET = 12; // 上报电池和电源情况
	public static int SEND_IS_SLEEPMODE = 19; // 终端是否处于休眠模式
	public static int SEND_CAPTURE_TIMING = 20; // 用于发送截图信息
	public static int SEND_FEEDBACK_TO_SERVER = 21; // 由发生更新的具体执行方发的反馈
	/**
	 * Shares value 1 with CAPTURE_MSG, so the number alone can't tell the two apart.
	 */
	public static int APK_UPGRADE_FEEDBACK = 1; //  --升级发送的反馈
	public static int PROGRAM_DOWNLOAD_FEEDBACK = 2; //  --节目发送的反馈
	public static int SEND_PROGRESS_TO_SERVER = 22; // 由发生更新的具体执行方发的反馈
	public static int SEND_ONTIME_SET = 25; // 开关机时间的反馈
	public static int SEND_SOUND_SET = 26; // 音量设置的反馈
	public static int SEND_PORT_SET = 27; // 端子设置的反馈
	public static int SEND_CAPTURE_SET = 28; // 截图设置的反馈
	public static int SEND_PROGRAMLIST_TO_MOBILE = 24; // 节目单信息
	public static int SEND_TERMINAL_INTO_TO_MOBILE = 30; // 终端信息,传给移动小助手
	public static int SEND_TERMINAL_STATE_TO_MOBILE = 31; // 终端状态,传给移动小助手
	public static int SEND_TERMINAL_MESSAGE_INFO = 33; // 终端信息
	public static int SEND_COMMON_MESSAGE_TO_SERVER = 34; //  --节目发送的反馈
	
	/**
	 * 49 is also GET_TERMINAL_POSITION in ServerToClientMsgType.
	 */
	public static int SEND_TERMINAL_LOCATION_INFO = 49; //  定位消息
	
	/**
	 * These type codes are held as strings, unlike the int fields above, so they must be compared
	 * as strings.
	 */
	public final static String TYPE_PLAYPLAN_DOWNLOAD = "3";
	public final static String TYPE_TERMINAL_RUNINGABNORMAL = "4";
	public final static String TYPE_CLASSCIRCLE_DOWNLOAD = "5";
	
	
	
	////////////////////后面根据需求一个个加，注意类型定义必须与服务器端完全一致
	
	
	
	
	
	
////////////////PC ------>   终端
	public static final int SEND_BREAKPOINT_PLAY = 2; // 设置断点续播
/////////////////终端------->手机APK
	
	//终端 -----> APP
	public static final int SEND_COMMAND_CALLBACK=50;//指令反馈
	/**
	 * 53 and 54 match the values of SET_TERMINAL_PLAY and SET_TERMINAL_STOP in
	 * ServerToClientMsgType.
	 */
	public static final int SEND_WIDGET_EVENT_TRACKING=53;//微件二维码点击统计
	public static final int SEND_PERSONAL_CENTER_LOGIN_EVENT_TRACKING=54;//朋友圈登陆统计
	//终端  ------>  朋友圈或者直播
	public static final int GET_SERVER_PROTOCOL_IP_PORT=66;//终端去拿取协议，ip和端口
	

}
