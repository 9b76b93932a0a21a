/*
 * Keeps app-wide key names for preferences, cache entries and intent extras, plus mutable flags
 * shared across screens through one lazily created instance. SERVER and IMG7NIUYUN are static and
 * set when the class loads. VersionUrl is an instance field computed from SERVER when the
 * singleton is first built. Because these derived values are copies, a server change must go
 * through setServer, which rewrites all three. Assigning SERVER alone leaves the other two on the
 * old base.
 */
package com.lanbevel.setting;

import android.graphics.Bitmap;

/**
 * 全局常量：偏好、缓存与页面传值的键名，服务器地址，以及几个跨页面共用的状态标志。
 * 服务器地址来自系统属性 "tb.server"（默认 http://localhost:8080），可用 setServer 改指。
 */
public class TBConstants {

	/** 服务器根地址 */
	public static String SERVER = System.getProperty("tb.server", "http://localhost:8080");
	/** 图片地址前缀，图片地址 = IMG7NIUYUN + 文件key */
	public static String IMG7NIUYUN = SERVER + "/img/";

	private static TBConstants instance;

	/**
	 * All screens read and change the flag fields on this one instance, so a value set on one page
	 * is seen by the next.
	 */
	public static synchronized TBConstants instance() {
		if (instance == null) {
			instance = new TBConstants();
		}
		return instance;
	}

	/** 改指服务器，图片前缀与版本检查地址随之改变 */
	public static void setServer(String base) {
		SERVER = base;
		IMG7NIUYUN = base + "/img/";
		// Set here because VersionUrl was fixed when the singleton was built. Calling instance()
		// also creates the singleton if it does not exist yet.
		instance().VersionUrl = base + "/version";
	}

	/** 版本检查地址 */
	public String VersionUrl = SERVER + "/version";
	/** 推送渠道号，只显示本渠道的推送 */
	public int channelVersion = 1;

	/** 短信验证码服务的应用key */
	public String MOB_APP_KEY = "MOB_APP_KEY";
	public String MOB_APP_SECRET = "MOB_APP_SECRET";

	// ====================偏好键====================
	public String ACCESSTOKEN = "ACCESSTOKEN";
	public String ACCESSTOKEN_EXPERISE = "ACCESSTOKEN_EXPERISE";
	public String DEVICEID = "DEVICEID";
	public String USERTOKEN = "USERTOKEN";
	public String FILETOKEN = "FILETOKEN";
	public String FILETOKEN_EXPERISE = "FILETOKEN_EXPERISE";
	public String SERVERTIME = "SERVERTIME";
	public String SMSTIME = "SMSTIME";
	public String lOGINACCOUNT = "lOGINACCOUNT";
	public String AgeId = "AgeId";
	public String AutoCheck = "AutoCheck";
	public String TEMPIMGFILE = "TEMPIMGFILE";

	// ====================缓存键====================
	public String UPDATE_TIME = "UPDATE_TIME";
	public String LEAD_STEP_ONE = "LEAD_STEP_ONE";
	public String HEADIMG = "HEADIMG";
	/** 未设置头像时上传的默认头像标记 */
	public String HEADIMGDEFAULT = "HEADIMGDEFAULT";

	// ====================页面传值键====================
	public String ARTICLEID = "ARTICLEID";
	public String ARTICLE_NAME = "ARTICLE_NAME";
	public String TaskId = "TaskId";
	public String TaskType = "TaskType";
	public String TargetId = "TargetId";
	public String CheckState = "CheckState";
	public String CITY = "CITY";
	public String PROVENCE = "PROVENCE";
	public String DreamType = "DreamType";
	public String DreamScope = "DreamScope";
	public String DreamSort = "DreamSort";

	// ====================状态标志====================
	/** 梦想卡片点击锁：1可点 */
	public int ISCLICK = 1;
	/** 梦想详情按钮锁：1可点 */
	public int DREAM_ISCLICK = 1;
	/** 梦想提交锁：1空闲，2提交中 */
	public int IS_ADD_DREAM = 1;
	/** 任务保存锁：1空闲，2保存中 */
	public int IS_SAVE_TASK = 1;
	/** 我的梦想需刷新：2需要刷新 */
	public int IS_REFRESH_MYDREAM = 1;
	/** 成长币需刷新：2需要刷新 */
	public int IS_REFRESH_GROWTHCOIN = 1;
	/** 梦想卡片之间传递的图片 */
	public Bitmap dreamBitmap;

}
