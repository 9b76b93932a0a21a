// Stand-in for Qiniu 7.0.9 Etag: the Qiniu etag of a file. 4 MiB blocks; one block (or none):
// 0x16 + SHA1(block), several: 0x96 + SHA1(the blocks' SHA1s); then URL-safe Base64 with padding.
package com.qiniu.android.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public final class Etag {

	private static final int BLOCK_SIZE = 4 * 1024 * 1024;

	public static String file(File file) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			MessageDigest all = MessageDigest.getInstance("SHA-1");
			byte[] block = new byte[BLOCK_SIZE];
			byte[] last = sha1(block, 0);
			int blocks = 0;
			int n;
			while ((n = in.readNBytes(block, 0, BLOCK_SIZE)) > 0) {
				last = sha1(block, n);
				all.update(last);
				blocks++;
			}
			byte[] etag = new byte[21];
			etag[0] = (byte) (blocks > 1 ? 0x96 : 0x16);
			System.arraycopy(blocks > 1 ? all.digest() : last, 0, etag, 1, 20);
			return Base64.getUrlEncoder().encodeToString(etag);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] sha1(byte[] data, int length) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("SHA-1");
		digest.update(data, 0, length);
		return digest.digest();
	}
}
