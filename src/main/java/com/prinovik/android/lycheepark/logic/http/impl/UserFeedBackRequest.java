/*
 * Submits user feedback through the server's report call. The feedback text goes in the context
 * field, and the report-specific fields are filled with fixed values. The caller sets the user,
 * the text and the version name before the body is built, and the reply yields only the result
 * code.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFeedBackRequest extends HttpRequest {
	
	private User user;
	private String context;//反馈内容
	private String versionName;//当前商家的版本号
	
	/* (non-Javadoc)
	 * @see com.prinovik.android.lycheepark.logic.http.HttpRequest#createRequestBody()
	 */
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject root=new JSONObject() ;
		root.put("Type", "createReports");  //方法名称，表明本次请求的意图
		// user is read without a null check, so setUser must be called before createRequestBody.
		root.put("userId",user.getUserId());     //用户ID
		root.put("reallyName", "sampleco");  //真实姓名
		// The reported-user, content and report-type fields are always sent as the fixed string
		// "0" and are never taken from the caller.
		root.put("reportUserId", "0");      //被举报人ID
		root.put("ReasonId", "0");         //内容ID，举报时指定的内容ID
		root.put("context",context);       //举报理由（在此写理由）
		root.put("platform", "android");   //平台类型
		// The version name set by the caller is sent under the versionCode key.
		root.put("versionCode", versionName);//客户端编号
		root.put("versionType", "b");       //版本类型（b-商家版）
		root.put("reportType", "0");        //举报类型
		requestParas=AES.encrypt(root.toString(), new Key().getPrivateKey());
	}

	/* (non-Javadoc)
	 * @see com.prinovik.android.lycheepark.logic.http.HttpRequest#parseResponse()
	 */
	@Override
	public void parseResponse() throws JSONException {
		JSONObject jo=new JSONObject(responseContent);
		this.setResultCode(Integer.valueOf(jo.getString("resultCode")));
	}

	/* (non-Javadoc)
	 * @see com.prinovik.android.lycheepark.logic.http.HttpRequest#getUrl()
	 */
	@Override
	public String getUrl() {
		return "http://203.0.113.10:9011/business.ashx";
	}
	
    public String getToken() {
		return token;
	}
    
	public void setUser(User user) {
		this.user = user;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

}
