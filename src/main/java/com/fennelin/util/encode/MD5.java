package com.fennelin.util.encode;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * 字符串的MD5值（32位小写十六进制）
	 */
	public static String MD5Encode(String origin) {
		if (origin == null) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(origin.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
