/*
 * Shows a paged, pull-to-refresh list of students filtered by sex and by chosen job types, and
 * opens a student's detail page when a row is tapped. Each load builds a fresh
 * GetStudentListRequest from the filter fields and the page counter, then sends it with a Handler
 * message whose what value names the caller: 1 for the first load or a filter change, 2 for
 * pull-down refresh, 3 for load-more. The handler reads the result from the mGetStudentListRequest
 * field, so it always sees the most recently built request. A successful page either replaces the
 * adapter rows (tags 1 and 2) or appends to them (tag 3), and then advances the page counter.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.bean.Student;
import com.prinovik.android.lycheepark.core.BaseActivity;
import com.prinovik.android.lycheepark.library.ProgressDialog;
import com.prinovik.android.lycheepark.library.ProgressLayout;
import com.prinovik.android.lycheepark.library.XListView;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.logic.http.HttpUtil;
import com.prinovik.android.lycheepark.logic.http.RequestManager;
import com.prinovik.android.lycheepark.logic.http.impl.GetStudentListRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 学生列表界面
 */
public class StudentListActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private XListView mListView;
	private MyAdapter mAdapter;
	private GetStudentListRequest mGetStudentListRequest;
	private ProgressLayout mProgressLayout;// 加载等待提示动画
	/**
	 * Next page index to request. It starts at 1, is set back to 1 on every filter change or
	 * refresh, and advances only after a non-empty page arrives. After the first page loads it
	 * holds 2, so the next load-more asks for page 2.
	 */
	private AtomicInteger mAtomicInteger = new AtomicInteger(1);
	private final static int PAGESIZE = 100;
	private Button student_list_finish;
	private TextView student_list_title;
	private Button student_list_select_sex;
	private PopupWindow sexTypePop;
	private Button sex_type_everyOne;
	private Button sex_type_man;
	private Button sex_type_women;
	private String SEX_TYPE = "-1";// 选择性别 1、男 0、女 -1、不限
	/**
	 * Comma-joined job type ids sent as the job type filter; "-1" means no restriction, which is
	 * also what an empty selection produces.
	 */
	String idStr = "-1";
	/**
	 * Display text for the chosen job types, shown as the screen title.
	 */
	String nameStr = "";
	/**
	 * Job types picked in the selection screen, keyed by their index there; it is sent to that
	 * screen and replaced by what the screen returns.
	 */
	private Map<Integer, String> maps = new HashMap<Integer, String>();// 意向岗位

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loads page 1 with tag 1, so the reply goes through the first-load branch of the handler.
		getStudentList(1);
	}

	/**
	 * Reads the counter but does not advance it; only the handler advances it after a successful
	 * page. The new request replaces the field the handler reads, and tag becomes msg.what so the
	 * handler knows which path started the load.
	 */
	private void getStudentList(int tag) {
		mGetStudentListRequest = new GetStudentListRequest();
		mGetStudentListRequest.setUser(mApplication.getCurrentUser());// 用户ID
		mGetStudentListRequest.setJobType(idStr);// 兼职类型
		mGetStudentListRequest.setSex(SEX_TYPE);// 性别
		mGetStudentListRequest.setPageIndex(mAtomicInteger.intValue());// 分页索引
		mGetStudentListRequest.setPageSize(PAGESIZE);

		RequestManager.sendRequest(mContext, mGetStudentListRequest,
				mHandler.obtainMessage(tag));
	}

	@Override
	protected void setContainer() {
		this.setContentView(R.layout.activity_student_list);
	}

	@Override
	protected void setListener() {
		// These views are assigned in init, so this must run after init or it throws
		// NullPointerException.
		student_list_finish.setOnClickListener(this);
		student_list_title.setOnClickListener(this);
		student_list_select_sex.setOnClickListener(this);
		mListView.setOnItemClickListener(new MyOnItemClickListener());
	}

	@Override
	protected void init() {
		// The popup's three buttons get this activity as their click listener inside
		// initPopWindow, not in setListener.
		initViews();
		initXListView();
		initPopWindow();
	}

	private void initXListView() {
		mListView = (XListView) getView(R.id.find_person_list);
		mListView.setPullRefreshEnable(true);// 使用下拉刷新的功能
		mListView.setXListViewListener(this);
		mListView.pullRefreshing();// 启动进入页面是刷新功能
		mListView.setDividerHeight(0);
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 初始化视图
	 */
	public void initViews() {
		student_list_finish = (Button) getView(R.id.student_list_finish);
		student_list_title = (TextView) getView(R.id.student_list_title);
		student_list_select_sex = (Button) getView(R.id.student_list_select_sex);
		mProgressLayout = (ProgressLayout) getView(R.id.progress);
	}

	/**
	 * 初始化弹出窗口
	 */
	private void initPopWindow() {
		View sexTypeView = mInflater
				.inflate(R.layout.activity_sex_type, null);
		sex_type_everyOne = (Button) sexTypeView // 不限
				.findViewById(R.id.sex_type_everyOne);
		sex_type_everyOne.setOnClickListener(this);
		sex_type_man = (Button) sexTypeView // 男生
				.findViewById(R.id.sex_type_man);
		sex_type_man.setOnClickListener(this);
		sex_type_women = (Button) sexTypeView// 女生
				.findViewById(R.id.sex_type_women);
		sex_type_women.setOnClickListener(this);

		// Focusable popup sized to its content. The non-null background set next, together with
		// outside touch, lets a tap outside the popup dismiss it.
		sexTypePop = new PopupWindow(sexTypeView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		sexTypePop.setBackgroundDrawable(new BitmapDrawable());
		sexTypePop.setOutsideTouchable(true);
		sexTypePop.setAnimationStyle(R.style.fadein_animation);
		sexTypePop.update();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.student_list_finish:
			finishAnimActivity();
			break;
		case R.id.student_list_title:
			Intent intent = new Intent(getApplicationContext(),
					SelectPartTimeType2Activity.class);
			// Passes the current selection so the chooser opens with it; request code 1004 is
			// matched in onActivityResult.
			intent.putExtra("maps", (Serializable) maps);
			startActivityForResult(intent, 1004);
			overridePendingTransition(R.anim.down2up_enter, R.anim.up2down_exit);
			break;
		case R.id.student_list_select_sex:
			sexTypePop.showAsDropDown(v, 0, 0);
			break;
		// 选择性别 1、男 0、女 -1、不限
		case R.id.sex_type_everyOne:// 不限
			// Each sex choice closes the popup, stores the code sent to the server, relabels the
			// button and reloads from page 1 with tag 1, so the new page replaces the old rows.
			closeSexPop();
			SEX_TYPE = "-1";
			student_list_select_sex.setText(R.string.everyOne);
			mAtomicInteger.set(1);
			getStudentList(1);
			break;
		case R.id.sex_type_man:// 男生
			closeSexPop();
			SEX_TYPE = "1";
			student_list_select_sex.setText(R.string.man);
			mAtomicInteger.set(1);
			getStudentList(1);
			break;
		case R.id.sex_type_women:// 女生
			closeSexPop();
			SEX_TYPE = "0";
			student_list_select_sex.setText(R.string.women);
			mAtomicInteger.set(1);
			getStudentList(1);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {// 响应返回结果的时间
			switch (requestCode) {// 判断是那个请求的返回值
			case 1004:// 意向岗位
				if (data != null) {
					// The returned selection replaces maps; if it is null, the title, the filter
					// and the list stay unchanged.
					maps = (Map<Integer, String>) data
							.getSerializableExtra("maps");
					if (maps != null) {
						// 如果没有选择意向岗位，就显示全部
						if (maps.size() == 0) {
							// -1为"全部"
							idStr = "-1";
							nameStr = "全部";
						}
						// 用逗号连接所有选择的意向岗位
						else if (maps.size() > 0) {
							// Both strings are rebuilt with a trailing separator that is cut off
							// below, and each id sent is the key plus one. Example: keys 0 and 3
							// give "1,4," and then "1,4".
							idStr = "";
							nameStr = "";
							Set<Integer> keySet = maps.keySet();
							Collection<String> values = maps.values();
							// 得到选择的意向岗位ID （以逗号隔开）
							for (Iterator<Integer> key_iterator = keySet.iterator(); key_iterator
									.hasNext();) {
								Integer temp_id = key_iterator.next();
								idStr = idStr + (temp_id + 1) + ",";
							}
							// 得到选择的意向岗位名称 （以分隔符隔开）
							for (Iterator<String> value_iterator = values
									.iterator(); value_iterator.hasNext();) {
								String temp_name = value_iterator.next();
								nameStr = nameStr + temp_name + "、";
							}
							// Needs at least one entry, which this branch ensures; with none,
							// length - 1 would be -1 and substring would throw.
							idStr = idStr.substring(0, idStr.length() - 1);
							nameStr = nameStr.substring(0, nameStr.length() - 1);
						}
						// Runs for both the empty and the non-empty selection, restarting at page
						// 1 with tag 1.
						student_list_title.setText(nameStr);
						mAtomicInteger.set(1);
						getStudentList(1);
					}
				} else {
					// Missing result data closes the screen and shows a failure message.
					finish();
					showToast(R.string.is_error_get_intention_failure);
				}
				break;
			default:
				break;
			}
		}
	}

	private void closeSexPop() {
		// Does nothing if the popup is not built yet or is already hidden.
		if (sexTypePop != null && sexTypePop.isShowing()) {
			sexTypePop.dismiss();
		}
	}

	@Override
	protected void addActivity() {
		mApplication.addActivity(this);
	}

	@Override
	protected void initProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
	}

	/**
	 * Created on the thread that builds the activity, normally the main thread, so UI updates here
	 * are allowed. Every branch reads the HTTP status from the message's data bundle under
	 * "httpCode" and the server result from mGetStudentListRequest.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			// First load or filter change. A status other than 200, 500 and the two HttpUtil codes
			// leaves the screen as it is.
			case 1:
				if (httpCode == 200) {
					switch (mGetStudentListRequest.getResultCode()) {
					case 0:// 数据返回成功
						List<Student> studentList = mGetStudentListRequest
								.getStudentList();
						// An empty successful page changes nothing: the rows, the counter and
						// load-more stay as they were.
						if (studentList != null && studentList.size() > 0) {
							mAdapter.fillData(studentList);
							mAdapter.notifyDataSetChanged();
							// The counter advances only on success, so a failed load retries the
							// same page.
							mAtomicInteger.incrementAndGet();
							// Load-more is switched on only after a page has arrived.
							mListView.setPullLoadEnable(true);
							mProgressLayout.showContent();
						}
						break;
					case 2:// 没有学生
						mProgressLayout.showErrorText(getString(R.string.no_student));
						break;
					default:
						mProgressLayout.showErrorText(getString(R.string.no_student));
						// Result code 9 gets a fixed account-in-use message; any other code shows
						// the server's own message.
						if (mGetStudentListRequest.getResultCode() == 9) {
							showToast("您的账号被其他人使用");
						} else {
							showToast(mGetStudentListRequest.getResultMsg());
						}
						break;
					}
				} else if (httpCode == 500) {
					mProgressLayout.showErrorText(getString(R.string.no_student));
					showToast(R.string.is_error_500);
				} else if (httpCode == HttpUtil.HTTP_CODE_JSON_ERROR) {
					mProgressLayout.showErrorText(getString(R.string.no_student));
					showToast(R.string.is_error_json);
				} else if (httpCode == HttpUtil.HTTP_CODE_NETWORK_ERROR) {
					mProgressLayout.showErrorText(getString(R.string.no_student));
					showToast(R.string.is_error_network);
				}
				break;
			case 2:// 下拉刷新
				// Stops the refresh indicator first so it ends whatever the outcome, including
				// statuses that no branch handles.
				mListView.stopRefresh();// 停止刷新
				if (httpCode == 200) {
					switch (mGetStudentListRequest.getResultCode()) {
					case 0:// 数据返回成功
						List<Student> studentList = mGetStudentListRequest
								.getStudentList();
						if (studentList != null && studentList.size() > 0) {
							mAdapter.fillData(studentList);
							mAdapter.notifyDataSetChanged();
							mAtomicInteger.incrementAndGet();
							mListView.setPullLoadEnable(true);
							mProgressLayout.showContent();
						}
						break;
					case 2:// 没有学生
						mProgressLayout.showErrorText(getString(R.string.no_student));
						break;
					default:
						mProgressLayout.showErrorText(getString(R.string.no_student));
						if (mGetStudentListRequest.getResultCode() == 9) {
							showToast("您的账号被其他人使用");
						} else {
							showToast(mGetStudentListRequest.getResultMsg());
						}
						break;
					}
				} else if (httpCode == 500) {
					mProgressLayout.showErrorText(getString(R.string.no_student));
					showToast(R.string.is_error_500);
				} else if (httpCode == HttpUtil.HTTP_CODE_JSON_ERROR) {
					mProgressLayout.showErrorText(getString(R.string.no_student));
					showToast(R.string.is_error_json);
				} else if (httpCode == HttpUtil.HTTP_CODE_NETWORK_ERROR) {
					mProgressLayout.showErrorText(getString(R.string.no_student));
					showToast(R.string.is_error_network);
				}
				break;
			case 3:// 上拉加载更多
				// Stops the load-more indicator whatever the outcome.
				mListView.stopLoadMore();
				if (httpCode == 200) {
					switch (mGetStudentListRequest.getResultCode()) {
					case 0:// 数据返回成功
						List<Student> studentList = mGetStudentListRequest
								.getStudentList();
						if (studentList != null && studentList.size() > 0) {
							// Appends instead of replacing, keeping the pages already loaded.
							mAdapter.addData(studentList);
							mAdapter.notifyDataSetChanged();
							mAtomicInteger.incrementAndGet();
							mProgressLayout.showContent();
						}
						break;
					case 2:// 数据已经加载完毕
						// Here code 2 means no more pages, so load-more stays off until a later
						// first load or refresh succeeds.
						mListView.setPullLoadEnable(false);
						break;
					default:
						if (mGetStudentListRequest.getResultCode() == 9) {
							showToast("您的账号被其他人使用");
						} else {
							showToast(mGetStudentListRequest.getResultMsg());
						}
						break;
					}
				} else if (httpCode == 500) {
					// Load-more failures only show a toast; the rows already loaded stay visible.
					showToast(R.string.is_error_500);
				} else if (httpCode == HttpUtil.HTTP_CODE_JSON_ERROR) {
					showToast(R.string.is_error_json);
				} else if (httpCode == HttpUtil.HTTP_CODE_NETWORK_ERROR) {
					showToast(R.string.is_error_network);
				}
				break;
			}
		}
	};

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Resets to page 1 so the refreshed page replaces the list through tag 2.
		mAtomicInteger.set(1);
		getStudentList(2);
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		// Uses the counter as the last successful page left it, without resetting it.
		getStudentList(3);
	}

	/** 数据适配器 */
	private class MyAdapter extends BaseAdapter {
		/**
		 * Rows in the order the server returned them across pages; never null.
		 */
		private List<Student> mStudentList = new ArrayList<Student>();

		/**
		 * Replaces all rows; a null or empty list leaves the current rows in place.
		 */
		public void fillData(List<Student> studentList) {
			if (studentList != null && studentList.size() > 0) {
				mStudentList.clear();
				mStudentList.addAll(studentList);
			}
		}

		public void addData(List<Student> studentList) {
			if (studentList != null && studentList.size() > 0) {
				mStudentList.addAll(studentList);
			}
		}

		@Override
		public int getCount() {
			return mStudentList.size();
		}

		@Override
		public Object getItem(int position) {
			// Maps position 1 to index 0; position 0 would throw IndexOutOfBoundsException.
			return mStudentList.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			ImageView student_head_icon;
			TextView student_name;
			TextView student_location;
			ImageView student_sex;
			TextView student_school;
			TextView student_part_nums;
			TextView student_score;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and looks up the child views only for a new row; a recycled row reuses the
			// holder stored as its tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_student2,
						parent, false);
				holder = new ViewHolder();
				holder.student_head_icon = (ImageView) convertView
						.findViewById(R.id.student_head_icon);
				holder.student_name = (TextView) convertView
						.findViewById(R.id.student_name);
				holder.student_location = (TextView) convertView
						.findViewById(R.id.student_location);
				holder.student_sex = (ImageView) convertView
						.findViewById(R.id.student_sex);
				holder.student_school = (TextView) convertView
						.findViewById(R.id.student_school);
				holder.student_part_nums = (TextView) convertView
						.findViewById(R.id.student_part_nums);
				holder.student_score = (TextView) convertView
						.findViewById(R.id.student_score);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Student student = mStudentList.get(position);

			// The thumbnail URL is the fixed prefix, then the head picture name, then "_thum".
			ImageLoader.getInstance().displayImage(
					HttpRequest.HEADER_PIC_THUM + student.getHeadPic() + "_thum", holder.student_head_icon, mImageOptions);
			
			holder.student_name.setText(student.getReallyName());// 名称

			holder.student_location.setText(student.getDistance());// 位置

			// Sex "0" shows the girl icon; any other value shows the boy icon.
			if (student.getSex().equals("0")) {
				holder.student_sex.setImageResource(R.drawable.com_icon_girl);
			} else {
				holder.student_sex.setImageResource(R.drawable.com_icon_boy);
			}
			holder.student_school.setText(student.getSchool());// 学校

			holder.student_part_nums.setText("兼职" + student.getJobNum() + "次");// 兼职次数

			// A score of "-1" marks a student who has no score yet.
			if (student.getScore().equals("-1")) {
				holder.student_score.setText("暂无评分");// 暂无评分
			} else {
				holder.student_score.setText("评分" + student.getScore());// 分数
			}

			return convertView;
		}
	}

	class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(getApplicationContext(),
					ViewStudentActivity.class);
			// The clicked position goes through getItem, which reads one slot earlier in the list.
			Student student = (Student) mAdapter.getItem(position);
			intent.putExtra("student", student);
			intent.putExtra("flag", "0"); // 是否有邀请按钮
			intent.putExtra("phoneStatus", false);
			startAnimActivity(intent);
		}

	}

}
