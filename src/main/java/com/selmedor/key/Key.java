/*
 * Supplies the fixed string that request classes pass to AES.encrypt as the key.
 */
package com.selmedor.key;

/**
 * 请求参数加密用的密钥
 */
public class Key {

	private static final String PRIVATE_KEY = "b7Md4Py3Pn2Tm6An";

	public String getPrivateKey() {
		return PRIVATE_KEY;
	}
}
