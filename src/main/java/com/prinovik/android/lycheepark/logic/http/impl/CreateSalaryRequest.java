/*
 * Builds a signed request to create a salary payment for an order and keeps any error text. Before
 * createRequestBody the caller must set the user, order number and total price. setBaseUrl must
 * also supply the address, because getUrl returns walletUrl, which is empty by default. The body
 * carries an MD5 signature over its own fields plus a fixed key, then the whole JSON is
 * AES-encrypted.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.MD5Util;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateSalaryRequest extends HttpRequest {

	private User user;
	private String orderNo;
	private String totalPrice;
	private String errorMsg = "";
	private String key = "YOUR_SIGN_KEY";
	private String walletUrl = "";

	@Override
	public void createRequestBody() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("Type", "createSalary");
		json.put("userId", user.getUserId());
		// The signed string lists the fields in alphabetical key order, with the same fixed values
		// flag 0 and eventType 1 that are put below, then appends key. For order A1, price 10 and
		// user 5 it reads eventId=A1&eventType=1&flag=0&totalPrice=10&type=createSalary&userId=5&
		// followed by key, so any change to the sent fields must be mirrored here.
		String rdToken = MD5Util
				.string2MD5("eventId=" + orderNo
						+ "&eventType=1&flag=0&totalPrice=" + totalPrice
						+ "&type=createSalary&userId=" + user.getUserId() + "&"
						+ key);
		json.put("rdToken", rdToken);
		json.put("totalPrice", totalPrice);
		json.put("flag", "0");
		json.put("eventType", "1");
		json.put("eventId", orderNo);
		LogX.i("test_send", json.toString());
		requestParas = AES.encrypt(json.toString(), new Key().getPrivateKey());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject json = new JSONObject(responseContent);
		setResultCode(Integer.valueOf(json.getString("resultCode")));
		if (resultCode != 0) {
			if (json.has("ReturnValue")) {
				errorMsg = json.getString("ReturnValue");
			}
		}
	}

	public String getToken() {
		return token;
	}

	@Override
	public String getUrl() {
		return walletUrl;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public User getUser() {
		return user;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setBaseUrl(String walletUrl) {
		this.walletUrl = walletUrl;
	}

}
