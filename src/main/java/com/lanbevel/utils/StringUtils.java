/*
 * String helpers: empty checks, API URLs built from the server base and string resources, file
 * sizes and byte-count text, upload file names, HTML escaping, and conversion between task
 * interval labels and day counts through two parallel arrays.
 */
package com.lanbevel.utils;

import android.content.Context;

import com.lanbevel.entity.RequestUri;
import com.lanbevel.setting.TBConstants;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 字符串工具：判空、接口地址、文件大小、上传文件名、任务间隔文字与天数互转。
 */
public class StringUtils {

	/** 任务间隔的文字，与task_add_dialog中的选项一致 */
	private static final String[] PLAN_LABELS = { "每天", "每两天", "每三天", "每周", "每两周", "每月" };
	/** 与PLAN_LABELS一一对应的间隔天数 */
	private static final String[] PLAN_DAYS = { "1", "2", "3", "7", "14", "30" };

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 接口地址 = 服务器地址 + 配置文件中的接口路径
	 */
	public static String getUrl(Context context, int urlid) {
		return TBConstants.SERVER + context.getString(urlid);
	}

	/**
	 * 接口地址，路径中的{key}占位符换成列表中对应的值
	 */
	public static String getUrl(Context context, int urlid, List<RequestUri> uriList) {
		String url = getUrl(context, urlid);
		if (uriList != null) {
			for (RequestUri uri : uriList) {
				// Every occurrence of "{key}" is replaced; for example, key "id" with value 5
				// turns ".../{id}/info" into ".../5/info", and keys that are not found leave the
				// URL as it is.
				url = url.replace("{" + uri.getKeyvar() + "}", String.valueOf(uri.getValuevar()));
			}
		}
		return url;
	}

	/** 文件或目录的总字节数 */
	public static long getFileSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// Directories are summed recursively, and an unreadable directory, where listFiles returns
		// null, counts as 0.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFileSize(f);
			}
		}
		return size;
	}

	/** 字节数转成显示文字，如 "12.5kb"、"3.2MB" */
	public static String getbytes2kb(long bytes) {
		float kb = bytes / 1024f;
		// For example, 1536 bytes gives "1.5kb", and 1048576 bytes reaches 1024 kb and gives
		// "1.0MB".
		if (kb >= 1024) {
			return String.format(Locale.CHINA, "%.1fMB", kb / 1024f);
		}
		return String.format(Locale.CHINA, "%.1fkb", kb);
	}

	/**
	 * 生成上传文件的唯一文件名
	 * @param suffix 文件名后缀，可为null
	 */
	public static String getQiNiuFileKey(String suffix) {
		// The 32 hex digits of a random UUID, with dashes removed and the suffix, such as ".jpg",
		// appended.
		String key = UUID.randomUUID().toString().replace("-", "");
		return suffix == null ? key : key + suffix;
	}

	/** html特殊字符转义 */
	public static String htmlEscape(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(str.length());
		// Each character is checked only once, so the "&" of an entity just inserted is never
		// escaped again.
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
				case '&':
					sb.append("&amp;");
					break;
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				case '"':
					sb.append("&quot;");
					break;
				case '\'':
					sb.append("&#39;");
					break;
				default:
					sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 间隔文字转天数，如"每两周"为"14"；其他形如"每N天"的取N，无法识别时为"1"
	 */
	public static String getPlanIntervalDays(String label) {
		for (int i = 0; i < PLAN_LABELS.length; i++) {
			if (PLAN_LABELS[i].equals(label)) {
				return PLAN_DAYS[i];
			}
		}
		// Labels outside the table, such as "每5天", give "5"; null and anything else fall through
		// to "1".
		if (label != null && label.matches("每\\d+天")) {
			return label.substring(1, label.length() - 1);
		}
		return "1";
	}

	/**
	 * 天数转间隔文字，如"14"为"每两周"；其他天数为"每N天"
	 */
	public static String getPlanDay(String days) {
		for (int i = 0; i < PLAN_DAYS.length; i++) {
			if (PLAN_DAYS[i].equals(days)) {
				return PLAN_LABELS[i];
			}
		}
		// Day counts outside the table are wrapped; for example, "5" gives "每5天", which
		// getPlanIntervalDays turns back into "5".
		return "每" + days + "天";
	}
}
