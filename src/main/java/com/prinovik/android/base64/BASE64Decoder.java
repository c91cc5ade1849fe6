/*
 * Decodes Base64 text with Android's decoder, rethrowing its malformed-input error as
 * CEFormatException with the same message.
 */
package com.prinovik.android.base64;

import android.util.Base64;

import java.io.IOException;

/**
 * Base64解码, 忽略换行和空白
 */
public class BASE64Decoder {

	public byte[] decodeBuffer(String data) throws IOException {
		try {
			return Base64.decode(data, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new CEFormatException(e.getMessage());
		}
	}
}
