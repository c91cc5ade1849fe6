/*
 * Holds one part-time story: a title, details text, creation date and picture list, with an id
 * that can be set but not read back here.
 */
package com.prinovik.android.lycheepark.bean;


/**
 * 兼职故事
 */
public class PartTimeStory {

	private String id = "";
	private String jobTitle = "";
	private String jobDetails = "";
	private String createDate = "";
	/**
	 * pics is null until set while picNum starts at "0"; the two are set separately, so nothing
	 * here keeps picNum equal to the array length.
	 */
	private String[] pics;
	private String picNum = "0";

	public void setId(String id) { this.id = id; }
	public String getJobTitle() { return jobTitle; }
	public void setJobTitle(String jobTitle) { this.jobTitle = jobTitle; }
	public String getJobDetails() { return jobDetails; }
	public void setJobDetails(String jobDetails) { this.jobDetails = jobDetails; }
	public String getCreateDate() { return createDate; }
	public void setCreateDate(String createDate) { this.createDate = createDate; }
	public String[] getPics() { return pics; }
	public void setPics(String[] pics) { this.pics = pics; }
	public String getPicNum() { return picNum; }
	public void setPicNum(String picNum) { this.picNum = picNum; }
}
