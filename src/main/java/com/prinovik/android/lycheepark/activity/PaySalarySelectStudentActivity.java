/*
 * Shows one salary's job details in a foldable header, loads the students linked to that salary,
 * and lets the user tick students before moving on to payment. onCreate reads the "salary" extra,
 * fills the header and sends a GetPayPersonListRequest, whose reply comes back to mHandler as
 * message 0. On success the adapter gets the student list, and an empty or missing list closes the
 * screen. Each row click updates two shared collections together: isCheckMap, keyed by row
 * position, and paySalaryList, holding the Student objects. The adapter reads isCheckMap to set
 * checkboxes, and the pay button reads paySalaryList to decide whether to open the payment screen.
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
import com.prinovik.android.lycheepark.bean.Salary;
import com.prinovik.android.lycheepark.bean.Student;
import com.prinovik.android.lycheepark.core.BaseActivity;
import com.prinovik.android.lycheepark.library.AlertDialog;
import com.prinovik.android.lycheepark.library.ProgressDialog;
import com.prinovik.android.lycheepark.logic.http.HttpUtil;
import com.prinovik.android.lycheepark.logic.http.RequestManager;
import com.prinovik.android.lycheepark.logic.http.impl.GetPayPersonListRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 该类用于选择要发薪水的学生
 */
public class PaySalarySelectStudentActivity extends BaseActivity {

	private TextView pay_salary_topic;
	private TextView salary_description_treatment;
	private TextView salary_description_hire_num;
	private TextView salary_description_work_date;
	private TextView salary_description_work_time;
	private TextView salary_description_job_des;

	private Button pay_salary_des_already_salary;
	private Button pay_salary_finish;
	private Button pay_salary_submit;
	private RelativeLayout pay_salary_go;

	private RelativeLayout pay_salary_description_titile;
	private LinearLayout pay_salary_description_content;
	private TextView pay_salary_select_num;
	private ListView pay_salary_list;

