/*
 * Serializable description of a job's pay and posting. Amounts, dates, times and text are strings,
 * and the counts of paid and pending payments are ints. Each accessor is a plain get or set.
 * alreadyPayType is the only field with a non-null default, "0"; the two int counts start at 0 and
 * every other field starts as null.
 */
package com.prinovik.android.lycheepark.bean;

import java.io.Serializable;

/**
 * There is no explicit serialVersionUID, so any change to the fields changes the derived id and
 * breaks reading of older serialized copies.
 */
public class Salary implements Serializable {

	/**
	 * 工资
	 */
	private String salary;
	private String salaryType;
	private String jobDate;
	private String jobTime;
	private String sexType;
	private String jobTopic;
	private String description;
	/**
	 * The paid amount is a string, so no arithmetic or number check happens here.
	 */
	private String alreadyMoney;
	/**
	 * These two counts are independent ints; nothing here keeps them consistent with alreadyMoney
	 * or with each other.
	 */
	private int alreadyPayNum;
	private int stayPayNum;
	private String jobLimit;
	private String employ;

	private String payMentId;
    private String jobId;

    /**
     * The "0" default means an object whose pay type is never set reports "0", not null.
     */
    private String alreadyPayType = "0";

	public String getSexType() {
		return sexType;
	}

	public void setSexType(String sexType) {
		this.sexType = sexType;
	}

	public String getEmploy() {
		return employ;
	}

	public void setEmploy(String employ) {
		this.employ = employ;
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getAlreadyPayType() {
		return alreadyPayType;
	}

	public void setAlreadyPayType(String alreadyPayType) {
		this.alreadyPayType = alreadyPayType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The accessors are named getPaymentId/setPaymentId while the field is spelled payMentId.
	 */
	public String getPaymentId() {
		return payMentId;
	}

	public void setPaymentId(String id) {
		this.payMentId = id;
	}

	public String getSalary() {
		return salary;
	}
	public void setSalary(String salary) {
		this.salary = salary;
	}
	public String getSalaryType() {
		return salaryType;
	}
	public void setSalaryType(String salaryType) {
		this.salaryType = salaryType;
	}
	public String getJobTopic() {
		return jobTopic;
	}
	public void setJobTopic(String jobTopic) {
		this.jobTopic = jobTopic;
	}
	public String getJobLimit() {
		return jobLimit;
	}
	public void setJobLimit(String jobLimit) {
		this.jobLimit = jobLimit;
	}
	public String getJobDate() {
		return jobDate;
	}
	public void setJobDate(String jobDate) {
		this.jobDate = jobDate;
	}
	public String getJobTime() {
		return jobTime;
	}
	public void setJobTime(String jobTime) {
		this.jobTime = jobTime;
	}
	public String getAlreadyMoney() {
		return alreadyMoney;
	}
	public void setAlreadyMoney(String alreadyMoney) {
		this.alreadyMoney = alreadyMoney;
	}
	public int getAlreadyPayNum() {
		return alreadyPayNum;
	}
	public void setAlreadyPayNum(int alreadyPayNum) {
		this.alreadyPayNum = alreadyPayNum;
	}
	public int getStayPayNum() {
		return stayPayNum;
	}
	public void setStayPayNum(int stayPayNum) {
		this.stayPayNum = stayPayNum;
	}
}
