/*
 * Fetches one page of comments through getMyComments, sending userId, selectUserId, typeId,
 * pageIndex and pageSize as strings. A resultCode of 0 fills count, othersCount and commentList.
 * Any other code copies a server message into resultMsg. userId must be set before parseResponse,
 * since it is dereferenced there.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.bean.Comment;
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
 * 获取历史评价列表
 * 
 * 
 */
public class GetCommentRequest extends HttpRequest {

	private String userId;

	private String selectUserId;

	private List<Comment> commentList;

	/**
	 * pageIndex, pageSize and typeId default to 0 and are sent as "0" when their setters are not
	 * called.
	 */
	private int pageIndex;

	private int pageSize;

	private String count;
	
	private String othersCount;

	private int typeId;

	
	/**
	 * Starts as "" so getResultMsg returns an empty string when a failure reply carries no
	 * message.
	 */
	private String resultMsg = "";
	
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject rootObject = new JSONObject();
		rootObject.put("Type", "getMyComments");
		rootObject.put("userId", userId);
		rootObject.put("selectUserId", selectUserId);
		rootObject.put("typeId", String.valueOf(typeId));
		rootObject.put("pageIndex", String.valueOf(pageIndex));
		rootObject.put("pageSize", String.valueOf(pageSize));
		LogX.i("test_send", rootObject.toString());
		requestParas = AES.encrypt(rootObject.toString(), new Key()
				.getPrivateKey());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject rootObject = new JSONObject(responseContent);
		setResultCode(Integer.valueOf(rootObject
				.getString("resultCode")));
		if (resultCode == 0) {
			count = rootObject.getString("count");
			// When the user views their own comments, othersCount comes from "comments"; for
			// another user it comes from "resumeCount". A null userId throws NullPointerException
			// here.
			if (userId.equals(selectUserId)) {
				othersCount = rootObject.getString("comments");
			} else {
				othersCount = rootObject.getString("resumeCount");
			}
			// Created before the ReturnValue check, so a successful reply always yields a non-null
			// list, possibly empty.
			commentList = new ArrayList<Comment>();
			JSONObject object = null;
			if (rootObject.has("ReturnValue")) {
				JSONArray array = rootObject
						.getJSONArray("ReturnValue");
				for (int i = 0; i < array.length(); i++) {
					object = array.getJSONObject(i);
					Comment comment = new Comment();
					comment.setReallyName(object.getString("reallyName"));
					comment.setScore(object.getString("score"));
					comment.setRemark(object.getString("remark"));
					comment.setCreateDate(object.getString("createDate"));
					commentList.add(comment);
				}
			}
		} else {
			// When both keys exist, errorDesc wins because it is read second.
			if(rootObject.has("ReturnValue")){
				resultMsg = rootObject.getString("ReturnValue");
			}
			if(rootObject.has("errorDesc")) {
				resultMsg = rootObject.getString("errorDesc");
			}
		}
	}

	/**
	 * token is inherited and not set here.
	 */
	public String getToken() {
		return token;
	}

	@Override
	public String getUrl() {
		return "http://203.0.113.10:9011/business.ashx";
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setSelectUserId(String selectUserId) {
		this.selectUserId = selectUserId;
	}

	public List<Comment> getCommentList() {
		return commentList;
	}

	public String getCount() {
		return count;
	}

	public String getOthersCount() {
		return othersCount;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getResultMsg() {
		return resultMsg;
	}

}
