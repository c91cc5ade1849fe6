/*
 * Publishes a new job built from the Job given to setJob and the User given to setUser, and on
 * success reads back a message and a list of recommended students. createRequestBody copies the
 * job's fields and the welfare string from setSelectedWelfare into JSON and AES-encrypts it into
 * requestParas. parseResponse fills resultMsg in either branch. On a zero result it also builds
 * the Student objects that getStudents returns, each with its distance, last login time and any
 * job names.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.bean.Job;
import com.prinovik.android.lycheepark.bean.PartTimeJob;
import com.prinovik.android.lycheepark.bean.Student;
import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.TimeUtil;
import com.selmedor.key.Key;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishPartTimeJobRequest extends HttpRequest {
	private User user;
	private String resultMsg;
	/**职位发布时间信息*/
	private Job job;
	private String selectedWelfare;
	//成功添加职位后推荐的学生列表
	private ArrayList<Student> students = null;
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("Type", "publishJobInfo");
		jo.put("userId", user.getUserId());
		// These are the same job fields as in PublishEditPartTimeJobRequest, except that jobId and
		// jobTime are left out.
		jo.put("sextype", job.getSexType());
		jo.put("jobType", job.getIntention());
		jo.put("keydesc", job.getTeacherContent());
		jo.put("salery", job.getSalary());
		jo.put("saleryType", job.getSalaryType());
		jo.put("settlement", job.getPayType());
		jo.put("personCount", job.getPersonNum());
		jo.put("validfromdate", job.getStartTime());
		jo.put("validtodate", job.getEndTime());
		jo.put("address", job.getPlace());
		jo.put("longitude", job.getLongitude());
		jo.put("latitude", job.getLatitude());
		jo.put("contacter", job.getContacts());
		jo.put("telphone",job.getContacts_phone());
		jo.put("remark", job.getDescription());
		jo.put("title", job.getTopic());
		jo.put("jobToken", job.getJobToken());
		jo.put("location", job.getLocation());
		jo.put("settlementMemo", job.getPayDate());
		jo.put("resumeaddress", job.getInterviewPlace());
		jo.put("resumedatetime", job.getInterviewTime());
		jo.put("jobremarks", selectedWelfare);
		jo.put("isresume", job.getIsResume());
		jo.put("jobcycle",job.getJobCycle());
		LogX.i("test_send", jo.toString());
		
		requestParas = AES.encrypt(jo.toString(),new Key().getPrivateKey());
		
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject jo = new JSONObject(responseContent);
		this.setResultCode(Integer.valueOf(jo.getString("resultCode")));
		if(resultCode==0){
			if(jo.has("ReturnValue")){
				resultMsg = jo.getString("ReturnValue");
			}
			if(jo.has("StudentList")){
				
				JSONArray ja = jo.getJSONArray("StudentList");
				// Each successful parse that carries StudentList replaces any earlier list with a
				// new one.
				students = new ArrayList<Student>();
				Student student;
				JSONObject object;
				for(int i=0;i<ja.length();i++){
					object = ja.getJSONObject(i);
					student = new Student();
					student.setId(object.getString("userId"));
					student.setReallyName(object.getString("reallyName"));
					student.setSex(object.getString("sexType"));
					//学生头像
					student.setHeadPic(HEADER_PIC_URL+object.getString("headPic"));
					String lastTime = object.getString("lastlogintime");
					// lastlogintime must be a numeric timestamp string; anything else makes
					// Long.valueOf throw NumberFormatException, which is not caught and ends the
					// whole parse.
					lastTime = TimeUtil.getDescriptionTimeFromTimestamp(Long.valueOf(lastTime));
					String distance_string = object.getString("distance");
					// Example: a distance of "3.5" gives "3.5km|" followed by the time text, "120"
					// is capped below to "99+km|" plus the time, and a non-numeric distance is
					// kept as received because its parse error is only printed.
					String distance = distance_string+"km"+"|"+lastTime;
					Double distance_double = 0.0;
					try{
						distance_double= Double.parseDouble(distance_string);
						if(distance_double>99){
							distance = "99+km"+"|"+lastTime;
						}
					}catch(NumberFormatException e){
						e.printStackTrace();
					}
					//距离    最新登陆时间
					student.setDistance(distance);
					// setJobList is never called for a student whose entry has no jobName key.
					if(object.has("jobName")){
						List<PartTimeJob> jobList = new ArrayList<PartTimeJob>();
						JSONArray array = object.getJSONArray("jobName");
						PartTimeJob parttime_job;
						JSONObject json_object;
						// Each jobName entry becomes a PartTimeJob holding only its partJobId and
						// partJobName.
						for(int j=0;j<array.length();j++){
							json_object = array.getJSONObject(j);
							parttime_job = new PartTimeJob();
							parttime_job.setPartJobId(json_object.getString("partJobId"));
							parttime_job.setPartJobName(json_object.getString("partJobName"));
							jobList.add(parttime_job);
						}
						student.setJobList(jobList);
					}
					students.add(student);
				}
				
			}
			
		}else{
			if(jo.has("ReturnValue")){
				resultMsg = jo.getString("ReturnValue");
			}
			// When both keys are present, errorDesc wins because it is read after ReturnValue.
			if(jo.has("errorDesc")){
				resultMsg = jo.getString("errorDesc");
			}
		}
	}

	@Override
	public String getUrl() {
		return "http://203.0.113.10:9011/business.ashx";
	}
	/**
	 * 设置用户对象
	 * @param user
	 */
	public void setUser(User user) {
		this.user = user;
	}

	public String getToken() {
		return token;
	}

	public void setJob(Job job) {
		this.job = job;
	}

	public void setSelectedWelfare(String selectedWelfare) {
		this.selectedWelfare = selectedWelfare;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public ArrayList<Student> getStudents() {
		return students;
	}
}
