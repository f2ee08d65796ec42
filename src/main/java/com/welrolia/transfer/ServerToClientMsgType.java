package com.welrolia.transfer;

/**说明：服务器发送给第三方设备的Action类型
 */
public class ServerToClientMsgType {
	
	/**
	 * Values are inlined into callers at compile time. Every code in this class is distinct, but
	 * they are declared out of order. Scan the whole list before adding one; the unused ranges
	 * include 27–33, 43–47, 58, 61–63 and 68–98.
	 */
	public static final int DOWNLOAD_FILE = 0; // 告知设备下载文件
	public static final int SEND_NOTICE_FILE = 1; // --告知设备下载升级包
	public static final int SEND_TERMINAL_ID = 2; // -- 向设备发送设备ID
	public static final int DELETE_FILE_IN_TERMINAL = 3; // -- 告知设备删除文件
	public static final int GET_TERMINAL_SCHEDULE = 4; // -- 向设备请求课程表
	public static final int FORMAT = 5; // --格式化
	public static final int UPGRADE = 6; // -- 升级
	public static final int SHUTDOWN_TERMINAL = 7; // -- 关机
	public static final int RESTART_TERMINAL = 8; // -- 重启
	public static final int REQUEST_CAPTURE = 9; // -- 获取截图数据
	public static final int CANCLE_DOWNLOAD_PROGRAM =10; // -- 取消某个下载s
	public static final int TIME_SYNC = 11; // -- 时间同步
	public static final int SEND_ONTIME_SET = 12; //  --开关机时间的设置 --(指令法的编码规则 ： 4 + 状态码设置  0， 1成功， 2错误)
	public static final int SEND_SOUND_SET = 13; // -- 音量的设置  (发的是音量的值)
	public static final int SEND_LIGHT_SET = 14; // --亮度的设置 (发的是亮度的值)
	public static final int SEND_PORT_SET = 15; //   --端子设置 (发的是校验号 对应同时按下的键)
	public static final int SEND_EXPORT_SCHEDULE = 16; // 出课
	public static final int SEND_GOTOSLEEP = 17; // 去休眠
	public static final int SEND_EXITSLEEP = 18; // 退出休眠
	public static final int SEND_ISSLEEPMODE = 19; // 是否为休眠模式
	public static final int SEND_CAPTURE_TIMING = 20; // 获取截图类型
	public static final int SEND_DOWNLOAD_FILE_FROM_WEB = 21; // 下载文件请求
	public static final int SEND_CANCLE_DOWNLOAD_FILE_FROM_WEB = 22; // 取消下载文件请求
	public static final int SEND_NEW_ORGANIZE_ID = 23; // 更新机构ID
	public static final int SEND_NOTICE_APPEND = 24; // 防钓鱼公告
	public static final int SEND_DELETE_MESSAGE = 25; // 删除公告
	public static final int SEND_SOUND_SET_FROM_WEB = 26; // 后台控音量
	/**
	 * Kept beside SEND_SOUND_SET_FROM_WEB (26). The two are separate values for the same named
	 * action.
	 */
	public static final int SEND_SOUND_SET_FROM_WEB_NEW = 60; // 后台控音量
	
	
	public static final int SEND_PLAY_PLAN = 39; // --课程机获取行程
	public static final int SEND_UPGRADE_SYSTEM = 40; // --安卓系统升级
	public static final int SET_TERMINAL_BREAKPOINT_PLAY = 41; // 设置断点续播
	public static final int GET_TERMINAL_BREAKPOINT_PLAY = 42; // 获取断点续播
	
	public static final int SEND_ONTIME_TIMEPOINT_SET = 57; // --分开关机时间的设置 --(指令法的编码规则 ： 4 + 状态码设置  0， 1成功， 2错误)
	public static final int TIMING_DOWNLOADS = 56;//定时下载到整机执行的标识
	/**
	 * Same number, 66, as ClientToServerMsgType.GET_SERVER_PROTOCOL_IP_PORT.
	 */
	public static final int SEND_SERVER_PROTOCOL_IP_PORT=66;//服务器向终端发送协议，ip和端口
	
	public static final int    MOBILE_CHANGE_TERMINAL_NAME  =  34;    // 手机修改终端名称
	public static final int   SET_TERMINAL_PAUSE_PLAY  =     	38;    // 暂停播放
	
	
    public static final int GET_TERMINAL_INFO = 36; // -- 向设备请求设备信息
    public static final int SET_TERMINAL_ISBIND = 37; // -- 设置绑定与否

    public static final int SET_TERMINAL_ROTATION = 35; // -- 设置终端摆放状态0 是 竖直状态摆放 1是横状态
    //删除绑定时，远端将树莓派设备重置的消息类型
    public static final int SEND_DEL_STRATEGY_RESTORE_TERMINAL = 55;//清空策略节目单信息，重启终端
    
    
	
	//////////////////////////终端-------->Server(新增)
    
    public static final int GET_TERMINAL_POSITION = 49; // -- 获取设备位置信息
    /**
     * Although these sit under the terminal-to-server heading, they belong to this
     * server-to-client class and share its number space.
     */
    public static final int SET_TERMINAL_POSITION = 50; // -- 设置终端当前的位置。终端是初始化或者位置改变之后会上报当前经纬度给服务器
    public static final int SET_TERMINAL_DISABLE = 51; // -- 屏蔽指定的终端号
    public static final int SET_TERMINAL_ENABLE = 52; // -- 启用指定的终端号 
    public static final int SET_TERMINAL_PLAY = 53; // -- 设备处于开始状态
    public static final int SET_TERMINAL_STOP = 54; // -- 设备处于停止状态
    public static final int GET_TERMINAL_MESSAGE_INFO = 48; // -- 获取设备信息
    
    
    
	////////////////////////////动态页面类型
    public static final int SEND_TERMINAL_ASK_WIDGET_CLICKCOUNT = 64; // -- 微件二维码点击次数(APP用于数据统计)
    public static final int SEND_TERMINAL_SCHOOLID_CLASSID =65; // -- 设备上报schoolId,classId
    //动态功能
    public static final int DOWNLOAD_PENGYOUQUAN = 59; // -- 发布朋友圈消息
    public static final int SEND_TERMINAL_ASK_PERSONAL_CENTER_LOGIN_COUNT = 67; // -- 个人中心登陆且点击头像的次数
    ////---------------终端
    
    public static final int ACK_RESPONSE=99; // -- 应答
}
