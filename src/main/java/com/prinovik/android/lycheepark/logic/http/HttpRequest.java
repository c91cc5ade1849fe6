/*
 * Base class for one server call. A subclass fills requestParas in createRequestBody, HttpUtil
 * posts it to getUrl() and stores the reply in responseContent, and parseResponse turns the reply
 * into resultCode and the subclass's own fields. Callers read results after HttpUtil's message
 * arrives.
 */
package com.prinovik.android.lycheepark.logic.http;

import android.content.Context;

import org.json.JSONException;

/**
 * 网络请求的基类: createRequestBody 生成加密后的请求参数, parseResponse 解析返回的JSON
 */
public abstract class HttpRequest {

	/** 服务器地址 */
	public static final String SERVER_URL = HttpUtil.toServer("http://203.0.113.10:9011");
	/** 商家接口 */
	public static final String BUSINESS_URL = SERVER_URL + "/business.ashx";
	/** 头像 */
	public static final String HEADER_PIC_URL = SERVER_URL + "/pic/head/";
	/** 头像缩略图, 文件名后加 _thum */
	public static final String HEADER_PIC_THUM = SERVER_URL + "/pic/head/";
	/** 商家环境照片和兼职故事图片 */
	public static final String COMPANY_PIC_URL = SERVER_URL + "/pic/company/";
	/** 首页广告图片 */
	public static final String BANNER_PIC_URL = SERVER_URL + "/pic/banner/";
	/** 用户协议 */
	public static final String PROTOCOL = SERVER_URL + "/protocol.html";
	public static final String CONNECTION_STRING = "business";

	/** 加密后的请求参数 */
	protected String requestParas;
	/** 服务器返回的内容 */
	protected String responseContent;
	/** -1: 没有收到或无法解析返回 */
	protected int resultCode = -1;
	protected String token;
	protected Context mContext;

	public abstract void createRequestBody() throws JSONException;

	public abstract void parseResponse() throws JSONException;

	public abstract String getUrl();

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	/**
	 * Subclasses that need a Context, such as CheckUpdateRequest for the app version, read
	 * mContext in createRequestBody, so it must be set before sending.
	 */
	public void setmContext(Context context) {
		this.mContext = context;
	}
}
