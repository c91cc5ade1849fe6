/*
 * Plain holder for one review: the reviewer's name, a score, the remark text and its creation
 * date, all kept as strings. Each field defaults to an empty string, so a getter returns null only
 * if a setter was given null.
 */
package com.prinovik.android.lycheepark.bean;


/**
 * 评价
 */
public class Comment {

	private String reallyName = "";
	private String score = "";
	private String remark = "";
	private String createDate = "";

	public String getReallyName() { return reallyName; }
	public void setReallyName(String reallyName) { this.reallyName = reallyName; }
	public String getScore() { return score; }
	public void setScore(String score) { this.score = score; }
	public String getRemark() { return remark; }
	public void setRemark(String remark) { this.remark = remark; }
	public String getCreateDate() { return createDate; }
	public void setCreateDate(String createDate) { this.createDate = createDate; }
}
