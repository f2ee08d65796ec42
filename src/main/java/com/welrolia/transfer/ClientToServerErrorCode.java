/*
 * Integer error codes a terminal reports to the server: 400 to 503 reuse HTTP status numbers, the
 * 600s cover download setup failures and the 700s cover install, duplicate and download queue
 * outcomes.
 */
package com.welrolia.transfer;

public class ClientToServerErrorCode {

	public  static  final int  APPINSTALL_FAILED = 702;	// app失败
	public  static  final int  MD5VALUE_REPETE = 701;	// MD5重复
	/**
	 * 700 is the catch-all for failures that have no more specific code.
	 */
	public  static  final int  UNKNOW_ERROR = 700;	// 未知错误
	public  static  final int  DOWNLOAD_URL_ILLEGAL = 600;	// 下载地址参数错误
	public  static  final int  STORAGE_NOT_ENOUGH = 601;	// 磁盘空间不足
	public  static  final int  TIMEOUT = 602;	// 连接超时
	
	public  static  final int  BAD_REQUEST = 400; // 请求参数错误，执行不了
	public  static  final int  FORBIDDEN = 403; //  指挥中心没有权限调用此服务器
	public  static  final int  NOT_FOUND = 404;  // 资源没找到
	public  static  final int  SERVER_ERROR = 500;  // 服务器系统错误 
	public  static  final int  SERVER_UNAVAILABLE = 503;  // 服务器停机维护，或者过载
	public  static  final int  RANGE_NOT_SATISFIABLE = 416;  // 下载请求的范围不合法
	
	/**
	 * Codes 704 to 707 are listed out of order, but no two constants in this class share a value,
	 * so each code maps back to one name.
	 */
	public  static  final int  REPATE_DOWNLOAD_PROGRAM = 705;  // 节目重复下载
	public  static  final int  CANCLE_DOWNLOAD = 707;  // 终端正在下载,而指挥中心要求取消
	public  static  final int  WAITTING_DOWNLOADING = 704;  // 终端正在下载,指挥中心后来又要求下载此节目，而此在序列中，将放到最后下载       
	public  static  final int  VIDEO_NOT_PALY = 706;  // 这个节目不能播放，即不能下载
	
}
