/*
 * Serializable map-cell record: a picture-display flag, row and column indexes, and the part-time
 * job tied to the cell.
 */
package com.prinovik.android.lycheepark.bean;

import java.io.Serializable;

public class WanderInfo implements Serializable {

	/**
	 * 序列化
	 */
	private static final long serialVersionUID = 8651538176947933686L;

	public boolean flag;		//是否显示图片
	public int R;				//地图的行
	public int C;				//地图的列
	public String PartJobId;
	public String PartJobName;
	
	/**
	 * The constructor sets flag false and R and C to 0, which are the same as the field defaults.
	 */
	public WanderInfo()
	{
		this.flag = false;
		this.R = 0;
		this.C = 0;
	}

}
