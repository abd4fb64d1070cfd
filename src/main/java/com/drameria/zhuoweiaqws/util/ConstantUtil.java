/*
 * Holds shared constants for the app: the database name, preference and XML key names, app type
 * and lock-status codes, page indexes, and content category, length and read-status codes with
 * their display labels. The nested system class keeps mutable static settings with defaults.
 * Because those settings live in static fields, they are process-wide and go back to their
 * defaults whenever the process restarts unless something sets them again.
 */
package com.drameria.zhuoweiaqws.util;

public class ConstantUtil {
	
	/**
	 * 数据库名
	 */
	public final static String DB_NAME = "anylocker.db";
	
	/**
	 * android xml标签
	 */
	public final static String XML_NODE_PASSWORD = "password";
	/**
	 * Key names used to store password, security-question and settings entries.
	 */
	public final static String XML_NODE_SELF_PROBLEM = "self_problem";
	public final static String XML_NODE_SELF_ANSWER = "self_answer";
	public final static String XML_NODE_SELF_PASSWORD = "self_password";
	public final static String XML_NODE_BOOTOP = "boot_op";
	public final static String XML_NODE_VALIDATE_EVERYTIME = "validate_every_time";
	public final static String XML_NODE_VALIDATE_COUNT = "validate_count";
	public final static String XML_NODE_KILL_PROCESS = "kill_process";
	public final static String XML_NODE_INIT_DB_APP = "init_db_app";//是否已初始化数据库应用程序
	
	/**
	 * 应用锁系统配置类
	 */
	public static class system{
		
		public static boolean isValidateEveryTime() {
			return isValidateEveryTime;
		}
		public static void setValidateEveryTime(boolean isValidateEveryTime) {
			system.isValidateEveryTime = isValidateEveryTime;
		}
		public static boolean isExit_op() {
			return isExit_op;
		}
		public static void setExit_op(boolean isExitOp) {
			isExit_op = isExitOp;
		}
		public static boolean isBoot_op() {
			return isBoot_op;
		}
		public static void setBoot_op(boolean isBootOp) {
			isBoot_op = isBootOp;
		}
		public static int getValidateCount() {
			return validateCount;
		}
		public static void setValidateCount(int validateCount) {
			system.validateCount = validateCount;
		}
		public static boolean isKill_Process() {
			return isKill_Process;
		}
		public static void setKill_Process(boolean isKillProcess) {
			isKill_Process = isKillProcess;
		}
		
		/**
		 * Defaults: check on every launch, a count of 5, start at boot on, kill process off, exit
		 * option off.
		 */
		private static boolean isValidateEveryTime = true;
		private static boolean isExit_op = false;
		private static boolean isBoot_op = true;
		private static int validateCount = 5;
		private static boolean isKill_Process = false;
	}
	
	/**
	 * 保护应用类型
	 * APP_PROTECT表示登录应用锁
	 * FILE_PROTECT表示登录文件保险箱
	 */
	public final static int LOGIN_TO_APP_PROTECT = 0;
	public final static int LOGIN_TO_FILE_PROTECT = 1;
	
	
	/**
	 * 应用程序信息
	 */
	public static final String APP_TYPE = "app_type";
	/**
	 * AppManagerUntil's type filters only ever match 1 or 2, so passing APP_TYPE_ALL (0) there
	 * yields empty lists.
	 */
	public static final int APP_TYPE_ALL = 0;
	public static final int APP_TYPE_SYSTEM = 2;
	public static final int APP_TYPE_USER = 1;
	public static final int APP_TYPE_KEEP_APP = 4;//保留应用
	
	public static final String APP_STATUS = "app_status";
	/**
	 * Status codes run 1 to 3; AppManagerUntil assigns APP_STATUS_UNLOCK (2) to every installed
	 * program it lists.
	 */
	public static final int APP_STATUS_LOCK = 1;
	public static final int APP_STATUS_UNLOCK = 2;
	public static final int APP_STATUS_HIDE = 3;
	
	/**
	 * 暴露的ICON的宽高
	 */
	public static final int ICON_WIDTH = 60;
	/**
	 * Same 60x60 size that AppManagerUntil writes as local literals when scaling icons.
	 */
	public static final int ICON_HEIGHT=60;
	
	/**
	 * 验证的应用名称和应用包名
	 */
	public static final String VALIDATE_PACKAGE_NAME = "package_name";
	public static final String VALIDATE_APP_NAME = "app_name";
	
	/**
	 * 允许加密的文件目录
	 */
	public static final String ALLOW_ENCRY_FOLDER = "allow_encry_folder";
	
	/**
	 * 允许递归加密的文件目录
	 */
	public static final String ALLOW_ENCRY_RECURSION_FOLDER = "allow_encry_recursion_folder";
	
	/**
	 * 导入文件后 是否自动删除原文件
	 */
	public static final String AUTO_DELETE_ORIGINAL_FILE = "auto_delete_original_file";
	
	/**
	 * 导出文件后 是否自动删除被加密文件
	 */
	public static final String AUTO_DELETE_ORIGINAL_ENCRYFILE = "auto_delete_original_encryfile";
	
	/**
	 * 页面标记及其索引
	 */
	public static final String INDEX_ACTIVITY = "index_activity";
	/**
	 * Each page has a string key paired with an index from 0 to 3.
	 */
	public static final int INDEX_ACTIVITY_INDEX = 0;
	
	public static final String TYPE_ACTIVITY = "type_activity";
	public static final int TYPE_ACTIVITY_INDEX = 1;
	
	public static final String RANK_ACTIVITY = "rank_activity";
	public static final int RANK_ACTIVITY_INDEX = 2;
	
	public static final String LOCAL_MANAGER_ACTIVITY = "loca_manager_activity";
	public static final int LOCAL_MANAGER_ACTIVITY_INDEX = 3;
	
	public static final String GET_type = "get_type";
	public static final int GET_type_NORMAL = 0;
	public static final int GET_type_NEXT = 1;
	public static final int GET_type_PRE = 2;
	
	public static final String CONTENT_TYPE = "content_type";
	public static final int CONTENT_TYPE_TEXT = 0;
	public static final int CONTENT_TYPE_HTML = 1;
	
	public static final String TYPE = "type";
	public static final int TYPE_JOKE = 0;
	public static final int TYPE_YULU = 1;
	public static final int TYPE_JINGYU = 2;
	public static final int TYPE_JIZHUANWAN = 3;
	
	/**
	 * The entry at each TYPE_* code is that type's label, so TYPE_JOKE (0) reads the first one;
	 * codes and array order must stay in step.
	 */
	public static final String[] TYPE_VALUE = {"笑话","职场语录","人生警语","脑筋急转弯",};
	
	public static final String LENGTH = "jlength";
	public static final int LENGTH_DUAN = 0;
	public static final int LENGTH_ZHONG = 1;
	public static final int LENGTH_CHANG = 2;
	
	/**
	 * Indexed by the LENGTH_* codes 0 to 2 in the same way.
	 */
	public static final String[] LENGTH_VALUE = {"短篇","中篇","长篇",};
	
	public static final String STATUS = "jstatus";
	public static final int STATUS_NORMAL = 0;
	public static final int STATUS_READED = 1;
	public static final int STATUS_COLLECTION = 2;
	
	/**
	 * Indexed by the STATUS_* codes, so STATUS_COLLECTION (2) maps to the third label.
	 */
	public static final String[] STATUS_VALUE = {"未读","已读","收藏",};
	
	public static final double SCALE = 0.98;
	
}
