/*
 * Static entry point that passes the Context, request and reply Message straight to
 * HttpUtil.sendRequest.
 */
package com.prinovik.android.lycheepark.logic.http;

import android.content.Context;
import android.os.Message;

public class RequestManager {

	public static void sendRequest(Context context, HttpRequest request,
			Message msg) {
		HttpUtil.sendRequest(context, request, msg);		
	}

}
