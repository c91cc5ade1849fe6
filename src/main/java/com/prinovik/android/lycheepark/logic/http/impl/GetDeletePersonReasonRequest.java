/*
 * Requests the reason list with only Type getReasonToPay and no other parameters. Each ReturnValue
 * entry becomes a DeleteReason holding a sysId and a reason text. deleteReasonList stays null
 * until a reply with resultCode 0 and ReturnValue arrives.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.bean.DeleteReason;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取招聘者移除某个工作的求职者理由列表
 * 
 * 
 */
public class GetDeletePersonReasonRequest extends HttpRequest {

	private List<DeleteReason> deleteReasonList = null;

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getReasonToPay");
		LogX.i("test_send", rootObject.toString());
		requestParas = AES.encrypt(rootObject.toString(), new Key()
				.getPrivateKey());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		setResultCode(Integer.valueOf(rootObject
				.getString("resultCode")));
		// Logs the parsed reply after resultCode is set, so a reply without resultCode throws
		// before anything is logged.
		LogX.i("test_receive", rootObject.toString());
		if (resultCode == 0) {
			if (rootObject.has("ReturnValue")) {
				JSONArray array = rootObject
						.getJSONArray("ReturnValue");
				JSONObject object = null;
				// A new list is built on every successful parse, so reuse replaces earlier reasons
				// rather than appending to them.
				this.deleteReasonList = new ArrayList<DeleteReason>();
				for (int i = 0; i < array.length(); i++) {
					object = array.getJSONObject(i);
					DeleteReason reason = new DeleteReason();
					reason.setSysId(object.getString("sysId"));
					reason.setReason(object.getString("reason"));
					this.deleteReasonList.add(reason);
				}
			}
		}
	}

	/**
	 * Returns the inherited token, which this class never assigns.
	 */
	public String getToken() {
		return token;
	}

	@Override
	public String getUrl() {
		return "http://203.0.113.10:9011/business.ashx";
	}

	/**
	 * resultCode==0 可以调用此方法获取理由列表
	 */
	public List<DeleteReason> getDeleteReasonList() {
		return deleteReasonList;
	}

}
