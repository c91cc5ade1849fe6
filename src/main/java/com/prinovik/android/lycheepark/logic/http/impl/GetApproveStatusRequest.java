/*
 * Sends an encrypted getApproveStatus query for the id given to setUserId, then reads the approval
 * status and average score back from the reply. Both stay null unless resultCode is 0 and a
 * ReturnValue array is present.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取认证状态
 * 
 */
public class GetApproveStatusRequest extends HttpRequest {

	private String userId;

	private String approveStatus;

	private String avgScore;

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getApproveStatus");
		rootObject.put("userId", userId);
		LogX.i("test_send", rootObject.toString());
		requestParas = AES.encrypt(rootObject.toString(), new Key()
				.getPrivateKey());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		// Assigns the inherited field directly instead of going through setResultCode; a
		// non-numeric code throws NumberFormatException.
		resultCode = Integer.valueOf(rootObject
				.getString("resultCode"));
		LogX.i("test_receive", rootObject.toString());
		if (resultCode == 0) {
			if (rootObject.has("ReturnValue")) {
				JSONArray array = rootObject
						.getJSONArray("ReturnValue");
				// Only the first array element is read, so an empty array makes getJSONObject
				// throw JSONException.
				JSONObject object = array.getJSONObject(0);
				approveStatus = object.getString("approveStatus");
				avgScore = object.getString("avgScore");
			}
		}
	}

	@Override
	public String getUrl() {
		return "http://203.0.113.10:9011/business.ashx";
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getApproveStatus() {
		return approveStatus;
	}

	public String getAvgScore() {
		return avgScore;
	}

}
