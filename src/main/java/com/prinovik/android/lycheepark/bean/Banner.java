/*
 * Holds one home-page banner: an image address to display and a page address to open on tap, plus
 * two ids that have setters but no getters here. Every field starts as an empty string rather than
 * null.
 */
package com.prinovik.android.lycheepark.bean;


/**
 * 首页广告
 */
public class Banner {

	private String bannerId = "";
	private String bannerPath = "";	//图片地址
	private String activityId = "";
	private String pageUrlPath = "";	//点击打开的页面

	public void setBannerId(String bannerId) { this.bannerId = bannerId; }
	public String getBannerPath() { return bannerPath; }
	public void setBannerPath(String bannerPath) { this.bannerPath = bannerPath; }
	public void setActivityId(String activityId) { this.activityId = activityId; }
	public String getPageUrlPath() { return pageUrlPath; }
	public void setPageUrlPath(String pageUrlPath) { this.pageUrlPath = pageUrlPath; }
}
