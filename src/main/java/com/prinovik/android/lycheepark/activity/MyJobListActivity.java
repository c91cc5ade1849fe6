/*
 * Shows the current user's jobs with status "0" and recommends a tapped job to the student passed
 * in the "student" intent extra. onCreate reads the student and sends the list request, whose
 * reply arrives as handler message 0 and fills the adapter. Tapping a row builds a recommend
 * request for that row's job, shows the progress dialog and sends it as message 1. On success the
 * handler broadcasts the student's id and closes the screen. Both requests are kept in fields so
 * the handler can read their result codes when the reply comes in.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.activity.manager.ViewManager;
import com.prinovik.android.lycheepark.bean.Job;
import com.prinovik.android.lycheepark.bean.Student;
import com.prinovik.android.lycheepark.core.BaseActivity;
import com.prinovik.android.lycheepark.library.ProgressDialog;
import com.prinovik.android.lycheepark.logic.http.RequestManager;
import com.prinovik.android.lycheepark.logic.http.impl.GetRecruitmentListRequest;
import com.prinovik.android.lycheepark.logic.http.impl.RecommendMyJobRequest;

import java.util.ArrayList;
import java.util.List;

public class MyJobListActivity extends BaseActivity {

	/**
	 * Kept so the handler's message 0 branch can read the result code and job list of the request
	 * sent last.
	 */
	private GetRecruitmentListRequest mRequest;
	
	// 获取招聘列表
    private void getRecruitmentList() {
    	// Asks for page 1 with up to 100 items, so at most the first 100 jobs with status "0" can
    	// be listed; this screen never asks for a later page.
    	mRequest = new GetRecruitmentListRequest();
    	mRequest.setStatus("0");
        mRequest.setUser(mApplication.getCurrentUser());
        mRequest.setPageIndex(1);
        mRequest.setPageSize(100);
        RequestManager.sendRequest(getApplicationContext(), mRequest, mHandler.obtainMessage(0));
    }
	
	private RecommendMyJobRequest recommendMyJobRequest;
	private Student student;
	
	// 推荐我的工作
    public void createRecommendRequest(Job job){
    	recommendMyJobRequest = new RecommendMyJobRequest();
    	recommendMyJobRequest.setUser(mApplication.getCurrentUser());
    	// student comes from the launching intent in onCreate; its id is also broadcast by the
    	// handler once the recommendation succeeds.
    	recommendMyJobRequest.setStudent(student);
    	recommendMyJobRequest.setJob(job);
    	// The handler closes this dialog when the reply to message 1 arrives.
    	showProgressDialog(R.string.is_loading);
		RequestManager.sendRequest(getApplicationContext(),recommendMyJobRequest, mHandler.obtainMessage(1));
    }

	@Override
	protected void addActivity() {
		mApplication.addActivity(this);
	}

	@Override
	protected void initProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be read here, before any row can be tapped, because createRecommendRequest and the
		// handler's success branch both use it.
		student = (Student) getIntent().getSerializableExtra("student");
		getRecruitmentList();
	}

    @Override
    protected void setContainer() {
        setContentView(R.layout.activity_my_job_list);
    }

    @Override
    protected void setListener() {
    	// These fields are assigned in init, so init must have run before setListener, or these
    	// calls would fail on null.
    	recommend_job_finish.setOnClickListener(this);
    	recruitment_list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	super.onItemClick(parent, view, position, id);
    	// The position is used as the adapter index directly; the adapter keeps the order of the
    	// last non-empty list the server returned.
    	Job job = (Job) mAdapter.getItem(position);
        createRecommendRequest(job);
    }
	
    private Button recommend_job_finish;
	private ListView recruitment_list;
	private MyAdapter mAdapter;
	
	@Override
	protected void init() {
		recommend_job_finish = (Button) getView(R.id.recommend_job_finish);
		recruitment_list = (ListView) getView(R.id.recruitment_list);
		mAdapter = new MyAdapter();
		recruitment_list.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.recommend_job_finish:
			finish();
			break;
		default:
			break;
		}
	}
	
	// 招聘列表适配器
	private class MyAdapter extends BaseAdapter{

		private List<Job> mJobList;
		
		public MyAdapter() {
			mJobList = new ArrayList<Job>();
		}
		
		/**
		 * Only a non-empty list replaces the rows; an empty list leaves the rows shown before in
		 * place. The caller still has to call notifyDataSetChanged.
		 */
		public void fillData(List<Job> jobList){
			if(jobList.size()>0){
				mJobList.clear();
				mJobList.addAll(jobList);
			}
		}
		
		@Override
		public int getCount() {
			return mJobList.size();
		}

		@Override
		public Object getItem(int position) {
			return mJobList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated and its text views cached in a ViewHolder tag only when no
			// recycled view is handed in; otherwise the cached holder is reused and every field is
			// overwritten below.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_my_job, parent, false);
				holder = new ViewHolder();
				holder.recruitment_salary = (TextView) convertView.findViewById(R.id.recruitment_salary);
				holder.recruitment_salary_type = (TextView) convertView.findViewById(R.id.recruitment_salary_type);
				holder.recruitment_title = (TextView) convertView.findViewById(R.id.recruitment_title);
				holder.recruitment_interval = (TextView) convertView.findViewById(R.id.recruitment_interval);
				holder.recruitment_publish_time = (TextView) convertView.findViewById(R.id.recruitment_publish_time);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.recruitment_salary.setText(mJobList.get(position).getSalary());
			// Salary type "0" gets the per-day unit; any other value, including unknown ones, gets
			// the per-hour unit.
			if(mJobList.get(position).getSalaryType().equals("0")){
				holder.recruitment_salary_type.setText("元/日");
			}else{
				holder.recruitment_salary_type.setText("元/时");
			}
			holder.recruitment_title.setText(mJobList.get(position).getTopic());
			holder.recruitment_interval.setText(mJobList.get(position).getStartTime() + "—" + mJobList.get(position).getEndTime());
			holder.recruitment_publish_time.setText(mJobList.get(position).getCreateDate());
			return convertView;
		}

		
		class ViewHolder{
			TextView recruitment_salary;
			TextView recruitment_salary_type;
			TextView recruitment_title;
			TextView recruitment_interval;
			TextView recruitment_publish_time;
		}
	}
	
	private List<Job> jobList;
	private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Runs for every message, so the dialog shown by createRecommendRequest is closed
            // whether or not the request succeeded.
            closeProgressDialog();
            switch (msg.what) {
            case 0:
                // Result 0 is success, 2 means the user has not published a job, and any other
                // value is shown as a server error.
                int resultCode = mRequest.getResultCode();
                if (resultCode == 0) {
                	jobList = mRequest.getJobList();
                    mAdapter.fillData(jobList);
                    mAdapter.notifyDataSetChanged();
                } else if (resultCode == 2) {
                	ViewManager.showToast(getApplicationContext(), R.string.you_have_not_publish_job);
                } else {
                	ViewManager.showToast(getApplicationContext(), R.string.is_error_500);
                }
                break;
            case 1:
                int code = recommendMyJobRequest.getResultCode();
                if (code == 0) {
	                ViewManager.showToast(getApplicationContext(), R.string.recommend_my_job_success);
	                // On success, receivers of this action get the recommended student's id before
	                // this screen finishes.
	                Intent intent = new Intent("action_message_recommend");
	            	intent.putExtra("userId", student.getId());
	            	sendBroadcast(intent );
	                finish();
                }else{
                	ViewManager.showToast(getApplicationContext(), R.string.is_error_500);
                }
                break;
            default:
            	break;
            }
        };
    };


    
}
