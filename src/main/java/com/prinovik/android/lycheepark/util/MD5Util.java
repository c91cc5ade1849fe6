/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lowercase hex characters, or returns an empty
 * string if hashing fails.
 */
package com.prinovik.android.lycheepark.util;

import java.security.MessageDigest;

/**
 * MD5摘要
 */
public class MD5Util {

	/** 32位小写十六进制 */
	public static String string2MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps negative bytes from printing sign-extended.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
