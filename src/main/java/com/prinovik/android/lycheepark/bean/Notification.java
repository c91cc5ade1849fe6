/*
 * Serializable record for one notification. It holds an id, status, event, user id, content text
 * and type, several per-category notice strings, and the related Student. Each accessor only reads
 * or writes its field, with no checks, so a field stays null until it is set.
 */
package com.prinovik.android.lycheepark.bean;

import java.io.Serializable;

/**
 * There is no explicit serialVersionUID, so Java derives one from the class shape; adding or
 * removing fields makes earlier serialized instances unreadable.
 */
public class Notification implements Serializable{

	private String noticeId;
	/**
	 * The field spelling statuts is matched by getStatuts/setStatuts; renaming one without the
	 * others changes the accessor names callers use.
	 */
	private String statuts;
	private String Event;
	private String userId;
	private String context;
	private String noticeType;
	private String evaluationNotice;
	private String noPaymentNotice;
	private String notice;
	private String jobnotice;
	private String employmentNotice;	
	
	/**
	 * Serializing a Notification whose student is non-null also requires Student to be
	 * serializable; otherwise NotSerializableException is thrown.
	 */
	private Student student;

	public Student getStudent() {
		return student;
	}

	public void setStudent(Student student) {
		this.student = student;
	}

	public String getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public String getStatuts() {
		return statuts;
	}

	public void setStatuts(String statuts) {
		this.statuts = statuts;
	}

	public String getEvent() {
		return Event;
	}

	/**
	 * The field is capitalised Event and the parameter is lowercase, so the assignment needs no
	 * this prefix.
	 */
	public void setEvent(String event) {
		Event = event;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(String noticeType) {
		this.noticeType = noticeType;
	}

	public String getEvaluationNotice() {
		return evaluationNotice;
	}

	public void setEvaluationNotice(String evaluationNotice) {
		this.evaluationNotice = evaluationNotice;
	}

	public String getNoPaymentNotice() {
		return noPaymentNotice;
	}

	public void setNoPaymentNotice(String noPaymentNotice) {
		this.noPaymentNotice = noPaymentNotice;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getJobnotice() {
		return jobnotice;
	}

	public void setJobnotice(String jobnotice) {
		this.jobnotice = jobnotice;
	}

	public String getEmploymentNotice() {
		return employmentNotice;
	}

	public void setEmploymentNotice(String employmentNotice) {
		this.employmentNotice = employmentNotice;
	}
	

}
