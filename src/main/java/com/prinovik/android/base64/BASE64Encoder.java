/*
 * Encodes bytes as line-wrapped Base64, trimming the trailing newline.
 */
package com.prinovik.android.base64;

import android.util.Base64;

/**
 * Base64编码, 每76个字符换行
 */
public class BASE64Encoder {

	public String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.DEFAULT).trim();
	}
}
