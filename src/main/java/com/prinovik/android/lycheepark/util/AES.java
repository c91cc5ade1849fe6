/*
 * Encrypts text with AES in ECB mode with PKCS5 padding, using the UTF-8 bytes of key, and returns
 * the ciphertext as Base64 text.
 */
package com.prinovik.android.lycheepark.util;

import com.prinovik.android.base64.BASE64Encoder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密 (ECB, PKCS5Padding), 结果为Base64文本
 */
public class AES {

	public static String encrypt(String content, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// AES accepts only 16, 24 or 32 key bytes; other lengths fail here and surface as
			// IllegalStateException.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
			return new BASE64Encoder().encode(cipher.doFinal(content.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
