/*
 * Requests the list of part-time job types via getPartJobType, sending the current user's id or
 * "-1" when there is none. Each ReturnValue entry becomes a PartTimeJob with an id and a name.
 * partTimeJobList stays null unless the reply has resultCode 0 and contains ReturnValue.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.bean.PartTimeJob;
import com.prinovik.android.lycheepark.bean.User;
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
 * 获取意向列表
 * 
 * 
 */
public class GetIntentionListRequest extends HttpRequest {

	private User user = null;

	private List<PartTimeJob> partTimeJobList;

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getPartJobType");
		String userId = "";
		// The null test comes first, so a missing user never reaches getUserId. Both a null user
		// and an empty id are sent as "-1".
		if (user == null || user.getUserId().equals("")) {
			userId = "-1";
		} else {
			userId = user.getUserId();
		}
		rootObject.put("userId", userId);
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
			JSONArray array = rootObject.getJSONArray("ReturnValue");
			JSONObject object = null;
			// Rebuilt on each successful parse, so the getter returns only the latest reply's
			// entries.
			partTimeJobList = new ArrayList<PartTimeJob>();
			PartTimeJob partTimeJob = null;
			for (int i = 0; i < array.length(); i++) {
				object = array.getJSONObject(i);
				partTimeJob = new PartTimeJob();
				partTimeJob.setPartJobId(object
						.getString("partJobId"));
				partTimeJob.setPartJobName(object
						.getString("partJobName"));
				partTimeJobList.add(partTimeJob);
			}
		}
	}

	/**
	 * Returns the inherited token, which is not assigned here.
	 */
	public String getToken() {
		return token;
	}

	@Override
	public String getUrl() {
		return "http://203.0.113.10:9011/business.ashx";
	}

	public void setUser(User user) {
		this.user = user;
	}

	public List<PartTimeJob> getPartTimeJobList() {
		return partTimeJobList;
	}

}
