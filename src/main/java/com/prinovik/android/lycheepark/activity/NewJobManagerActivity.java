/*
 * Lets the current user browse their published jobs in three tabs, each asking the server for a
 * different status: left "-2", middle "0" and right "-1". The chosen status is held in filterType,
 * which also decides the empty-list text, how each row's last line is drawn and which screen a
 * tapped job opens. Every load goes through getRecruitmentList, which sends page 1 of up to 100
 * jobs and posts the reply to mHandler as message 0. The middle tab is selected in onCreate, and
 * the list is loaded again in onResume and on pull-to-refresh.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.bean.Job;
import com.prinovik.android.lycheepark.core.BaseActivity;
import com.prinovik.android.lycheepark.library.ProgressDialog;
import com.prinovik.android.lycheepark.library.ProgressLayout;
import com.prinovik.android.lycheepark.library.XListView;
import com.prinovik.android.lycheepark.logic.http.HttpUtil;
import com.prinovik.android.lycheepark.logic.http.RequestManager;
import com.prinovik.android.lycheepark.logic.http.impl.GetRecruitmentListRequest;

import java.util.ArrayList;
import java.util.List;

public class NewJobManagerActivity extends BaseActivity implements XListView.IXListViewListener{

	private Button tab_finish;
	private TextView tab_title;
	private RelativeLayout tab_left;
	private View tab_left_line;
	private TextView tab_left_text;
	private RelativeLayout tab_middle;
	private View tab_middle_line;
	private TextView tab_middle_text;
	private RelativeLayout tab_right;
	private View tab_right_line;
	private TextView tab_right_text;
	
	private ProgressLayout mProgressLayout;
	private XListView listview;
	private MyAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Selects the middle tab and sends its first request; onResume then sends a second one for
		// the same status, and only the reply to that later request is used.
		showMiddleTab();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads whichever tab is current, so coming back from a job screen shows fresh data.
		getRecruitmentList(filterType);
	}
	
	@Override
	protected void setContainer() {
		setContentView(R.layout.activity_new_job_manager);
	}
	
	@Override
	protected void setListener() {
		// These views are assigned in init, so init must run before this method.
		tab_finish.setOnClickListener(this);
		tab_left.setOnClickListener(this);
		tab_middle.setOnClickListener(this);
		tab_right.setOnClickListener(this);
		listview.setOnItemClickListener(this);
	}
	
	@Override
	protected void init() {
		tab_finish = (Button) getView(R.id.tab_finish);
		tab_title = (TextView) getView(R.id.tab_title);
		tab_left = (RelativeLayout) getView(R.id.tab_left);
		tab_left_line = getView(R.id.tab_left_line);
		tab_middle = (RelativeLayout) getView(R.id.tab_middle);
		tab_middle_line = getView(R.id.tab_middle_line);
		tab_right = (RelativeLayout) getView(R.id.tab_right);
		tab_right_line = getView(R.id.tab_right_line);
		mProgressLayout = (ProgressLayout) getView(R.id.progress);
		tab_left_text = (TextView) getView(R.id.tab_left_text);
		tab_middle_text = (TextView) getView(R.id.tab_middle_text);
		tab_right_text = (TextView) getView(R.id.tab_right_text);
		initXListView();
	}
	
	private void initXListView() {
		listview = (XListView) getView(R.id.listview);
		// Pulling the list down calls onRefresh, which reloads the current tab.
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		//首次进入到adapter的自动刷新
		listview.pullRefreshing();
		mAdapter = new MyAdapter();
		listview.setAdapter(mAdapter);
	}
	
	private void showLeftTab(){
		tab_left_line.setVisibility(View.VISIBLE);
		tab_left_text.setTextColor(Color.WHITE);
		tab_middle_line.setVisibility(View.GONE);
		tab_middle_text.setTextColor(getResources().getColor(R.color.app_tab_text_color));
		tab_right_line.setVisibility(View.GONE);
		tab_right_text.setTextColor(getResources().getColor(R.color.app_tab_text_color));
		// filterType is set before the request because the handler's empty-list text and the row
		// drawing read it when the reply comes back.
		filterType = "-2";
		if(mAdapter!=null){
			mAdapter.clear();
			mAdapter.notifyDataSetChanged();
		}
		getRecruitmentList(filterType);
	}
	
	private void showMiddleTab(){
		tab_left_line.setVisibility(View.GONE);
		tab_left_text.setTextColor(getResources().getColor(R.color.app_tab_text_color));
		tab_middle_line.setVisibility(View.VISIBLE);
		tab_middle_text.setTextColor(Color.WHITE);
		tab_right_line.setVisibility(View.GONE);
		tab_right_text.setTextColor(getResources().getColor(R.color.app_tab_text_color));
		filterType = "0";
		getRecruitmentList(filterType);
	}
	
	private void showRightTab(){
		tab_left_line.setVisibility(View.GONE);
		tab_left_text.setTextColor(getResources().getColor(R.color.app_tab_text_color));
		tab_middle_line.setVisibility(View.GONE);
		tab_middle_text.setTextColor(getResources().getColor(R.color.app_tab_text_color));
		tab_right_line.setVisibility(View.VISIBLE);
		tab_right_text.setTextColor(Color.WHITE);
		filterType = "-1";
		getRecruitmentList(filterType);
	}

	private GetRecruitmentListRequest mGetRecruitmentListRequest;
	// 获取招聘列表
    private void getRecruitmentList(String status) {
    	// Each call replaces this shared request object. The message carries its request, and the
    	// handler handles only the reply to the most recently sent one.
    	mGetRecruitmentListRequest = new GetRecruitmentListRequest();
    	// Page 1 with up to 100 items is the only page fetched, since onLoadMore does nothing.
    	mGetRecruitmentListRequest.setStatus(status);
        mGetRecruitmentListRequest.setUser(mApplication.getCurrentUser());
        mGetRecruitmentListRequest.setPageIndex(1);
        mGetRecruitmentListRequest.setPageSize(100);
        RequestManager.sendRequest(getApplicationContext(), mGetRecruitmentListRequest, mHandler.obtainMessage(0, mGetRecruitmentListRequest));
    }
    
    private String selectedWelfare;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	super.handleMessage(msg);
        	// The HTTP status travels in the message's data bundle under "httpCode"; a code that
        	// matches none of the branches below leaves the list as it is after stopRefresh.
        	int httpCode = msg.getData().getInt("httpCode");
        	switch (msg.what) {
			case 0:
				// A reply to an earlier request than the latest is dropped.
				if (msg.obj != mGetRecruitmentListRequest) {
					break;
				}
				// Ends the pull-to-refresh animation for any reply to the current request,
				// whatever its outcome.
				listview.stopRefresh();
				if (httpCode == 200) {
                    switch (mGetRecruitmentListRequest.getResultCode()) {
                        case 0:
                        	List<Job> jobList = mGetRecruitmentListRequest.getJobList();
                        	selectedWelfare = mGetRecruitmentListRequest.getSelectedWelfare();
                    		// A null or empty list shows the tab's empty text instead and leaves
                    		// the adapter unchanged.
                    		if(jobList!=null&&jobList.size()>0){
                    			mProgressLayout.showContent();
                    			mAdapter.fillData(jobList);
                    			mAdapter.notifyDataSetChanged();
                    		}else{
                    			showNullTips();
                    		}
                            break;
                        case 2:
                        	showNullTips();
                            break;
                        default:
                        	showNullTips();
                        	// Result 9 gets a fixed message saying the account is being used by
                        	// someone else; any other code shows the server's own message.
                        	if(mGetRecruitmentListRequest.getResultCode() == 9){
            					showToast("您的账号被其他人使用");
            				}else{
            					showToast(mGetRecruitmentListRequest.getResultMsg());
            				}
                            break;
                    }
				} else if (httpCode == 500) {
					showNullTips();
					showToast(R.string.is_error_500);
				} else if (httpCode == HttpUtil.HTTP_CODE_JSON_ERROR) {
					showNullTips();
					showToast(R.string.is_error_json);
				} else if (httpCode == HttpUtil.HTTP_CODE_NETWORK_ERROR) {
					showNullTips();
					showToast(R.string.is_error_network);
				}
				break;
			default:
				break;
			}
        };
    };
	
	/**
	 * Empties the adapter and refreshes the list at once, so a tab switch does not show the
	 * previous tab's jobs while the new request is out.
	 */
	private void clearData(){
		if(mAdapter!=null){
			mAdapter.clear();
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tab_finish:
			finishAnimActivity();
			break;
		case R.id.tab_left:
			clearData();
			showLeftTab();
			break;
		case R.id.tab_middle:
			clearData();
			showMiddleTab();
			break;
		case R.id.tab_right:
			clearData();
			showRightTab();
			break;
		default:
			break;
		}
	}
	
	private String filterType = "0";
	public void showNullTips(){
		// Picks the empty-list text for the current tab; a filterType other than the three tab
		// values shows nothing.
		if(filterType.equals("0")){
			mProgressLayout.showErrorText("还木有招聘中的职位哟");
		}else if(filterType.equals("-1")){
			mProgressLayout.showErrorText("还木有已结束的职位哟");
		}else if(filterType.equals("-2")){
			mProgressLayout.showErrorText("还木有待审核的职位哟");
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// The row position is shifted down by one before indexing the adapter, so list position 1
		// maps to adapter item 0.
		Job job = (Job) mAdapter.getItem(position-1);
		
		Intent intent=null;
		// Jobs awaiting review open a preview and current jobs open the detail screen. Ended jobs
		// open the other preview screen only when their status is "-3", and the detail screen
		// otherwise.
		if(filterType.equals("-2")){
			intent = new Intent(getApplicationContext(), JobPreviewActivity.class);
		}else if(filterType.equals("0")){
			intent = new Intent(getApplicationContext(), JobDetailActivity.class);
		}else if(filterType.equals("-1")){
			if(job.getStatus().equals("-3")){
				intent = new Intent(getApplicationContext(), JobPreview1Activity.class);
			}else{
				intent = new Intent(getApplicationContext(), JobDetailActivity.class);
			}
		}
		
		intent.putExtra("job", job);
		startAnimActivity(intent);
	}
	
	private class MyAdapter extends BaseAdapter{

		private List<Job> mJobList;
		
		public MyAdapter() {
			mJobList = new ArrayList<Job>();
		}
		
		public void fillData(List<Job> jobList) {
			// Only a non-empty list replaces the rows; an empty one keeps the old rows, so tab
			// switches empty the adapter through clear instead.
			if (jobList.size() > 0) {
				mJobList.clear();
				mJobList.addAll(jobList);
			}
		}
		
		public void clear(){
			if(mJobList!=null&&mJobList.size()>0){
				mJobList.clear();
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
			if(convertView==null){
				convertView = mInflater.inflate(R.layout.list_item_recruitment, parent, false);
				holder = new ViewHolder();
				holder.recruitment_salary = (TextView) convertView.findViewById(R.id.recruitment_salary);
				holder.recruitment_salary_type = (TextView) convertView.findViewById(R.id.recruitment_salary_type);
				holder.recruitment_title = (TextView) convertView.findViewById(R.id.recruitment_title);
				holder.recruitment_sex_limit = (TextView) convertView.findViewById(R.id.recruitment_sex_limit);
				holder.recruitment_interval = (TextView) convertView.findViewById(R.id.recruitment_interval);
				holder.recruitment_publish_time = (TextView) convertView.findViewById(R.id.recruitment_publish_time);
				holder.recruitment_intention_num = (TextView) convertView.findViewById(R.id.recruitment_intention_num);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			Job job = mJobList.get(position);
			holder.recruitment_salary.setText(job.getSalary());
			// Salary type codes map to per-day ("0"), per-hour ("1"), per-month ("2") and
			// per-piece ("3") units; any other value falls back to per-month.
			if(job.getSalaryType().equals("0")){
				holder.recruitment_salary_type.setText("元/日");
			}else if(job.getSalaryType().equals("1")){
				holder.recruitment_salary_type.setText("元/时");
			}else if(job.getSalaryType().equals("2")){
				holder.recruitment_salary_type.setText("元/月");
			}else if(job.getSalaryType().equals("3")){
				holder.recruitment_salary_type.setText("元/件");
			}else{
				holder.recruitment_salary_type.setText("元/月");
			}
			String topic = null;
			// When a gender limit label is shown (sex type "0" or "1"), the title is cut to 7
			// characters, otherwise to 9, with "..." appended. For example, a 10-character title
			// with sex type "1" shows its first 7 characters plus "...".
			if(job.getSexType().equals("0")||job.getSexType().equals("1")){
				if(job.getTopic().length()>7){
					topic=job.getTopic().substring(0, 7)+"...";
				}else{
					topic=job.getTopic();
				}
			}else{
				if(job.getTopic().length()>9){
					topic=job.getTopic().substring(0, 9)+"...";
				}else{
					topic=job.getTopic();
				}
			}
			
			holder.recruitment_title.setText(topic);
			if(job.getSexType().equals("1")){
				holder.recruitment_sex_limit.setText("(限男)");
				holder.recruitment_sex_limit.setTextColor(getResources().getColor(R.color.lightBlue));
			}else if(job.getSexType().equals("0")){
				holder.recruitment_sex_limit.setText("(限女)");
				holder.recruitment_sex_limit.setTextColor(getResources().getColor( R.color.lightRed));
			}else{
				// Other sex types set an empty label, so a recycled row does not keep a previous
				// limit.
				holder.recruitment_sex_limit.setText("");
				holder.recruitment_sex_limit.setTextColor(getResources().getColor( R.color.lightBlue));
			}
			// The view named for the interval gets the creation date, and the one named for the
			// publish time gets the start—end range.
			holder.recruitment_interval.setText(job.getCreateDate());
			holder.recruitment_publish_time.setText(job.getStartTime()+"—"+job.getEndTime());
			// The last line depends on the tab. Current jobs show applicant and view counts, and
			// ended jobs with status "-1" or "-3" show a hired count or a red re-edit notice. The
			// pending tab shows a waiting-for-review notice. An ended job with any other status
			// leaves this view as a recycled row last set it.
			if(filterType.equals("0")){
				holder.recruitment_intention_num.setText(job.getApplyCount()+"人申请  "+job.getBrowseNum()+"人浏览");
				holder.recruitment_intention_num.setTextColor(getResources().getColor(R.color.app_second_color));
			}else if(filterType.equals("-1")){
				if(job.getStatus().equals("-1")){
					holder.recruitment_intention_num.setText("共有"+job.getApplyCount()+"人被录用");
					holder.recruitment_intention_num.setTextColor(getResources().getColor(R.color.app_second_color));
				}else if(job.getStatus().equals("-3")){
					holder.recruitment_intention_num.setText("审核未通过,请重新编辑");
					holder.recruitment_intention_num.setTextColor(Color.RED);
				}
			}else if(filterType.equals("-2")){
				holder.recruitment_intention_num.setText("排队审核中，请耐心等待");
				holder.recruitment_intention_num.setTextColor(getResources().getColor(R.color.app_second_color));
			}
			return convertView;
		}

		class ViewHolder{
			TextView recruitment_salary;
			TextView recruitment_salary_type;
			TextView recruitment_title;
			TextView recruitment_sex_limit;
			TextView recruitment_interval;
			TextView recruitment_publish_time;
			TextView recruitment_intention_num;
		}
	}
	
	@Override
	protected void addActivity() {
		mApplication.addActivity(this);
	}
	
	/**
	 * Called by the XListView on pull-down; it reloads the current tab, and the handler's
	 * stopRefresh ends the animation.
	 */
	@Override
	public void onRefresh() {
		getRecruitmentList(filterType);
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	protected void initProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
	}

}
