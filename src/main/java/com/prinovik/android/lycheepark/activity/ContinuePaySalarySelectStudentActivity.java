/*
 * Shows one job's salary details and the students returned for it, and lets the user tick students
 * and move on to paying them. onCreate reads the Salary extra, fills the collapsible header and
 * sends GetPaidPersonListRequest. Its reply, message 0, fills the adapter. Each row tap updates
 * two parallel structures: a position map that drives the checkboxes, and the selected-student
 * list that drives the count on the go bar. Tapping that bar sends CreatePayDetailInfoListRequest,
 * answered as message 1. That reply attaches payment detail ids to the selected students and
 * passes them to PaySalaryListActivity.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.activity.manager.ViewManager;
import com.prinovik.android.lycheepark.bean.PayDetailInfo;
import com.prinovik.android.lycheepark.bean.Salary;
import com.prinovik.android.lycheepark.bean.Student;
import com.prinovik.android.lycheepark.core.BaseActivity;
import com.prinovik.android.lycheepark.library.AlertDialog;
import com.prinovik.android.lycheepark.library.ProgressDialog;
import com.prinovik.android.lycheepark.logic.http.HttpUtil;
import com.prinovik.android.lycheepark.logic.http.RequestManager;
import com.prinovik.android.lycheepark.logic.http.impl.CreatePayDetailInfoListRequest;
import com.prinovik.android.lycheepark.logic.http.impl.GetPaidPersonListRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContinuePaySalarySelectStudentActivity extends BaseActivity {
	
	
	/** 传来的salary bean */
	private Salary mSalary;
	/** 标题栏 */
	private TextView pay_salary_topic;
	private TextView salary_description_treatment;// 实习待遇
	private TextView salary_description_hire_num;// 招聘人数
	private TextView salary_description_work_date;// 工作日期
	private TextView salary_description_work_time;// 工作时间
	private TextView salary_description_job_des;// 工作详情
	private Button pay_salary_des_already_salary;// 查看已支付
	/** 按钮 */
	private Button pay_salary_finish;
	private Button pay_salary_submit;
	/** 下一步 */
	private RelativeLayout pay_salary_go;
	private TextView pay_salary_select_num;
	/** 折叠内容 */
	private RelativeLayout pay_salary_description_titile;
	private LinearLayout pay_salary_description_content;
	/** 显示内容 */
	private ListView pay_salary_list;
	private MyAdapter mAdapter;
	
	/** 集合 */
	private List<Student> listStudents;
	/** 已勾选待支付的学生 */
	private List<Student> paySalaryList = new ArrayList<Student>();
	/** 勾选列表 */
	private Map<Integer, Object> isCheckMap = new HashMap<Integer, Object>();
	
	/**
	 * Kept as a field because the handler reads the result code and students from this same object
	 * when message 0 arrives.
	 */
	private GetPaidPersonListRequest mRequest;
	
	/**
	 * Read back by the handler for message 1, so it must be the request whose reply is being
	 * handled.
	 */
	private CreatePayDetailInfoListRequest payDetailInfoListRequest;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The header and list request both use mSalary, so it is read before either runs;
		// setFoldTitle also relies on the views already being bound.
		mSalary = (Salary)getIntent().getSerializableExtra("salary");
		setFoldTitle();
		getPayPersonList();
	}
	
	/** 动态设置TITILE标题 */
	private void setFoldTitle() {
		pay_salary_topic.setText(mSalary.getJobTopic());
		salary_description_treatment
				.setText(mSalary.getSalary() + mSalary.getSalaryType());
		salary_description_hire_num.setText(mSalary.getEmploy());
		salary_description_work_date.setText(mSalary.getJobDate());
		salary_description_work_time.setText(mSalary.getJobTime());
		salary_description_job_des.setText(mSalary.getDescription());
	}
	
	/** 获取当前招聘需要支付的学生列表 */
	private void getPayPersonList() {
		mRequest = new GetPaidPersonListRequest();
		mRequest.setFilterType("0");
		mRequest.setSalary(mSalary);
		mRequest.setUser(mApplication.getCurrentUser());
		showProgressDialog(R.string.is_loading);
		RequestManager.sendRequest(this, mRequest, mHandler.obtainMessage(0));
	}
	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, so both the list reply and the pay-detail reply close the
			// loading dialog before their result is checked.
			closeProgressDialog();
			Bundle bundle = msg.getData();
			int httpCode = bundle.getInt("httpCode");
			switch (msg.what) {
			case 0:
				if (httpCode == 200) {
					switch (mRequest.getResultCode()) {
					case 0:// 成功
						listStudents = mRequest.getListStudents();
						// An empty or missing list closes the screen instead of showing an empty
						// list.
						if (listStudents == null || listStudents.size() <= 0) {
							finish();
							return;
						}
						mAdapter.fillData(listStudents);
						mAdapter.notifyDataSetChanged();
						break;
					default:
						ViewManager.showToast(getApplicationContext(),
								"获取学生列表失败");
						break;
					}
				} else if (httpCode == 500) {
					ViewManager.showToast(getApplicationContext(),
							R.string.is_error_500);
				} else if (httpCode == HttpUtil.HTTP_CODE_NETWORK_ERROR) {
					ViewManager.showToast(getApplicationContext(),
							R.string.is_error_network);
				}
				break;

			case 1:
				if (httpCode == 200) {
					switch (payDetailInfoListRequest.getResultCode()) {
					case 0:
						// The empty-selection check runs only after the server replies, so tapping
						// go with nothing ticked still sends a request with an empty id string.
						if (paySalaryList == null || paySalaryList.size() <= 0) {
							showToast(R.string.is_error_you_have_not_selected_someone);
						} else {
							ArrayList<PayDetailInfo> salaries=(ArrayList<PayDetailInfo>) payDetailInfoListRequest.getSalaries();
							topay(salaries);
						}
						break;
					default:
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
						ViewManager
								.showServerErrorToast(getApplicationContext());
						break;
					}
				} else {
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
					ViewManager.showServerErrorToast(getApplicationContext());
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void addActivity() {
		mApplication.addActivity(this);
	}

	@Override
	protected void setContainer() {
		setContentView(R.layout.activity_pay_salary);
	}

	@Override
	protected void setListener() {
		pay_salary_finish.setOnClickListener(this);
		pay_salary_submit.setOnClickListener(this);
		pay_salary_go.setOnClickListener(this);
		pay_salary_description_titile.setOnClickListener(this);
		pay_salary_list.setOnItemClickListener(this);
		pay_salary_des_already_salary.setOnClickListener(this);
	}

	@Override
	protected void init() {
		pay_salary_topic = (TextView) getView(R.id.pay_salary_topic);
		salary_description_treatment = (TextView) getView(R.id.salary_description_treatment);
		salary_description_hire_num = (TextView) getView(R.id.salary_description_hire_num);
		salary_description_work_date = (TextView) getView(R.id.salary_description_work_date);
		salary_description_work_time = (TextView) getView(R.id.salary_description_work_time);
		salary_description_job_des = (TextView) getView(R.id.salary_description_job_des);
		pay_salary_des_already_salary = (Button) getView(R.id.pay_salary_des_already_salary);
		pay_salary_finish = (Button) getView(R.id.pay_salary_finish);
		pay_salary_submit = (Button) getView(R.id.pay_salary_submit);
		pay_salary_go = (RelativeLayout) getView(R.id.pay_salary_go);
		pay_salary_description_titile = (RelativeLayout) getView(R.id.pay_salary_description_titile);
		pay_salary_description_content = (LinearLayout) getView(R.id.pay_salary_description_content);
		pay_salary_select_num = (TextView) getView(R.id.pay_salary_select_num);

		pay_salary_list = (ListView) getView(R.id.pay_salary_list);
		mAdapter = new MyAdapter();
		pay_salary_list.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.pay_salary_description_titile:
			/** 设置折叠内容的显示与隐藏 */
			if (pay_salary_description_content.getVisibility() == View.VISIBLE) {
				AlphaAnimation anim = new AlphaAnimation(0f, 1f);
				anim.setDuration(1000);
				pay_salary_description_content.setAnimation(anim);

				pay_salary_description_content.setVisibility(View.GONE);
				// 设置topic箭头向下的背景
				Drawable drawableRight = getResources().getDrawable(
						R.drawable.com_icon_arrow_down);
				drawableRight.setBounds(0, 0,
						drawableRight.getMinimumWidth(),
						drawableRight.getMinimumHeight());
				pay_salary_topic.setCompoundDrawables(null, null, drawableRight,
						null);
			} else if (pay_salary_description_content.getVisibility() == View.GONE) {
				pay_salary_description_content.setVisibility(View.VISIBLE);
				// 设置topic箭头向上的背景
				Drawable drawableRight = getResources().getDrawable(
						R.drawable.com_icon_arrow_up);
				drawableRight.setBounds(0, 0,
						drawableRight.getMinimumWidth(),
						drawableRight.getMinimumHeight());
				pay_salary_topic.setCompoundDrawables(null, null, drawableRight,
						null);
			}
			break;
		case R.id.pay_salary_finish:
			finish();
			break;
		case R.id.pay_salary_submit:
			// Submit does not pay; it opens a tip dialog that leads to editing the salary.
			showDeleteTips();
			break;
		case R.id.pay_salary_des_already_salary:
			Intent i = new Intent(getApplicationContext(),
					AlreadyPayPersonListActivity.class);
			i.putExtra("salary", mSalary);
			startActivity(i);
			break;
		case R.id.pay_salary_go:
			createPayDetailInfo();
			break;
		default:
			break;
		}
	}
	
	public void createPayDetailInfo(){
		// A new dialog is created here, and the handler's message-1 error branches dismiss this
		// one.
		mProgressDialog=new ProgressDialog(this);
		ViewManager.showSimpleProgressDialog(mProgressDialog, R.string.is_loading);
		String cuidString="";
		// Ids are joined with a trailing comma each. For example, students 7 and 9 give "7,9," in
		// tap order.
		for (Student student:paySalaryList) {
			cuidString+=student.getId()+",";
		}
		payDetailInfoListRequest=new CreatePayDetailInfoListRequest(cuidString, mSalary.getJobId());
		RequestManager.sendRequest(getApplicationContext(), payDetailInfoListRequest, mHandler.obtainMessage(1));
	}

	/**
	 * Each tap flips the row in both isCheckMap and paySalaryList, so the two stay in step only
	 * while positions map to the same students.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		if (isCheckMap.containsKey(position)) {
			isCheckMap.remove(position);
		} else {
			isCheckMap.put(position, null);
		}

		Student mStudent = (Student) mAdapter.getItem(position);
		if (paySalaryList.contains(mStudent)) {
			paySalaryList.remove(mStudent);
		} else {
			paySalaryList.add(mStudent);
		}
		int size = paySalaryList.size();
		// The label shows the live selection count; for example, two ticked students give
		// "去支付（2）".
		pay_salary_select_num.setText("去支付（" + size + "）");
		/** 去支付按钮的设置 */
		if (size <= 0) {
			pay_salary_go
					.setBackgroundResource(R.drawable.com_bottom_sheets_pressed);
		} else {
			pay_salary_go
					.setBackgroundResource(R.drawable.com_bottom_sheets_selector);
		}
		// Redraw so getView re-reads isCheckMap and the tapped checkbox matches the new state.
		mAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Pairs each selected student with the first detail whose userId equals the student's id,
	 * copying pDetailId and the salary's payment id onto the student. Each matched detail is
	 * removed from salaries, so it cannot pair again. For example, details for users 7, 7 and 9
	 * against students 7 and 9 pair the first 7 and the 9, leaving one 7. A student with no
	 * matching detail is passed on unchanged.
	 */
	private void topay(ArrayList<PayDetailInfo> salaries){
		Intent intent=new Intent(getApplicationContext(), PaySalaryListActivity.class);
		for (int i = 0; i < paySalaryList.size(); i++) {
			for (int j = 0; j < salaries.size(); j++) {
				Student student=paySalaryList.get(i);
				PayDetailInfo info=salaries.get(j);
				if(student.getId().equals(info.userId)){
					student.setSalaryPayId(info.pDetailId);
					student.setPaymentId(mSalary.getPaymentId());
					salaries.remove(j);
					break;
				}
			}
		}
		// The whole selected list is sent as "personList", and this screen then finishes.
		intent.putExtra("personList", (Serializable) paySalaryList);
		startActivity(intent);
		finish();
	}
	
	
	
	/** 删除的提示项 */
	public void showDeleteTips() {
		// The dialog's own cancel is allowed, and only the "i know" button goes on to
		// EditSalaryActivity.
		final AlertDialog myAlertDialog = new AlertDialog(this, 1);
		myAlertDialog.setCancelable(true);
		myAlertDialog.setTitle(R.string.tip);
		myAlertDialog.setMessage(R.string.salary_delete_tips);
		myAlertDialog.setNegativeButton(getString(R.string.i_know),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						myAlertDialog.dismiss();
						Intent intent = new Intent(getApplicationContext(),
								EditSalaryActivity.class);
						intent.putExtra("salary", mSalary);
						startActivity(intent);
					}
				});
	}
	
	private class MyAdapter extends BaseAdapter {

		private List<Student> mStudentList = new ArrayList<Student>();

		/**
		 * Null or empty input is ignored and the previous rows are kept; otherwise the rows are
		 * replaced, not appended.
		 */
		public void fillData(List<Student> studentList) {
			if(studentList==null||studentList.size()<=0)
				return;
			mStudentList.clear();
			this.mStudentList.addAll(studentList);
		}

		@Override
		public int getCount() {
			return mStudentList.size();
		}

		@Override
		public Object getItem(int position) {
			return mStudentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are plain positions, matching how isCheckMap and onItemClick identify rows.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Student student = mStudentList.get(position);

			ViewHolder holder;
			// Recycled rows reuse their ViewHolder, so the checkbox state must be set on every
			// call; it comes from isCheckMap by position.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_stay_salary,
						parent, false);
				holder = new ViewHolder();
				holder.student_head_icon = (ImageView) convertView
						.findViewById(R.id.student_head_icon);
				holder.student_name = (TextView) convertView
						.findViewById(R.id.student_name);
				holder.student_checked = (CheckBox) convertView
						.findViewById(R.id.student_checked);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (isCheckMap != null && isCheckMap.containsKey(position)) {
				holder.student_checked.setChecked(true);
			} else {
				holder.student_checked.setChecked(false);
			}

			// The avatar is loaded by the shared ImageLoader with the base class's image options,
			// and each recycled row is re-bound to the current student's picture.
			ImageLoader.getInstance().displayImage(student.getHeadPic(),
					holder.student_head_icon, mImageOptions);
			holder.student_name.setText(student.getReallyName());
			return convertView;
		}

		class ViewHolder {
			ImageView student_head_icon;
			TextView student_name;
			CheckBox student_checked;
		}

	}
	@Override
	protected void initProgressDialog() {
		// Supplies the base class's progress dialog, which onCreate's loading call and
		// closeProgressDialog in the handler use.
		mProgressDialog=new ProgressDialog(this);
	}
}
