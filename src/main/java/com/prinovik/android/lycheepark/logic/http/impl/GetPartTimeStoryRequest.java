/*
 * Loads one page of a student's part-time stories together with the story and review totals. The
 * caller sets the viewer id, the student and the paging values. createRequestBody sends them with
 * Type getResumesDetailBystuId, encrypted into requestParas. parseResponse reads both totals on
 * resultCode 0 and, when ReturnValue is present, builds PartTimeStory objects whose picture names
 * are turned into full addresses. A failed reply sets only resultMsg, preferring errorDesc.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.bean.PartTimeStory;
import com.prinovik.android.lycheepark.bean.Student;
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
 * 获取兼职故事请求
 *
 */

public class GetPartTimeStoryRequest extends HttpRequest {
	/**
	 * The viewer's id goes out as userId, while the student's own id goes out as stuId.
	 */
	private String userId;
	private Student student;
	private int pageIndex;
	private int pageSize;
	/**
	 * Both totals are kept as the strings the server sends.
	 */
	private String count;//兼职故事
	private String othersCount;//众人点评
	private List<PartTimeStory> partTimeStoryList;
	private String resultMsg = "";
	
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject jsonRequest = new JSONObject();
		jsonRequest.put("Type", "getResumesDetailBystuId");
		jsonRequest.put("userId", userId);
		jsonRequest.put("stuId", student.getId());
		jsonRequest.put("pageIndex", String.valueOf(pageIndex));
		jsonRequest.put("pageSize", String.valueOf(pageSize));
		LogX.i("test_send", jsonRequest.toString());
		
		Key key = new Key();
    	requestParas = AES.encrypt(jsonRequest.toString(),key.getPrivateKey());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject jsonResponse = new JSONObject(responseContent);
		setResultCode(Integer.valueOf(jsonResponse.getString("resultCode")));
		
		if (resultCode == 0) {
			// Read before the ReturnValue check, so a success reply without resumeCount or
			// comments throws JSONException and yields no list.
			count = jsonResponse.getString("resumeCount");//兼职故事数量
			othersCount = jsonResponse.getString("comments");//众人点评数
			
			if(jsonResponse.has("ReturnValue")){
				JSONArray jsonStoryList = jsonResponse.getJSONArray("ReturnValue");
				partTimeStoryList = new ArrayList<PartTimeStory>();
				PartTimeStory partTimeStory;
				
				for(int i=0;i<jsonStoryList.length();i++){
					JSONObject jsonStory = jsonStoryList.getJSONObject(i);
					partTimeStory = new PartTimeStory();
					
					partTimeStory.setId(jsonStory.getString("sysId"));//ID
					partTimeStory.setJobTitle(jsonStory.getString("jobTitle"));//工作名称
					partTimeStory.setJobDetails(jsonStory.getString("jobDetails"));//工作详情
					// Kept exactly as received, unlike the fans list, which converts createDate to
					// relative time.
					partTimeStory.setCreateDate(jsonStory.getString("createDate"));//创建时间
					
					String picJson = jsonStory.getString("pic");//兼职故事图片
					// Starts empty so picNum is 0 when pic is an empty string; setPics is not
					// called in that case.
					String pics[] = new String[0];
					
					if(!picJson.equals("")){
						// Names are joined by underscores: "a.jpg_b.jpg" gives two entries, each
						// prefixed with COMPANY_PIC_URL, and picNum "2"; String.split drops
						// trailing empties, so "a.jpg_" gives one.
						pics = picJson.split("_");
						for(int j=0;j<pics.length;j++){
							pics[j] = COMPANY_PIC_URL + pics[j];
						}
						partTimeStory.setPics(pics);
					}
															
					partTimeStory.setPicNum(String.valueOf(pics.length));//图片数量
					
					partTimeStoryList.add(partTimeStory);
				}
			}	
		}else{
			
			if(jsonResponse.has("ReturnValue")){
				resultMsg = jsonResponse.getString("ReturnValue");
			}
			if(jsonResponse.has("errorDesc")){
				resultMsg = jsonResponse.getString("errorDesc");
			}
		}
	}

	public String getToken() {
		return token;
	}
	
	public String getUrl() {
		return "http://203.0.113.10:9011/business.ashx";
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setStudent(Student student) {
		this.student = student;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getCount() {
		return count;
	}

	public String getOthersCount() {
		return othersCount;
	}

	public List<PartTimeStory> getPartTimeStoryList() {
		return partTimeStoryList;
	}
	
	public String getResultMsg() {
		return resultMsg;
	}	
}
