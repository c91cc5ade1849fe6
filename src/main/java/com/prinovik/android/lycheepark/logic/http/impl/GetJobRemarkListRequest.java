/*
 * Requests the job remark list with flag "0" and keeps ReturnValue as one raw string instead of
 * parsing it into objects. returnValue stays null unless the reply has resultCode 0 and includes
 * ReturnValue. The jobremarks field is never read or written.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取工作评价列表
 * 
 * 
 */
public class GetJobRemarkListRequest extends HttpRequest {

	private String jobremarks;

	private String returnValue;

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getJobRemarkList");
		rootObject.put("flag", "0");
		LogX.i("test_send", rootObject.toString());
		requestParas = AES.encrypt(rootObject.toString(), new Key()
				.getPrivateKey());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		setResultCode(Integer.valueOf(rootObject
				.getString("resultCode")));
		if (resultCode == 0 && rootObject.has("ReturnValue")) {
			// Stored as-is; callers that need entries must parse this string themselves.
			returnValue = rootObject.getString("ReturnValue");
		}
	}

	public String getReturnValue() {
		return returnValue;
	}

	@Override
	public String getUrl() {
		return "http://203.0.113.10:9011/business.ashx";
	}

	/**
	 * token is inherited and never set in this class.
	 */
	public String getToken() {
		return token;
	}

}
