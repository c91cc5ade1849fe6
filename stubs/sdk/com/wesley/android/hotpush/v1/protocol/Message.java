package com.wesley.android.hotpush.v1.protocol;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the HotPush SDK's message: a body of key=value pairs joined by '&'.
 */
public class Message {

	public static Map<String, String> getKV(byte[] body) {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : new String(body).split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				map.put(pair.substring(0, i), pair.substring(i + 1));
			}
		}
		return map;
	}
}
