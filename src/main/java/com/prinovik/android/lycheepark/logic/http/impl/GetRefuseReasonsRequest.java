/*
 * Builds the encrypted request for the reasons a user can give when refusing an applicant, and
 * turns the server's JSON reply into RefuseReason objects. createRequestBody puts Type and userId
 * into a JSON object, logs it and stores its AES-encrypted text, keyed with the Key string, in the
 * inherited requestParas. parseResponse reads the inherited responseContent, so the reply must
 * already be stored there.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.bean.RefuseReason;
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
 * 获取拒绝申请人的理由列表
 */
public class GetRefuseReasonsRequest extends HttpRequest {

	private String userId;

	private List<RefuseReason> reasons = null;

	public GetRefuseReasonsRequest(String userId) {
		this.userId = userId;
	}

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getRefuseReasons");
		rootObject.put("userId", userId);
		LogX.i("test_send", rootObject.toString());
		requestParas = AES.encrypt(rootObject.toString(), new Key()
				.getPrivateKey());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		// resultCode arrives as a string; a non-numeric value throws NumberFormatException rather
		// than JSONException.
		setResultCode(Integer.valueOf(rootObject
				.getString("resultCode")));
		if (resultCode == 0) {
			// The list is created on any success, so a reply without ReturnValue gives an empty
			// list, while a failed reply leaves getReasons returning null.
			reasons = new ArrayList<RefuseReason>();
			if (rootObject.has("ReturnValue")) {
				JSONArray array = rootObject.getJSONArray("ReturnValue");
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					RefuseReason reason = new RefuseReason();
					// The reply spells the id key as refusedId.
					reason.refuseId = object.getString("refusedId");
					reason.refuseName = object.getString("reason");
					reasons.add(reason);
				}
			}
		}
	}

	@Override
	public String getUrl() {
		return "http://203.0.113.10:9011/business.ashx";
	}

	/**
	 * resultCode==0 可以调用此方法获取理由列表
	 */
	public List<RefuseReason> getReasons() {
		return reasons;
	}
}
