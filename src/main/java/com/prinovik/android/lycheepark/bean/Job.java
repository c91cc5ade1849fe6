/*
 * Serializable record of one part-time job posting, with its text, pay terms, schedule, location,
 * contact, interview details, review status, counters and the students who applied. Almost every
 * value is a string, including numbers, coordinates and coded flags, so readers compare or parse
 * them as text, and each string field starts non-null. The int publishType and the applicant list
 * are the two exceptions to that pattern. Getters and setters pass values through unchanged, with
 * no checks.
 */
package com.prinovik.android.lycheepark.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 兼职职位
 */
public class Job implements Serializable {

	/**
	 * Pinned serial version id; changing it makes Job data serialized under the old id fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 3741603982383516983L;

	private String jobId = "";
	private String topic = "";
	private String intention = "";	//兼职类型id
	private String intentionName = "";
	private String teacherContent = "";
	private String salary = "";
	/**
	 * Pay is read from two strings together, e.g. salary "50" with salaryType "0" means 50 per
	 * day.
	 */
	private String salaryType = "";	//0 日 1 时 2 月 3 件
	private String salaryMemo = "";
	private String payType = "";
	private String payDate = "";
	private String personNum = "";
	/**
	 * Kept as text, so the unrestricted case is the two-character string "-1", not a number.
	 */
	private String sexType = "";	//0 女 1 男 -1 不限
	private String startTime = "";
	private String endTime = "";
	private String workTime = "";
	private String place = "";
	private String location = "";
	/**
	 * Coordinates are strings here, unlike User where they are doubles; turning them into numbers
	 * needs a parse that fails on the empty default.
	 */
	private String longitude = "";
	private String latitude = "";
	private String contacts = "";
	private String contacts_phone = "";
	private String description = "";
	private String jobToken = "";
	private String isResume = "";	//1 需要面试
	private String interviewPlace = "";
	private String interviewTime = "";
	private String jobCycle = "";	//0 短期 1 长期
	/**
	 * A primitive int, so it defaults to 0, which by the codes beside it means a new posting
	 * unless a setter says otherwise.
	 */
	private int publishType;	//0 新发布 1 重新发布 2 编辑
	private String status = "";	//0 招聘中 -1 已结束 -2 待审核 -3 审核未通过
	/**
	 * applyCount and browseNum default to an empty string but hireCount to "0", so only hireCount
	 * can be parsed as an integer without first checking for empty.
	 */
	private String applyCount = "";
	private String browseNum = "";
	private String hireCount = "0";
	private String createDate = "";
	private String partJobId = "";
	private String partJobName = "";
	/**
	 * Stays null until setApplyUsers runs, unlike the string fields; serializing a Job also
	 * serializes this list, which needs both the list class and its Student elements to be
	 * serializable.
	 */
	private List<Student> applyUsers;	//报名的学生

	public String getJobId() { return jobId; }
	public void setJobId(String jobId) { this.jobId = jobId; }
	public String getTopic() { return topic; }
	public void setTopic(String topic) { this.topic = topic; }
	public String getIntention() { return intention; }
	public void setIntention(String intention) { this.intention = intention; }
	public String getIntentionName() { return intentionName; }
	public void setIntentionName(String intentionName) { this.intentionName = intentionName; }
	public String getTeacherContent() { return teacherContent; }
	public void setTeacherContent(String teacherContent) { this.teacherContent = teacherContent; }
	public String getSalary() { return salary; }
	public void setSalary(String salary) { this.salary = salary; }
	public String getSalaryType() { return salaryType; }
	public void setSalaryType(String salaryType) { this.salaryType = salaryType; }
	public String getSalaryMemo() { return salaryMemo; }
	public void setSalaryMemo(String salaryMemo) { this.salaryMemo = salaryMemo; }
	public String getPayType() { return payType; }
	public void setPayType(String payType) { this.payType = payType; }
	public String getPayDate() { return payDate; }
	public void setPayDate(String payDate) { this.payDate = payDate; }
	public String getPersonNum() { return personNum; }
	public void setPersonNum(String personNum) { this.personNum = personNum; }
	public String getSexType() { return sexType; }
	public void setSexType(String sexType) { this.sexType = sexType; }
	public String getStartTime() { return startTime; }
	public void setStartTime(String startTime) { this.startTime = startTime; }
	public String getEndTime() { return endTime; }
	public void setEndTime(String endTime) { this.endTime = endTime; }
	public String getWorkTime() { return workTime; }
	public void setWorkTime(String workTime) { this.workTime = workTime; }
	public String getPlace() { return place; }
	public void setPlace(String place) { this.place = place; }
	public String getLocation() { return location; }
	public void setLocation(String location) { this.location = location; }
	public String getLongitude() { return longitude; }
	public void setLongitude(String longitude) { this.longitude = longitude; }
	public String getLatitude() { return latitude; }
	public void setLatitude(String latitude) { this.latitude = latitude; }
	public String getContacts() { return contacts; }
	public void setContacts(String contacts) { this.contacts = contacts; }
	public String getContacts_phone() { return contacts_phone; }
	public void setContacts_phone(String contacts_phone) { this.contacts_phone = contacts_phone; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getJobToken() { return jobToken; }
	public void setJobToken(String jobToken) { this.jobToken = jobToken; }
	public String getIsResume() { return isResume; }
	public void setIsResume(String isResume) { this.isResume = isResume; }
	public String getInterviewPlace() { return interviewPlace; }
	public void setInterviewPlace(String interviewPlace) { this.interviewPlace = interviewPlace; }
	public String getInterviewTime() { return interviewTime; }
	public void setInterviewTime(String interviewTime) { this.interviewTime = interviewTime; }
	public String getJobCycle() { return jobCycle; }
	public void setJobCycle(String jobCycle) { this.jobCycle = jobCycle; }
	public int getPublishType() { return publishType; }
	public void setPublishType(int publishType) { this.publishType = publishType; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getApplyCount() { return applyCount; }
	public void setApplyCount(String applyCount) { this.applyCount = applyCount; }
	public String getBrowseNum() { return browseNum; }
	public void setBrowseNum(String browseNum) { this.browseNum = browseNum; }
	public String getHireCount() { return hireCount; }
	public void setHireCount(String hireCount) { this.hireCount = hireCount; }
	public String getCreateDate() { return createDate; }
	public void setCreateDate(String createDate) { this.createDate = createDate; }
	public String getPartJobId() { return partJobId; }
	public void setPartJobId(String partJobId) { this.partJobId = partJobId; }
	public String getPartJobName() { return partJobName; }
	public void setPartJobName(String partJobName) { this.partJobName = partJobName; }
	/**
	 * Hands back the stored list itself, so changes made by the caller show up in this Job.
	 */
	public List<Student> getApplyUsers() { return applyUsers; }
	public void setApplyUsers(List<Student> applyUsers) { this.applyUsers = applyUsers; }
}
