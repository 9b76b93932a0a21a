/*
 * Empties a cache directory by deleting its contents recursively.
 */
package com.lanbevel.utils;

import java.io.File;

/**
 * 缓存清理。
 */
public class DataCleanUtils {

	/** 删除目录下的全部文件，保留目录本身 */
	public static void cleanCustomCache(String filePath) {
		if (filePath == null) {
			return;
		}
		deleteFilesByDirectory(new File(filePath));
	}

	private static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			File[] files = directory.listFiles();
			// listFiles returns null on an I/O error, which ends the cleanup of that directory.
			if (files == null) {
				return;
			}
			for (File item : files) {
				if (item.isDirectory()) {
					// Subdirectories are emptied first because File.delete cannot remove a
					// directory that still has contents.
					deleteFilesByDirectory(item);
				}
				item.delete();
			}
		}
	}
}
