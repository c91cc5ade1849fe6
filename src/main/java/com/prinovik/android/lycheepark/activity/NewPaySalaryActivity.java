/*
 * Shows a job-salary list under three tabs, and each tab reloads the list from the server. Picking
 * a tab sets the shared filterType and calls getList. getList builds a fresh request, shows a
 * progress dialog and sends the request through RequestManager with a handler message: what 3 for
 * filter "2" and what 0 otherwise. mHandler closes the dialog, checks the HTTP and result codes,
 * then either fills MyAdapter or shows the empty tip. filterType is read again by onItemClick and
 * by MyAdapter.getView, so row clicks and row labels follow the tab that is selected.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.bean.Salary;
import com.prinovik.android.lycheepark.core.BaseActivity;
import com.prinovik.android.lycheepark.library.ProgressDialog;
import com.prinovik.android.lycheepark.logic.http.HttpUtil;
import com.prinovik.android.lycheepark.logic.http.RequestManager;
import com.prinovik.android.lycheepark.logic.http.impl.GetSalaryListRequest;
import com.prinovik.android.lycheepark.logic.http.impl.GetStayCommentListRequest;
import com.prinovik.android.lycheepark.util.LogX;

import java.util.ArrayList;
import java.util.List;

public class NewPaySalaryActivity extends BaseActivity {

	private Button tab_finish;
	private TextView tab_title;

	private RelativeLayout tab_left;
	private View tab_left_line;
	private RelativeLayout tab_middle;
	private View tab_middle_line;
	private RelativeLayout tab_right;
	private View tab_right_line;

	private TextView tab_left_text;
	private TextView tab_middle_text;
	private TextView tab_right_text;

	private ListView listview;
	private TextView null_tips;

	private MyAdapter mAdapter;

	/**
	 * Both requests are kept as fields because mHandler reads the result code and list from the
	 * same object after the reply arrives.
	 */
	private GetSalaryListRequest mGetSalaryListRequest;
	private GetStayCommentListRequest mGetStayCommentListRequest;
	/**
	 * Holds the last list returned by either request and is overwritten on every successful reply.
	 */
	private List<Salary> salaryList;
	/**
	 * The tab methods set this to "0", "2" or "1"; "2" selects the stay-comment request and the
	 * other values are sent as the filter of the salary-list request.
	 */
	private String filterType = "0";// 1.已支付，2.待评论

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate because it touches the tab views and the list, which must
		// already be bound by init; it also starts the first load with filter "0".
		showLeftTab();
	}

	@Override
	protected void setContainer() {
		setContentView(R.layout.activity_new_pay_salary);
	}

	@Override
	protected void setListener() {
		// The activity itself handles every click; onClick tells the sources apart by view id, and
		// onItemClick handles list rows.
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

		tab_left_text = (TextView) getView(R.id.tab_left_text);
		tab_middle_text = (TextView) getView(R.id.tab_middle_text);
		tab_right_text = (TextView) getView(R.id.tab_right_text);

		listview = (ListView) getView(R.id.listview);
		null_tips = (TextView) getView(R.id.null_tips);

		// The adapter starts empty and gets rows only from mHandler after a successful reply.
		mAdapter = new MyAdapter();
		listview.setAdapter(mAdapter);
	}

	/**
	 * Highlights the left tab in white, greys the other two, then reloads with filter "0"; the
	 * middle and right methods follow the same pattern with "2" and "1".
	 */
	private void showLeftTab() {
		tab_left_line.setVisibility(View.VISIBLE);
		tab_left_text.setTextColor(Color.WHITE);
		tab_middle_line.setVisibility(View.GONE);
		tab_middle_text.setTextColor(getResources().getColor(R.color.app_tab_text_color));
		tab_right_line.setVisibility(View.GONE);
		tab_right_text.setTextColor(getResources().getColor(R.color.app_tab_text_color));
		filterType = "0";
		getList(filterType);
	}

	private void showMiddleTab() {
		tab_left_line.setVisibility(View.GONE);
		tab_left_text.setTextColor(getResources().getColor(R.color.app_tab_text_color));
		tab_middle_line.setVisibility(View.VISIBLE);
		tab_middle_text.setTextColor(Color.WHITE);
		tab_right_line.setVisibility(View.GONE);
		tab_right_text.setTextColor(getResources().getColor(R.color.app_tab_text_color));
		filterType = "2";
		getList(filterType);
	}

	private void showRightTab() {
		tab_left_line.setVisibility(View.GONE);
		tab_left_text.setTextColor(getResources().getColor(R.color.app_tab_text_color));
		tab_middle_line.setVisibility(View.GONE);
		tab_middle_text.setTextColor(getResources().getColor(R.color.app_tab_text_color));
		tab_right_line.setVisibility(View.VISIBLE);
		tab_right_text.setTextColor(Color.WHITE);
		filterType = "1";
		getList(filterType);
	}

	public void onClick(View v) {
		// The base class sees the click first, then the switch handles this screen's own ids.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tab_finish:
			finishAnimActivity();
			break;

		case R.id.tab_left:
			showLeftTab();
			break;
		case R.id.tab_middle:
			showMiddleTab();
			break;
		case R.id.tab_right:
			showRightTab();
			break;
		}
	}

	/**
	 * Each call creates a new request object and replaces the field, so mHandler reads the request
	 * that was sent most recently.
	 */
	private void getList(String getType) {
		if (getType.equals("2")) {
			mGetStayCommentListRequest = new GetStayCommentListRequest();
			mGetStayCommentListRequest.setUser(mApplication.getCurrentUser());
			showProgressDialog(R.string.is_loading);
			RequestManager.sendRequest(getApplicationContext(), mGetStayCommentListRequest, mHandler.obtainMessage(3));
		} else {
			mGetSalaryListRequest = new GetSalaryListRequest();
			mGetSalaryListRequest.setUser(mApplication.getCurrentUser());
			// Reads the field rather than getType; every caller passes filterType, so the two are
			// equal here.
			mGetSalaryListRequest.setFilterType(filterType);
			showProgressDialog(R.string.is_loading);
			// The message what (0 here, 3 above) tells mHandler which request field to read the
			// result from.
			RequestManager.sendRequest(getApplicationContext(), mGetSalaryListRequest, mHandler.obtainMessage(0));
		}
	}

	/**
	 * Created as a field while the activity is built on the main thread, so it binds to the main
	 * looper and handleMessage can touch views directly.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			// Closed for every reply before any branch, so the dialog goes away even when the HTTP
			// code matches none of the cases below.
			closeProgressDialog();

			int httpCode = msg.getData().getInt("httpCode");

			switch (msg.what) {

			case 0:
				if (httpCode == 200) {
					// Result code 0 fills the list, 2 only shows the empty tip without a toast,
					// and any other code shows the empty tip plus a toast: the fixed text for code
					// 9, otherwise the server's message.
					switch (mGetSalaryListRequest.getResultCode()) {
					case 0:
						salaryList = mGetSalaryListRequest.getSalaryList();
						// A null or zero-length list is shown as the empty tip, and fillData is
						// not called, so the adapter keeps its old rows behind the hidden list.
						if (salaryList == null || salaryList.size() <= 0) {
							showNullTips();
						} else {
							// Makes the list visible again, since an earlier empty reply may have
							// hidden it.
							showNullTips(false);
							mAdapter.fillData(salaryList);
							mAdapter.notifyDataSetChanged();
						}
						break;
					case 2:
						showNullTips();
						break;
					default:
						showNullTips();
						if (mGetSalaryListRequest.getResultCode() == 9) {
							showToast("您的账号被其他人使用");
						} else {
							showToast(mGetSalaryListRequest.getResultMsg());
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

			// Mirrors case 0, but reads the stay-comment request that getList sends for filter
			// "2".
			case 3:
				if (httpCode == 200) {
					switch (mGetStayCommentListRequest.getResultCode()) {
					case 0:
						salaryList = mGetStayCommentListRequest.getSalaryList();
						if (salaryList == null || salaryList.size() <= 0) {
							showNullTips();
						} else {
							showNullTips(false);
							mAdapter.fillData(salaryList);
							mAdapter.notifyDataSetChanged();
						}
						break;
					case 2:
						showNullTips();
						break;
					default:
						showNullTips();
						if (mGetStayCommentListRequest.getResultCode() == 9) {
							showToast("您的账号被其他人使用");
						} else {
							showToast(mGetStayCommentListRequest.getResultMsg());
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
			}
		}
	};

	/**
	 * Same effect as showNullTips(true): shows the tip and hides the list.
	 */
	public void showNullTips() {
		null_tips.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
	}

	public void showNullTips(boolean isShow) {
		if (!isShow) {
			null_tips.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		} else {
			null_tips.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		Salary salary = (Salary) mAdapter.getItem(position);
		Intent intent = null;
		// Only filters "1" and "2" open a screen; with filter "0" the intent stays null and a row
		// tap does nothing.
		if (filterType.equals("1")) {
			// 已经支付的
			intent = new Intent(mContext, AlreadyPayPersonListActivity.class);
		} else if (filterType.equals("2")) {
			// 待评论
			intent = new Intent(mContext, ReadyToCommentPersonListActivity.class);
		}
		if (intent != null) {
			intent.putExtra("salary", salary);
			startActivity(intent);
		}
	}

	/**
	 * Captures the row's Salary when the row is bound, so a recycled row opens the job shown at
	 * its latest binding.
	 */
	private class MyOnClickListener implements View.OnClickListener {

		private Salary mSalary;

		public MyOnClickListener(Salary salary) {
			mSalary = salary;
		}

		@Override
		public void onClick(View v) {
			// Passes the Salary as the "salary" extra to the student-selection screen for paying.
			Intent intent = new Intent(getApplicationContext(), PaySalarySelectStudentActivity.class);
			intent.putExtra("salary", mSalary);
			LogX.i("now", "当前支付的jobid是" + mSalary.getJobId());
			startActivity(intent);
		}

	}

	/**
	 * Keeps its own copy of the rows, so later changes to salaryList do not reach the list until
	 * fillData runs again.
	 */
	private class MyAdapter extends BaseAdapter {

		private List<Salary> mSalaryList = new ArrayList<Salary>();

		/**
		 * Replaces the contents only for a non-empty list; a null or empty argument leaves the
		 * current rows unchanged.
		 */
		public void fillData(List<Salary> salaryList) {
			if (salaryList != null && salaryList.size() > 0) {
				mSalaryList.clear();
				mSalaryList.addAll(salaryList);
			}
		}

		@Override
		public int getCount() {
			return mSalaryList.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions come from the ListView and stay below getCount, so get does not go out of
			// range.
			return mSalaryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Salary salary = mSalaryList.get(position);
			ViewHolder holder = null;
			// Inflates and caches the child views in a ViewHolder once per new row; recycled rows
			// reuse the cached views from the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_pay_salary, parent, false);
				holder = new ViewHolder();
				holder.pay_salary = (TextView) convertView.findViewById(R.id.pay_salary);
				holder.pay_salary_type = (TextView) convertView.findViewById(R.id.pay_salary_type);
				holder.pay_title = (TextView) convertView.findViewById(R.id.pay_title);
				holder.pay_sex_limit = (TextView) convertView.findViewById(R.id.pay_sex_limit);
				holder.pay_date = (TextView) convertView.findViewById(R.id.pay_date);
				holder.pay_time = (TextView) convertView.findViewById(R.id.pay_time);
				holder.pay_already_salary = (RelativeLayout) convertView.findViewById(R.id.pay_already_salary);
				holder.pay_stay_salary = (RelativeLayout) convertView.findViewById(R.id.pay_stay_salary);
				holder.pay_already_person_num = (TextView) convertView.findViewById(R.id.pay_already_person_num);
				holder.pay_already_person_money = (TextView) convertView.findViewById(R.id.pay_already_person_money);
				holder.pay_already_person_money_cash = (TextView) convertView.findViewById(R.id.pay_already_person_money_cash);
				holder.pay_divider = convertView.findViewById(R.id.pay_divider);
				holder.pay_stay_person_num = (TextView) convertView.findViewById(R.id.pay_stay_person_num);
				holder.pay_salary_submit = (TextView) convertView.findViewById(R.id.pay_salary_submit);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.pay_salary.setText(salary.getSalary());
			holder.pay_salary_type.setText(salary.getSalaryType());
			String topic = null;
			// Titles longer than 9 characters are cut and marked: an 11-character title keeps its
			// first 9 characters plus "...", and a 9-character title is shown as is.
			if (salary.getJobTopic().length() > 9) {
				topic = salary.getJobTopic().substring(0, 9) + "...";
			} else {
				topic = salary.getJobTopic();
			}
			holder.pay_title.setText(topic);
			// Every branch sets both text and colour, so a recycled row never keeps the label of
			// the row it showed before.
			if (salary.getSexType().equals("1")) {// 限制男
				holder.pay_sex_limit.setText("(限男)");
				holder.pay_sex_limit.setTextColor(getResources().getColor(R.color.lightBlue));
			} else if (salary.getSexType().equals("0")) {// 限制女
				holder.pay_sex_limit.setText("(限女)");
				holder.pay_sex_limit.setTextColor(getResources().getColor(R.color.lightRed));
			} else {
				holder.pay_sex_limit.setText("");
				holder.pay_sex_limit.setTextColor(getResources().getColor(R.color.lightBlue));
			}
			holder.pay_date.setText(salary.getJobDate());
			holder.pay_time.setText(salary.getJobTime());

			// With zero already-paid people the section and divider are hidden; otherwise a new
			// listener is set on each bind so it opens the current row's Salary.
			if (salary.getAlreadyPayNum() == 0) {// 已经支付是0人
				holder.pay_already_salary.setVisibility(View.GONE);
				holder.pay_divider.setVisibility(View.GONE);
			} else {
				holder.pay_already_salary.setVisibility(View.VISIBLE);
				holder.pay_divider.setVisibility(View.VISIBLE);
				holder.pay_already_salary.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, AlreadyPayPersonListActivity.class);
						intent.putExtra("salary", salary);
						startActivity(intent);
					}
				});
			}

			// This block runs after the already-paid one, so its write to pay_divider is the one
			// that stays.
			if (salary.getStayPayNum() == 0) {// 待支付是0人
				holder.pay_stay_salary.setVisibility(View.GONE);
				holder.pay_divider.setVisibility(View.GONE);
			} else {
				holder.pay_stay_salary.setVisibility(View.VISIBLE);
				holder.pay_divider.setVisibility(View.VISIBLE);
				// A new MyOnClickListener is made on each bind so the stay-pay section always
				// carries this row's Salary.
				holder.pay_stay_salary.setOnClickListener(new MyOnClickListener(salary));
			}

			// For pay type "0" the cash label replaces the money amount. On tab "2" the
			// already-paid section's listener is then replaced so that it opens the comment list
			// instead.
			if (salary.getAlreadyPayType().equals("0")) {
				if (filterType.equals("2")) {
					// 待评论
					holder.pay_already_person_money.setVisibility(View.GONE);
					holder.pay_already_person_money_cash.setVisibility(View.VISIBLE);
					holder.pay_already_salary.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, ReadyToCommentPersonListActivity.class);
							intent.putExtra("salary", salary);
							startActivity(intent);
						}
					});
				} else {
					holder.pay_already_person_money.setVisibility(View.GONE);
					holder.pay_already_person_money_cash.setVisibility(View.VISIBLE);
				}
			} else {
				holder.pay_already_person_money.setVisibility(View.VISIBLE);
				holder.pay_already_person_money_cash.setVisibility(View.GONE);
			}

			// The count label changes wording by tab: with filter "2" and 3 people it reads
			// "待评论3人", otherwise "已支付3人".
			if (filterType.equals("2")) {
				// 待评价
				holder.pay_already_person_num.setText("待评论" + salary.getAlreadyPayNum() + "人");
				holder.pay_already_person_money_cash.setText("");
			} else {
				holder.pay_already_person_num.setText("已支付" + salary.getAlreadyPayNum() + "人");
				// 待评论页清空过, 复用的行要恢复
				holder.pay_already_person_money_cash.setText(R.string.cash);
			}
			// Set on every bind even when the view is hidden, so it is current whenever the pay
			// type makes it visible.
			holder.pay_already_person_money.setText("￥" + salary.getAlreadyMoney());
			holder.pay_stay_person_num.setText("待支付" + salary.getStayPayNum() + "人");

			return convertView;
		}

		/**
		 * Holds the child views of one row, found once at inflation and stored as the row's tag.
		 */
		class ViewHolder {
			TextView pay_salary;
			TextView pay_salary_type;
			TextView pay_title;
			TextView pay_sex_limit;// 是否男女限制

			TextView pay_date;
			TextView pay_time;

			RelativeLayout pay_already_salary;
			RelativeLayout pay_stay_salary;

			TextView pay_already_person_num;
			TextView pay_already_person_money;
			TextView pay_already_person_money_cash;
			View pay_divider;
			TextView pay_stay_person_num;
			TextView pay_salary_submit;
			ImageView iv_arrow_right;
		}
	}

	@Override
	protected void addActivity() {
		// Registers this activity with the application object.
		mApplication.addActivity(this);
	}

	@Override
	protected void initProgressDialog() {
		// Creates the dialog with this activity as its context; showProgressDialog and
		// closeProgressDialog are used around each request in getList and mHandler.
		mProgressDialog = new ProgressDialog(this);
	}
}
