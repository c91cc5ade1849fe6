/*
 * Asks the server whether a newer app version exists. createRequestBody sends the installed
 * version name with fixed platform and type values, encrypted with AES.encrypt. When resultCode is
 * 0, parseResponse reads the first ReturnValue entry into the update flags, description and
 * download URL, which the getters return. For any other code these fields keep their defaults of
 * false and empty strings.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.logic.http.RequestKey;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

import system.util.SystemUtil;

/**
 * 检查新版本
 */
public class CheckUpdateRequest extends HttpRequest {

	private boolean needUpdate;
	private boolean forceUpdate;
	private String desc = "";
	private String updateUrl = "";

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "checkUpdate");
		// Needs mContext set through setmContext first, in order to read the installed version
		// name.
		rootObject.put(RequestKey.VERSION, SystemUtil.getAppVersionName(mContext));
		rootObject.put(RequestKey.PLATFORM, "android");
		rootObject.put(RequestKey.VERSION_TYPE, "b");
		rootObject.put(RequestKey.SYSTEM_TYPE, "1");
		LogX.i("test_send", rootObject.toString());
		requestParas = AES.encrypt(rootObject.toString(), new Key().getPrivateKey());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		// resultCode arrives as a string; a non-numeric value throws NumberFormatException, which
		// HttpUtil maps to its JSON error code.
		setResultCode(Integer.valueOf(rootObject.getString("resultCode")));
		if (resultCode == 0) {
			// Only the first array element is read; an empty array throws JSONException.
			JSONObject object = rootObject.getJSONArray("ReturnValue").getJSONObject(0);
			// A flag is true only for the exact string "1"; any other value, including "0", gives
			// false.
			needUpdate = object.getString(RequestKey.CHECKUPDATE_NEED_UPDATE).equals("1");
			forceUpdate = object.getString(RequestKey.CHECKUPDATE_FORCE_UPDATE).equals("1");
			desc = object.getString(RequestKey.CHECKUPDATE_UPDATE_DESC);
			updateUrl = object.getString(RequestKey.UPDATE_DOWNLOADURL);
		}
	}

	@Override
	public String getUrl() {
		return "http://203.0.113.10:9011/business.ashx";
	}

	public boolean isNeedUpdate() {
		return needUpdate;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public String getDesc() {
		return desc;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}
}
