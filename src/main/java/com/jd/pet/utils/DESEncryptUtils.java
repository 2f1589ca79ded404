/*
 * Encrypts and decrypts strings with DES, deriving the key from the UTF-8 bytes of a text key and
 * carrying ciphertext as Base64 text. Both methods return null when either input is null or empty,
 * or when any step throws, so callers must check for null.
 */
package com.jd.pet.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * des加解密
 * */
public class DESEncryptUtils {

	private static final String CHARSET = "UTF-8";

	/**
	 * 解密
	 * 
	 * @param decryptString
	 *            要解密的字符串
	 * @param decryptKey
	 *            密钥
	 * */
	public static String decrypt(String decryptString, String decryptKey) {
		String decryptedValue = null;
		if (!TextUtils.isEmpty(decryptString) && !TextUtils.isEmpty(decryptKey)) {
			try {
				SecureRandom sr = new SecureRandom();
				// DESKeySpec uses the first eight key bytes and throws when fewer than eight are
				// given, which ends in a null result.
				DESKeySpec dks = new DESKeySpec(decryptKey.getBytes(CHARSET));
				SecretKeyFactory keyFactory = SecretKeyFactory
						.getInstance("DES");
				SecretKey securekey = keyFactory.generateSecret(dks);

				// Both methods request plain "DES", leaving mode and padding to the provider's
				// default, so their settings match.
				Cipher cipher = Cipher.getInstance("DES");
				cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
				byte[] bytesRaw = cipher.doFinal(Base64.decode(decryptString,
						Base64.DEFAULT));
				decryptedValue = new String(bytesRaw, CHARSET);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return decryptedValue;
	}

	/**
	 * 加密
	 * 
	 * @param encryptString
	 *            要加密的字符串
	 * @param encryptKey
	 *            密钥
	 * */
	public static String encrypt(String encryptString, String encryptKey) {
		String encryptedValue = null;
		if (!TextUtils.isEmpty(encryptString) && !TextUtils.isEmpty(encryptKey)) {
			try {

				SecureRandom sr = new SecureRandom();

				DESKeySpec dks = new DESKeySpec(encryptKey.getBytes(CHARSET));

				SecretKeyFactory keyFactory = SecretKeyFactory
						.getInstance("DES");
				SecretKey securekey = keyFactory.generateSecret(dks);

				Cipher cipher = Cipher.getInstance("DES");
				cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
				byte[] rawvalue = cipher.doFinal(encryptString.getBytes(CHARSET));
				// Base64.DEFAULT inserts line breaks into longer output, and the DEFAULT decode in
				// decrypt accepts them.
				encryptedValue = new String(Base64.encode(rawvalue,
						Base64.DEFAULT));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return encryptedValue;
	}

}
