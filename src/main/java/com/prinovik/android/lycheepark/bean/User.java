/*
 * Serializable merchant account: login phone and password, company name, contact person and phone,
 * address, description, verification and account flags, score, pictures and location. Strings
 * default to empty and pics to an empty array, so none of these getters return null until a setter
 * is given null. city, latitude and longitude have getters only; no method here assigns them, so
 * through these methods they read as empty, 0.0 and 0.0.
 */
package com.prinovik.android.lycheepark.bean;

import java.io.Serializable;

/**
 * 商家用户
 */
public class User implements Serializable {

	private static final long serialVersionUID = 4172209857734518341L;

	private String userId = "";		//用户id
	private String username = "";		//登录手机号
	private String password = "";
	private String reallyName = "";	//公司名称
	private String address = "";
	private String nickName = "";		//联系人
	private String contact = "";		//联系电话
	private String description = "";
	private String approveStatus = "";	//0 未认证 1 审核中 2 已认证
	private String userFlag = "";		//0 个人 1 商家
	/**
	 * Defaults to "0", unlike Student whose score starts at "-1".
	 */
	private String score = "0";
	private String isAlipayBaoFlag = "";
	private String isLocalCertification = "";
	/**
	 * Starts as an empty array, unlike PartTimeStory whose pics start null, so a loop over
	 * getPics() works before any setter runs.
	 */
	private String[] pics = new String[] {};
	/**
	 * Set on its own and not derived from pics.length, so the two can disagree.
	 */
	private String picNum = "0";
	private String city = "";
	/**
	 * Primitive doubles, so an unknown location reads as 0.0, 0.0 rather than as missing.
	 */
	private double latitude;
	private double longitude;

	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public String getReallyName() { return reallyName; }
	public void setReallyName(String reallyName) { this.reallyName = reallyName; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public String getNickName() { return nickName; }
	public void setNickName(String nickName) { this.nickName = nickName; }
	public String getContact() { return contact; }
	public void setContact(String contact) { this.contact = contact; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getApproveStatus() { return approveStatus; }
	public void setApproveStatus(String approveStatus) { this.approveStatus = approveStatus; }
	public String getUserFlag() { return userFlag; }
	public void setUserFlag(String userFlag) { this.userFlag = userFlag; }
	public String getScore() { return score; }
	public void setScore(String score) { this.score = score; }
	public String getIsAlipayBaoFlag() { return isAlipayBaoFlag; }
	public void setIsAlipayBaoFlag(String isAlipayBaoFlag) { this.isAlipayBaoFlag = isAlipayBaoFlag; }
	public String getIsLocalCertification() { return isLocalCertification; }
	public void setIsLocalCertification(String isLocalCertification) { this.isLocalCertification = isLocalCertification; }
	public String[] getPics() { return pics; }
	public void setPics(String[] pics) { this.pics = pics; }
	public String getPicNum() { return picNum; }
	public void setPicNum(String picNum) { this.picNum = picNum; }
	public String getCity() { return city; }
	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
}
