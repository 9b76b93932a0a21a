/*
 * Persists values with one file per key, under the app's data cache path, named by
 * Md5Utils.getMD5String(key). Strings are stored as UTF-8 bytes, Serializable values by Java
 * serialization and bitmaps as PNG, so each getter must match the put used for that key. All
 * methods are synchronized on the single instance, so reads and writes never interleave. Nothing
 * throws to the caller: a failed write deletes the file and a failed read returns null.
 */
package com.lanbevel.setting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanbevel.application.TBApplication;
import com.lanbevel.utils.Md5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 文件缓存：每个键一个文件，存于应用的数据缓存目录，进程结束后仍在。
 */
public class CacheSetting {

	private static CacheSetting instance;

	public static synchronized CacheSetting instance() {
		if (instance == null) {
			instance = new CacheSetting();
		}
		return instance;
	}

	private File getDir() {
		// The directory is created again whenever it is missing, so puts still work after the
		// folder is removed.
		File dir = new File(TBApplication.getInstance().DATA_CACHE_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	private File getFile(String key) {
		return new File(getDir(), Md5Utils.getMD5String(key));
	}

	public synchronized void put(String key, String value) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(getFile(key));
			out.write(value.getBytes("UTF-8"));
		} catch (Exception e) {
			// Removes a partly written file so a later read finds no entry instead of truncated
			// data.
			getFile(key).delete();
		} finally {
			close(out);
		}
	}

	public synchronized void put(String key, Serializable value) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(getFile(key)));
			out.writeObject(value);
		} catch (Exception e) {
			// Closes before deleting, then nulls out so the finally block does not close a second
			// time.
			close(out);
			out = null;
			getFile(key).delete();
		} finally {
			close(out);
		}
	}

	public synchronized void put(String key, Bitmap value) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(getFile(key));
			value.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			close(out);
			out = null;
			getFile(key).delete();
		} finally {
			close(out);
		}
	}

	/** 没有缓存时返回null */
	public synchronized String getAsString(String key) {
		File file = getFile(key);
		if (!file.exists()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			// The buffer is sized from the file length. The loop stops at end of stream, and only
			// the off bytes actually read are decoded.
			byte[] data = new byte[(int) file.length()];
			int off = 0;
			while (off < data.length) {
				int n = in.read(data, off, data.length - off);
				if (n < 0) {
					break;
				}
				off += n;
			}
			return new String(data, 0, off, "UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			close(in);
		}
	}

	/** 没有缓存或读取失败时返回null */
	public synchronized Object getAsObject(String key) {
		File file = getFile(key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			// The caller must cast the result. Stored data that no longer matches its class makes
			// readObject throw, which ends here as null.
			return in.readObject();
		} catch (Exception e) {
			return null;
		} finally {
			close(in);
		}
	}

	/** 没有缓存时返回null */
	public synchronized Bitmap getAsBitmap(String key) {
		File file = getFile(key);
		if (!file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/** 清除全部缓存 */
	public synchronized void clear() {
		// listFiles gives null when the directory cannot be listed, and then nothing is deleted.
		File[] files = getDir().listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	/**
	 * Errors while closing are swallowed, so cleanup never hides the outcome of the read or write.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}
}
