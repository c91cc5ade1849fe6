/*
 * Serializable profile of a student as seen from a job: personal details, school and verification,
 * phone visibility, hiring and pay state, whether a review was left, and job intentions. Every
 * scalar is a string, including numeric values and coded flags, so code compares them as text.
 * Defaults matter: score starts at "-1" and jobNum at "0" so both can be parsed at once, while the
 * other strings start empty and jobList starts null.
 */
package com.prinovik.android.lycheepark.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 学生
 */
public class Student implements Serializable {

	/**
	 * Pinned serial id; Job serializes its applicant list of Student objects, so changing this
	 * also breaks reading serialized Job data written with the old id.
	 */
	private static final long serialVersionUID = 8842514861359412280L;

	private String id = "";
	private String reallyName = "";
	private String headPic = "";	//头像, 文件名或完整地址
	private String sex = "";	//0 女 1 男
	private String height = "";
	private String weight = "";
	private String hireJobId = "";
	private String createDate = "";
	private String operateDate = "";
	private String distance = "";
	/**
	 * A default of "-1" rather than empty lets numeric parsing succeed before a score arrives, and
	 * callers must treat -1 as no score.
	 */
	private String score = "-1";	//-1 暂无评分
	private String school = "";
	private String approveStatus = "";	//2 学生已认证
	private String description = "";
	/**
	 * This class does not link telephone to phoneStatus; any hiding of the number when phoneStatus
	 * is not "1" has to happen where it is shown.
	 */
	private String phoneStatus = "";	//1 公开电话
	private String telephone = "";
	/**
	 * salaryPayId through confirmDate describe payment for this student's hire as separate strings
	 * with no cross-checks; only payStatus "0" has a meaning noted here.
	 */
	private String salaryPayId = "";
	private String salaryPrice = "";
	private String paymentId = "";
	private String payStatus = "";	//0 未支付
	private String payFlag = "";
	private String payDate = "";
	private String confirmDate = "";
	private String isAlreadyComment = "";	//1 已评价
	private String jobNum = "0";	//兼职次数
	private String jobType = "";
	/**
	 * Null until set, and its PartTimeJob elements must be serializable too or serializing this
	 * Student fails with NotSerializableException.
	 */
	private List<PartTimeJob> jobList;	//求职意向

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getReallyName() { return reallyName; }
	public void setReallyName(String reallyName) { this.reallyName = reallyName; }
	public String getHeadPic() { return headPic; }
	public void setHeadPic(String headPic) { this.headPic = headPic; }
	public String getSex() { return sex; }
	public void setSex(String sex) { this.sex = sex; }
	public String getHeight() { return height; }
	public void setHeight(String height) { this.height = height; }
	public String getWeight() { return weight; }
	public void setWeight(String weight) { this.weight = weight; }
	public String getHireJobId() { return hireJobId; }
	public void setHireJobId(String hireJobId) { this.hireJobId = hireJobId; }
	public String getCreateDate() { return createDate; }
	public void setCreateDate(String createDate) { this.createDate = createDate; }
	public String getOperateDate() { return operateDate; }
	public void setOperateDate(String operateDate) { this.operateDate = operateDate; }
	public String getDistance() { return distance; }
	public void setDistance(String distance) { this.distance = distance; }
	public String getScore() { return score; }
	public void setScore(String score) { this.score = score; }
	public String getSchool() { return school; }
	public void setSchool(String school) { this.school = school; }
	public String getApproveStatus() { return approveStatus; }
	public void setApproveStatus(String approveStatus) { this.approveStatus = approveStatus; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getPhoneStatus() { return phoneStatus; }
	public void setPhoneStatus(String phoneStatus) { this.phoneStatus = phoneStatus; }
	public String getTelephone() { return telephone; }
	public void setTelephone(String telephone) { this.telephone = telephone; }
	public String getSalaryPayId() { return salaryPayId; }
	public void setSalaryPayId(String salaryPayId) { this.salaryPayId = salaryPayId; }
	public String getSalaryPrice() { return salaryPrice; }
	public void setSalaryPrice(String salaryPrice) { this.salaryPrice = salaryPrice; }
	public String getPaymentId() { return paymentId; }
	public void setPaymentId(String paymentId) { this.paymentId = paymentId; }
	public String getPayStatus() { return payStatus; }
	public void setPayStatus(String payStatus) { this.payStatus = payStatus; }
	public String getPayFlag() { return payFlag; }
	public void setPayFlag(String payFlag) { this.payFlag = payFlag; }
	public String getPayDate() { return payDate; }
	public void setPayDate(String payDate) { this.payDate = payDate; }
	public String getConfirmDate() { return confirmDate; }
	public void setConfirmDate(String confirmDate) { this.confirmDate = confirmDate; }
	public String getIsAlreadyComment() { return isAlreadyComment; }
	public void setIsAlreadyComment(String isAlreadyComment) { this.isAlreadyComment = isAlreadyComment; }
	public String getJobNum() { return jobNum; }
	public void setJobNum(String jobNum) { this.jobNum = jobNum; }
	/**
	 * jobType has a setter but no getter, so its value is only stored.
	 */
	public void setJobType(String jobType) { this.jobType = jobType; }
	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<PartTimeJob> getJobList() { return jobList; }
	public void setJobList(List<PartTimeJob> jobList) { this.jobList = jobList; }
}
