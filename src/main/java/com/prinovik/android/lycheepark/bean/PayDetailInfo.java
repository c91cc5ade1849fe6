/*
 * Serializable pair of public fields linking a payment detail id to a user id.
 */
package com.prinovik.android.lycheepark.bean;

import java.io.Serializable;

public class PayDetailInfo implements Serializable{

	/** 序列化 */
	private static final long serialVersionUID = -7108694979421311709L;

	//pay Detail ID
	public String pDetailId;
	
	public String userId;
}
