/*
 * Encrypts and decrypts strings in JNCryptor's AES-256 format using the password held in key,
 * carrying the cipher bytes as Base64 text. Both methods return null when JNCryptor raises
 * CryptorException or returns no bytes.
 */
package com.lanbevel.utils;

import android.util.Base64;

import org.cryptonode.jncryptor.AES256JNCryptor;
import org.cryptonode.jncryptor.CryptorException;
import org.cryptonode.jncryptor.JNCryptor;

public class AESUtils {

	public static final String key = "YOUR_AES_PASSWORD";

	public static String Encrypt(String content) {
		JNCryptor cryptor = new AES256JNCryptor();
		byte[] plaintext = content.getBytes();

		try {
			byte[] ciphertext = cryptor.encryptData(plaintext, key.toCharArray());
			if (ciphertext != null) {
				return Base64.encodeToString(ciphertext, Base64.DEFAULT);
			}
		} catch (CryptorException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String Decrypt(String content) {
		String plaintext = null;
		// A null input returns null without building a cryptor.
		if (content != null) {
			JNCryptor cryptor = new AES256JNCryptor();
			try {
				byte[] cipherBytes = Base64.decode(content, Base64.DEFAULT);
				byte[] resultByte = cryptor.decryptData(cipherBytes, key.toCharArray());
				if (resultByte != null) {
					plaintext = new String(resultByte);
				}
			} catch (CryptorException e) {
				e.printStackTrace();
			}
		}

		return plaintext;
	}

}
