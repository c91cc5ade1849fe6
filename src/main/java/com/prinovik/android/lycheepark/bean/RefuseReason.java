/*
 * Serializable pair of public fields giving a refusal reason's id and display text.
 */
package com.prinovik.android.lycheepark.bean;

import java.io.Serializable;

public class RefuseReason implements Serializable{

	/**
	 * 序列化
	 */
	private static final long serialVersionUID = -5527589789767431667L;
	
	public String refuseId;		//拒绝原因id
	public String refuseName;	//拒绝原因

}
