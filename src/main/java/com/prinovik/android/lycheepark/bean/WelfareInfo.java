/*
 * Serializable welfare option with an id, a name and an int selection marker.
 */
package com.prinovik.android.lycheepark.bean;

import java.io.Serializable;

public class WelfareInfo implements Serializable{

	/**
	 * 序列化
	 */
	private static final long serialVersionUID = -882549984444426206L;

	public String welfareId;	//福利Id
	public String welfareName;  //福利名称
	public int isselected;		//是否被选中
	
	/**
	 * isselected is an int, not a boolean, and starts at 0 for an unselected option.
	 */
	public WelfareInfo()
	{
		isselected = 0;
	}
}
