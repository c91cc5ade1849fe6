/*
 * Serializable part-time job entry holding its id, name and creation date as plain strings, each
 * set and read without validation.
 */
package com.prinovik.android.lycheepark.bean;

import java.io.Serializable;

/**
 * 描述 兼职信息Bean
 */
public class PartTimeJob implements Serializable
{

	private String partJobId;
	
	private String partJobName;
	
	/**
	 * The date is kept as a string and never parsed, so its format is whatever the setter
	 * receives.
	 */
	private String createDate;

	public String getPartJobId() 
	{
		return partJobId;
	}

	public void setPartJobId(String partJobId)
	{
		this.partJobId = partJobId;
	}

	public String getPartJobName() 
	{
		return partJobName;
	}

	public void setPartJobName(String partJobName) 
	{
		this.partJobName = partJobName;
	}

	public String getCreateDate()
	{
		return createDate;
	}

	public void setCreateDate(String createDate)
	{
		this.createDate = createDate;
	}
	
	
	
}
