/*
 * Collects a salary amount for each student passed in the "personList" extra and sends the list on
 * to SelectPayTypeActivity. Each row's EditText gets a watcher that writes the typed text onto the
 * Student, into priceList and into typedPriceMap, then recomputes the total shown in
 * pay_salary_money. The pay button checks each student's salaryPrice before starting the next
 * activity with the same, now edited, Student objects.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.activity.manager.ViewManager;
import com.prinovik.android.lycheepark.bean.Student;
import com.prinovik.android.lycheepark.core.BaseActivity;
import com.prinovik.android.lycheepark.library.ProgressDialog;
import com.prinovik.android.lycheepark.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付工资列表
 */
public class PaySalaryListActivity extends BaseActivity {

	private Button pay_salary_finish, pay_salary_select_num;

	private ListView pay_salary_list;

	private TextView pay_salary_money;

	private MyAdapter mAdapter;

	/**
	 * Maps row position to the last typed text. getView reads it to refill a row that it inflates
	 * again.
	 */
	private Map<Integer, String> typedPriceMap = new HashMap<Integer, String>();

	List<Student> paySalaryList;
	/**
	 * One text entry per student, in the same order as paySalaryList; afterTextChanged sums these
	 * entries.
	 */
	List<String> priceList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		paySalaryList = (List<Student>) getIntent().getSerializableExtra(
				"personList");
		// Seeded with one "0" per student, so afterTextChanged can set an entry by position and
		// sum every row before all fields have been typed.
		priceList = new ArrayList<String>();
		for (int i = 0; i < paySalaryList.size(); i++) {
			priceList.add("0");
		}

		// The label shows the student count; for example, 3 students gives "去支付（3）".
		pay_salary_select_num.setText("去支付（" + paySalaryList.size() + "）");
		
		mAdapter.fillData(paySalaryList);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void setContainer() {
		setContentView(R.layout.activity_pay_salary_list);
	}

	@Override
	protected void setListener() {
		pay_salary_finish.setOnClickListener(this);
		pay_salary_select_num.setOnClickListener(this);

	}

	@Override
	protected void init() {
		pay_salary_finish = (Button) getView(R.id.pay_salary_finish);
		pay_salary_money = (TextView) getView(R.id.pay_salary_money);
		pay_salary_select_num = (Button) getView(R.id.pay_salary_select_num);
		pay_salary_list = (ListView) getView(R.id.pay_salary_list);
		mAdapter = new MyAdapter();
		pay_salary_list.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.pay_salary_finish:
			finish();
			break;
		case R.id.pay_salary_select_num:
			boolean flag = false;// 是否有未填或为零的薪资金额
			boolean salary_flag = false;// 是否有不高于2元的薪资金额
			for (Student student : paySalaryList) {
				String salaryPrice = student.getSalaryPrice();
				// The loop stops at the first offending student, and the empty, "0.00" or lone
				// "." / "-" check comes before the minimum check. "0" is caught by the <= 2 test,
				// so "2" is rejected and "2.01" passes.
				if (salaryPrice.equals("0.00") || salaryPrice.equals("")
						|| salaryPrice.equals(".") || salaryPrice.equals("-")) {
					flag = true;
					break;
				} else if (Double.parseDouble(salaryPrice) <= 2) {
					salary_flag = true;
					break;
				}
			}

			if (flag) {
				Toast.makeText(getApplicationContext(), "请输入合法的薪资金额", Toast.LENGTH_LONG)
						.show();
			} else if (salary_flag) {
				Toast.makeText(getApplicationContext(), "单笔金额最低不能低于2元", Toast.LENGTH_LONG)
						.show();
			} else {
				// Passes the same list, whose Students now carry the typed salaryPrice values.
				Intent intent = new Intent(this, SelectPayTypeActivity.class);
				intent.putExtra("personList", (Serializable) paySalaryList);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected void addActivity() {
		mApplication.addActivity(this);
	}

	/**
	 * 工资表适配器
	 */
	private class MyAdapter extends BaseAdapter {

		private List<Student> mStudentList = new ArrayList<Student>();

		public void fillData(List<Student> studentList) {
			// A null or empty list leaves the existing rows in place.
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Student student = mStudentList.get(position);
			// A fresh row is inflated on every call, with no convertView reuse, so each call
			// attaches one new watcher to a new EditText.
			View view = mInflater.inflate(R.layout.list_item_pay_list, parent,
					false);
			ImageView student_head_icon = (ImageView) view
					.findViewById(R.id.student_head_icon);
			TextView student_name = (TextView) view
					.findViewById(R.id.student_name);
			EditText student_salary = (EditText) view
					.findViewById(R.id.student_salary);
			ImageLoader.getInstance().displayImage(student.getHeadPic(),
					student_head_icon, mImageOptions);
			student_name.setText(student.getReallyName());

			// The watcher is added before setText below. Refilling the text therefore fires
			// afterTextChanged, which writes the same value back and recomputes the total.
			student_salary.addTextChangedListener(new MyOnTextChangeListener(
					student, position));

			// typedPriceMap keeps the typed text by row position, so a row that is inflated again
			// shows it.
			if (typedPriceMap.get(position) != null) {
				student_salary
						.setText(typedPriceMap.get(position));// 输入完成后回显
			}

			return view;
		}

	}

	private class MyOnTextChangeListener implements TextWatcher {
		private Student mStudent;
		/**
		 * Row index into priceList and typedPriceMap.
		 */
		private int mPosition;

		public MyOnTextChangeListener(Student student, int position) {
			this.mStudent = student;
			this.mPosition = position;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Only warns when the text is exactly "0"; afterTextChanged still stores the value.
			if (StringUtils.equals(s.toString(), "0")) {
				ViewManager.showToast(getApplicationContext(),
						R.string.is_error_salary_input_zero);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The Student, priceList and typedPriceMap are all updated before summing, so the
			// total includes this edit.
			mStudent.setSalaryPrice(s.toString());
			priceList.set(mPosition, s.toString());
			typedPriceMap.put(mPosition, s.toString());

			// The total is rebuilt from every row's text, not just this one. Example: a sum of
			// 15.5 gives Math.round(1550.0) = 1550, then 1550 / 100.0 = 15.5, which prints as
			// "15.5" rather than "15.50".
			double sum = 0;
			for (String str : priceList) {
				// Empty text, or a lone "." or "-" still being typed, counts as 0. Entries "12.5",
				// "" and "3" give a total of 15.5.
				if (str.equals("") || str.equals(".") || str.equals("-"))
					str = "0";
				sum += Double.parseDouble(str);
			}

			// 保留到分, 免得0.1+0.2显示成0.30000000000000004
			pay_salary_money.setText("合计：￥" + Math.round(sum * 100) / 100.0 + "元  ");

		}
	}

	@Override
	protected void initProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
	}

}
