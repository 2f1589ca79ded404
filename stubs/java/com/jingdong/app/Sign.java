/*
 * Stands in for com.jingdong.app.Sign, the request signer (it can't be had). A plain stand-in
 * written from the app's callers (SignUtils), with its own scheme, not the original's: sign is
 * the SHA-256 hex of "key=value&" for each key in order, followed by "sv=" and the version.
 */
package com.jingdong.app;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Sign {

	private static final String VERSION = "100";

	/**
	 * @return sign, sv and st in that order; the map's toString is "{sign=.., sv=.., st=..}",
	 *         st being the current time in milliseconds
	 */
	public static Map<String, String> getSignMap(Map<String, String> values, List<String> keys) {
		StringBuilder text = new StringBuilder();
		for (String key : keys)
			text.append(key).append('=').append(values.get(key)).append('&');
		text.append("sv=").append(VERSION);

		Map<String, String> result = new LinkedHashMap<String, String>();
		result.put("sign", sha256Hex(text.toString()));
		result.put("sv", VERSION);
		result.put("st", String.valueOf(System.currentTimeMillis()));
		return result;
	}

	private static String sha256Hex(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest)
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
