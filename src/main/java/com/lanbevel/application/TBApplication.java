/*
 * Application subclass that sets up shared state in onCreate. It stores a static instance, builds
 * cache directories under external or internal cache storage, reads the version code and screen
 * size into static fields, and initialises ImageLoader with a disk cache in IMG_CACHE_PATH. It
 * also provides the display options used by the adapters. It keeps a list of live activities:
 * every lookup first prunes entries that are finishing or destroyed, and the activities can then
 * be finished by class, all but one class, or all at once before the process is killed.
 */
package com.lanbevel.application;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 应用入口：保存Activity栈、日期格式、缓存路径与屏幕尺寸，并初始化图片加载器。
 */
public class TBApplication extends Application {

	/**
	 * Set in onCreate; getInstance returns null before that.
	 */
	private static TBApplication instance;

	/** 缓存根目录（以/结尾） */
	public static String CachePath = "";
	/** 版本号 */
	public static int appV;
	/** 屏幕宽高（像素） */
	public static int screenW;
	/**
	 * Read from display metrics once at startup and not updated afterwards.
	 */
	public static int screenH;

	/** 2016-03-05 */
	public SimpleDateFormat DateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	/** 2016-3-5，日历控件的日期键 */
	public SimpleDateFormat DateSingleFormat = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
	/** 03.05 */
	public SimpleDateFormat DateMDFormat = new SimpleDateFormat("MM.dd", Locale.CHINA);
	/** 2016.03.05 */
	public SimpleDateFormat DateSpotFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);

	/** 图片缓存路径（xUtils） */
	public String IMG_RCACHE_PATH;
	/** 图片缓存路径（ImageLoader） */
	public String IMG_CACHE_PATH;
	/** 数据缓存路径 */
	public String DATA_CACHE_PATH;
	/** 安装包下载路径 */
	public String APK_PATH;
	/** 数据库路径 */
	public String DB_PATH;
	/** 异常日志路径 */
	public String EXCEPTION_PATH;

	/**
	 * Holds strong references to activities. prune drops those that are finishing or destroyed
	 * before most operations.
	 */
	private List<Activity> activityList = new ArrayList<Activity>();

	public static TBApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before path and loader setup, so code called from them can already use
		// getInstance.
		instance = this;
		initPath();
		try {
			// If the package info cannot be read, the version is 0.
			appV = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (Exception e) {
			appV = 0;
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenW = dm.widthPixels;
		screenH = dm.heightPixels;
		initImageLoader();
	}

	private void initPath() {
		// getExternalCacheDir returns null when external storage is unavailable, so the internal
		// cache directory is used instead.
		File dir = getExternalCacheDir();
		if (dir == null) {
			dir = getCacheDir();
		}
		// Ends with a separator. For example, ".../cache/" makes makeDir("img") return
		// ".../cache/img/".
		CachePath = dir.getAbsolutePath() + File.separator;
		IMG_RCACHE_PATH = makeDir("imgr");
		IMG_CACHE_PATH = makeDir("img");
		DATA_CACHE_PATH = makeDir("data");
		APK_PATH = makeDir("apk");
		DB_PATH = makeDir("db");
		EXCEPTION_PATH = makeDir("exception");
	}

	private String makeDir(String name) {
		File f = new File(CachePath, name);
		// The mkdirs result is ignored; an existing directory simply stays.
		f.mkdirs();
		return f.getAbsolutePath() + File.separator;
	}

	private void initImageLoader() {
		// The disk cache uses IMG_CACHE_PATH, so initPath must run before this.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(new File(IMG_CACHE_PATH)))
				.defaultDisplayImageOptions(getImageOptions(null))
				.build();
		// 重新创建应用时换用新的配置
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 普通图片显示参数
	 * @param defaultImg 加载中、地址为空和加载失败时显示的图片，可为null
	 */
	public DisplayImageOptions getImageOptions(Drawable defaultImg) {
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888 and has no alpha. With a null
		// defaultImg, nothing is shown while loading, for an empty URI or on failure.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImg)
				.showImageForEmptyUri(defaultImg)
				.showImageOnFail(defaultImg)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * 梦想广场图片显示参数，按控件大小精确缩放
	 * @param defaultImg 加载中、地址为空和加载失败时显示的图片，可为null
	 */
	public DisplayImageOptions getSquareImageOptions(Drawable defaultImg) {
		// Same as getImageOptions, except that ImageScaleType.EXACTLY decodes the image to the
		// exact target size.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImg)
				.showImageForEmptyUri(defaultImg)
				.showImageOnFail(defaultImg)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	// ====================Activity栈====================

	/** 去掉已结束的Activity */
	private void prune() {
		Iterator<Activity> it = activityList.iterator();
		while (it.hasNext()) {
			Activity a = it.next();
			if (a.isFinishing() || a.isDestroyed()) {
				it.remove();
			}
		}
	}

	public void addActivity(Activity activity) {
		prune();
		// Adding an activity already in the list has no effect.
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/** 结束该类的Activity */
	public void toFinish(Class<?> clazz) {
		prune();
		Iterator<Activity> it = activityList.iterator();
		while (it.hasNext()) {
			Activity a = it.next();
			if (a.getClass().equals(clazz)) {
				// Removing through the iterator before calling finish avoids a
				// ConcurrentModificationException during the loop.
				it.remove();
				a.finish();
			}
		}
	}

	/** 结束该类以外的Activity */
	public void finishOthers(Class<?> clazz) {
		prune();
		Iterator<Activity> it = activityList.iterator();
		while (it.hasNext()) {
			Activity a = it.next();
			if (!a.getClass().equals(clazz)) {
				// Every activity whose class differs from clazz is removed and finished; matching
				// ones stay.
				it.remove();
				a.finish();
			}
		}
	}

	/** 结束全部Activity */
	public void finishAll() {
		// Iterating over a copy means any change to activityList during the finish calls cannot
		// break the loop. There is no prune here, so activities already finishing are also passed
		// to finish again.
		for (Activity a : new ArrayList<Activity>(activityList)) {
			a.finish();
		}
		activityList.clear();
	}

	/** 栈中是否有该类的Activity */
	public boolean hasClazz(Class<?> clazz) {
		prune();
		for (Activity a : activityList) {
			if (a.getClass().equals(clazz)) {
				return true;
			}
		}
		return false;
	}

	/** 退出应用 */
	public void exit() {
		finishAll();
		// The process is killed right after the finish requests, so anything that would run later
		// in those activities does not get to run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