	private Salary mSalary;
	private GetPayPersonListRequest mRequest;
	private List<Student> listStudents;
	private MyAdapter mAdapter;
	/**
	 * Kept in step with isCheckMap by onItemClick; its size drives the pay counter text and
	 * whether pay_salary_go opens the payment list.
	 */
	private List<Student> paySalaryList = new ArrayList<Student>();  // 要支付给哪些学生的薪水，以集合的形式包装起来
	/**
	 * Keys are the list positions of ticked rows; values are always null, so only whether a key is
	 * present matters.
	 */
	private Map<Integer, Object> isCheckMap = new HashMap<Integer, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// mSalary is used without a null check by setFoldTitle and getPayPersonList, so the extra
		// must be present.
		mSalary = (Salary) getIntent().getSerializableExtra("salary"); // 获取该薪水信息
		// Needs the header view fields to be bound by init already, or these setText calls fail.
		setFoldTitle();
		getPayPersonList();  
	}

	// 该方法用于设置标题折叠栏的内容
	private void setFoldTitle() {
		
		pay_salary_topic.setText(mSalary.getJobTopic());
		// The amount and its type are joined by string concatenation with no separator.
		salary_description_treatment.setText(mSalary.getSalary()
				+ mSalary.getSalaryType());
		salary_description_hire_num.setText(mSalary.getEmploy());
		salary_description_work_date.setText(mSalary.getJobDate());
		salary_description_work_time.setText(mSalary.getJobTime());
		salary_description_job_des.setText(mSalary.getDescription());
	}

	/**
	 * 该方法用于获得该薪水对应的兼职学生列表
	 */
	private void getPayPersonList() {
		mRequest = new GetPayPersonListRequest();
		mRequest.setFilterType("0");
		// The request carries the salary and the current user; the progress dialog shown next is
		// closed by mHandler when any reply arrives.
		mRequest.setSalary(mSalary);
		mRequest.setUser(mApplication.getCurrentUser());
		showProgressDialog(R.string.is_loading);
		// The reply is delivered as a message with what 0, which is why the handler only acts on
		// case 0.
		RequestManager.sendRequest(this, mRequest, mHandler.obtainMessage(0));
	}

	/**
	 * 该类用于更新ui资源
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is closed before any branch so every outcome dismisses it, including
			// errors and the early finish.
			closeProgressDialog();
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			case 0:
				if (httpCode == 200) {
					// Success needs both HTTP 200 and result code 0; any other result code only
					// shows a failure toast.
					switch (mRequest.getResultCode()) {
					case 0:
						listStudents = mRequest.getListStudents();
						// A null or empty list closes the activity and returns before the adapter
						// is touched.
						if (listStudents == null || listStudents.size() <= 0) {
							PaySalarySelectStudentActivity.this.finish();
							return;
						}
						// fillData replaces the adapter's rows, and notifyDataSetChanged makes the
						// ListView redraw them.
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
			}
		}
	};

	@Override
	protected void addActivity() {
		mApplication.addActivity(this);
	}

	@Override
	protected void initProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
	}

	@Override
	protected void setContainer() {
		setContentView(R.layout.activity_pay_salary);
	}

	@Override
	protected void setListener() {
		// The activity is the listener for every clickable view, and onClick tells them apart by
		// view id.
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

		case R.id.pay_salary_description_titile: // 该区域用于展示薪水的具体描述信息
			// Tapping the title toggles the description between VISIBLE and GONE; the arrow points
			// down when it is folded and up when it is open.
			if (pay_salary_description_content.getVisibility() == View.VISIBLE) {
				AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
				anim.setDuration(1000);
				pay_salary_description_content.setAnimation(anim);
				pay_salary_description_content.setVisibility(View.GONE);
				Drawable rightDrawable = getResources().getDrawable(
						R.drawable.com_icon_arrow_down);
				// setCompoundDrawables draws with the drawable's own bounds, so the bounds are set
				// to its minimum size first or the icon would not show.
				rightDrawable.setBounds(0, 0,
						rightDrawable.getMinimumWidth(),
						rightDrawable.getMinimumHeight());
				pay_salary_topic.setCompoundDrawables(null, null,
						rightDrawable, null);
			} else if (pay_salary_description_content.getVisibility() == View.GONE) {
				pay_salary_description_content.setVisibility(View.VISIBLE);
				Drawable rightDrawable = getResources().getDrawable(
						R.drawable.com_icon_arrow_up);
				rightDrawable.setBounds(0, 0,
						rightDrawable.getMinimumWidth(),
						rightDrawable.getMinimumHeight());
				pay_salary_topic.setCompoundDrawables(null, null,
						rightDrawable, null);
			}

			break;

		case R.id.pay_salary_finish: // 返回前一个界面
			finish();
			break;

		case R.id.pay_salary_submit:
			// Submit only opens a tip dialog; its button leads on to EditSalaryActivity.
			showDeleteTips();
			break;

		case R.id.pay_salary_des_already_salary: // 领薪水列表
			// Opens the list of students already paid for this same salary.
			Intent i = new Intent(getApplicationContext(),
					AlreadyPayPersonListActivity.class);
			i.putExtra("salary", mSalary);
			startActivity(i);
			break;

		case R.id.pay_salary_go: // 去支付按钮
			// paySalaryList is created at its declaration and never reassigned here, so in
			// practice only the empty case triggers the toast.
			if (paySalaryList == null || paySalaryList.size() <= 0) {
				showToast(R.string.is_error_you_have_not_selected_someone);
				return;
			}
			Intent intent = new Intent(getApplicationContext(),
					PaySalaryListActivity.class);
			// The cast is needed because putExtra takes a Serializable and the field's declared
			// type is List; the object at run time is an ArrayList.
			intent.putExtra("personList", (Serializable) paySalaryList);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// A click toggles the row. For example, the first tap on row 2 adds key 2 and that
		// student, and a second tap removes both.
		if (isCheckMap.containsKey(position)) {
			isCheckMap.remove(position);
		} else {
			isCheckMap.put(position, null);
		}
		Student student = (Student) mAdapter.getItem(position);
		// contains and remove use Student's equals to find the entry.
		if (paySalaryList.contains(student)) {
			paySalaryList.remove(student);
		} else {
			paySalaryList.add(student);
		}
		int size = paySalaryList.size();
		// For example, with three students ticked the label reads 去支付（3）.
		pay_salary_select_num.setText("去支付（" + size + "）");
		// With no selection the background is set to the pressed drawable; any selection restores
		// the selector.
		if (size <= 0) {
			pay_salary_go
					.setBackgroundResource(R.drawable.com_bottom_sheets_pressed);
		} else {
			pay_salary_go
					.setBackgroundResource(R.drawable.com_bottom_sheets_selector);
		}
		// Redrawing makes getView read isCheckMap again, so the tapped row's checkbox changes.
		mAdapter.notifyDataSetChanged();
	}

	private class MyAdapter extends BaseAdapter {

		/**
		 * Holds the adapter's own copy of the rows, so later changes to the list that was passed
		 * in do not affect it.
		 */
		private List<Student> mStudentList = new ArrayList<Student>();

		public void fillData(List<Student> studentList) {
			// A null or empty argument is ignored, so the rows shown before stay on screen.
			if (studentList != null && studentList.size() > 0) {
				mStudentList.clear();
				mStudentList.addAll(studentList);
			}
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
			// The row position also serves as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Student student = mStudentList.get(position);
			ViewHolder holder;
			// A row layout is inflated only when there is no recycled view; its child views are
			// cached in a ViewHolder stored as the view's tag.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.list_item_stay_salary, parent, false);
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
			// 处理选中状态
			if (isCheckMap != null && isCheckMap.containsKey(position)) {
				holder.student_checked.setChecked(true);
			} else {
				holder.student_checked.setChecked(false);
			}
			// The image is loaded through the ImageLoader singleton, using mImageOptions from the
			// base activity.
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

	public void showDeleteTips() {
		final AlertDialog myAlertDialog = new AlertDialog(this, 1);
		myAlertDialog.setCancelable(true);
		myAlertDialog.setTitle(R.string.tip);
		myAlertDialog.setMessage(R.string.salary_delete_tips);
		// Only the negative button is set; tapping it dismisses the dialog and opens
		// EditSalaryActivity with the same salary.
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
}
