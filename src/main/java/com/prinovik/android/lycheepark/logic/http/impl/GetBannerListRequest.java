/*
 * Requests the banner list for systemType "1" and, when someone is logged in, for that user's
 * city. It then turns each ReturnValue entry into a Banner whose picture path is prefixed with
 * HttpRequest.BANNER_PIC_URL. bannerList stays null unless the reply has resultCode 0 and contains
 * ReturnValue.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.activity.MyApplication;
import com.prinovik.android.lycheepark.bean.Banner;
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
 * 获取Banner图片URL
 * 
 * 
 */
public class GetBannerListRequest extends HttpRequest {

	private List<Banner> bannerList = null;

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getBannerList");
		rootObject.put("systemType", "1");
		User user = MyApplication.getInstance().getCurrentUser();
		// With no current user the "city" key is left out entirely rather than sent empty.
		if (user != null) {
			rootObject.put("city", user.getCity());
		}
		LogX.i("test_send", rootObject.toString());
		requestParas = AES.encrypt(rootObject.toString(), new Key()
				.getPrivateKey());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		LogX.i("test_receive", responseContent);
		setResultCode(Integer.valueOf(rootObject
				.getString("resultCode")));
		if (resultCode == 0 && rootObject.has("ReturnValue")) {
			JSONArray array = rootObject.getJSONArray("ReturnValue");
			JSONObject object = null;
			// A fresh list is built on each successful parse, so a repeated call replaces earlier
			// banners instead of appending to them.
			bannerList = new ArrayList<Banner>();
			for (int i = 0; i < array.length(); i++) {
				object = array.getJSONObject(i);
				Banner banner = new Banner();
				banner.setBannerId(object.getString("bannerId"));
				// Plain concatenation with no separator added: a bannerPath of "a.jpg" becomes
				// BANNER_PIC_URL + "a.jpg".
				banner.setBannerPath(HttpRequest.BANNER_PIC_URL
						+ object.getString("bannerPath"));
				banner.setActivityId(object.getString("activityId"));
				banner.setPageUrlPath(object
						.getString("pageUrlPath"));
				bannerList.add(banner);
			}
		}
	}

	/**
	 * Returns the inherited token; this class never sets it.
	 */
	public String getToken() {
		return token;
	}

	@Override
	public String getUrl() {
		return "http://203.0.113.10:9011/business.ashx";
	}

	/**
	 * 在resultCode==0的情况下调用此方法获得bannerList
	 */
	public List<Banner> getBannerList() {
		return bannerList;
	}

}
