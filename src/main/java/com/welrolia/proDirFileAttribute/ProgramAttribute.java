package com.welrolia.proDirFileAttribute;

/**
 * 目录的属性类,主要包括三部分:1.索引/各个属性在节目夹名称中的位置,名称分割顺序参考后台.
 *                2.节目标识: 取得是具体的节目标识符                   
 *                3.某个文件夹用到的常量: 比如Message.xml,属于Message文件夹中的文件
 * 实现的功能:1.根据节目的路径找出节目的名字
 *          2.判断一个节目是否是自有节目
 */
public class ProgramAttribute {
	
	/*****  ******** 节目的属性类: 关于节目夹的属性解析*********************************/
	//先要解析每个属性的具体索引
		public static int IndexOfType = 15; // 节目类型索引(表示该节目是哪一类型的节目:O = 自有节目，S = 素材)
		/**
		 * Folder name layout: end time at index 14, type letter at 15, program name from 17.
		 */
		public static int IndexOfEndTime = 14; // 结束时间索引
		
		public static int IndexOfTheBeginningOfProName = 17;//节目名称开始计数的位置
		
		public static char FlagOfOPro = 'O'; // 自有节目
		public static char FlagOfNPro = 'N'; // 普通节目
		public static char FlagOfEPro = 'E'; // 紧急节目
		public static char FlagOfSPro = 'S'; // 素材
		public static char FlagOfMessage = 'M'; // 留言
		public static char FlagOfPlan = 'P'; // 计划
		public static char FlagOfClass = 'B';  //班牌
	
	/*****  ********  关于用到的各个文件的名称********************************/
		
	public static String MessageXmlName = "Message.xml";
	
	/**
	 * 根据节目夹的路径截取节目名称
	 * @param path
	 * @return如果path为空,返回null
	 */
	public static String getProNameByPath(String path){
		String[] temp;
		String proname= null;
		if(path != null){
			// split drops trailing empty strings, so "a/b/" yields "b", and "" yields "".
			temp = path.split("/");
			proname = temp[temp.length -1];
		}
	    return proname;
	}
	
	/**
	 * 根据节目夹的路径截取节目名称,如果类型为O,那么返回的是节目名称,否则返回null
	 * @param path
	 * @return
	 */
	public static String getOProNameByPath(String path){
		String proname = getProNameByPath(path);
		// A name too short to hold a type letter is neither kind.
		if(proname!= null && proname.length() > IndexOfType){
			char ctype = proname.charAt(IndexOfType);
			if(ctype == FlagOfOPro){
				return proname;
			}else{
				return null;
			}
		}
		return null;
	}
	
	/**
	 * 根据节目夹的路径截取节目名称,如果类型为O或者E,那么返回的是节目名称,否则返回null
	 * @param path
	 * @return
	 */
	public static String getEOProNameByPath(String path){
		String proname = getProNameByPath(path);
		// A name too short to hold a type letter is neither kind.
		if(proname!= null && proname.length() > IndexOfType){
			char ctype = proname.charAt(IndexOfType);
			if(ctype == FlagOfOPro || ctype == FlagOfEPro){
				return proname;
			}else{
				return null;
			}
		}
		return null;
	}
	
	
	/**
	 * 判断一个节目是否是自有节目
	 * @return
	 */
	public static Boolean isOPro(String proname){
		// Returns false for null and never returns null. Names too short to hold a type letter return false.
		Boolean flage = false;
		char ctype;
		if(proname == null || proname.length() <= IndexOfType){
			return flage;
		} else {
			ctype = proname.charAt(IndexOfType);
			if(ctype == FlagOfOPro){
				flage = true;
			}else{
				flage = false;
			}
		}
		return flage;
	}
	
	/**
	 * 判断一个节目是否是自有节目或者是紧急节目
	 * @return
	 */
	public static Boolean isEOPro(String proname){
		Boolean flage = false;
		char ctype;
		if(proname == null){
			return flage;
		} else {
			// Names too short to hold a type letter count as neither kind.
			if(proname.length() > IndexOfType ){
				 ctype = proname.charAt(IndexOfType);
			}else {
				return flage;
			}
			if(ctype == FlagOfOPro || ctype == FlagOfEPro){
				flage = true;
			}else{
				flage = false;
			}
		}
		return flage;
	}

}
