/*
 * Fetches a page of reviews about one user and copies each into a Comment bean, along with the
 * total review count and a resume count. The setters fill the query fields, and createRequestBody
 * sends them as strings in an AES-encrypted JSON body. On result code 0, parseResponse fills
 * commentList, count and othersCount; on any other code it fills resultMsg.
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
 * 获取学生信息评价数据
 */
public class GetStudentCommentRequest extends HttpRequest {

	private String userId;//浏览者ID
	private int pageIndex;//分页号
	private int pageSize;//分页大小
	private String count;//评价总数
	private String othersCount;//他人简历包含我的数量
	
	private String selectUserId;//被评价用户ID
	
	/**
	 * Sent as its decimal string, as are pageIndex and pageSize; an int that was never set goes
	 * out as "0".
	 */
	private int typeId;//评价类型
	
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("Type", "getMyComments");
		jsonObject.put("userId", userId);
		jsonObject.put("selectUserId", selectUserId);
		jsonObject.put("typeId", String.valueOf(typeId));
		jsonObject.put("pageIndex", String.valueOf(pageIndex));
		jsonObject.put("pageSize", String.valueOf(pageSize));
		
		LogX.i("test_send",jsonObject.toString());
		
		requestParas = AES.encrypt(jsonObject.toString(),new Key().getPrivateKey());
	}

	private String resultMsg = "";
	
	private List<Comment> commentList;
	@Override
	public void parseResponse() throws JSONException {

		JSONObject obj = new JSONObject(responseContent);
		setResultCode(Integer.valueOf(obj.getString("resultCode")));

		// On success, comments and resumeCount are required: a missing key throws JSONException
		// before any list is built.
		if (resultCode == 0) {
			
			//评价数量
			count = obj.getString("comments");
			//他人简历包含我的数量
			othersCount = obj.getString("resumeCount");
			
			// The list is created before ReturnValue is checked, so a success reply without it
			// yields an empty list rather than null. On error, commentList keeps its earlier
			// value, which is null on a fresh request.
			commentList = new ArrayList<Comment>();
			
			if (obj.has("ReturnValue")) {
				JSONArray jsonArray = obj.getJSONArray("ReturnValue");

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject subObj = jsonArray.getJSONObject(i);
					Comment bean = new Comment();
					bean.setReallyName(subObj.getString("reallyName"));
					bean.setScore(subObj.getString("score"));
					bean.setRemark(subObj.getString("remark"));
					bean.setCreateDate(subObj.getString("createDate"));
					commentList.add(bean);
				}
			}
		} else {
			if (obj.has("ReturnValue")) {
				resultMsg = obj.getString("ReturnValue");
			}
			// errorDesc is read second, so it wins over ReturnValue when both are sent.
			if (obj.has("errorDesc")) {
				resultMsg = obj.getString("errorDesc");
			}
		}
	}
	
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
