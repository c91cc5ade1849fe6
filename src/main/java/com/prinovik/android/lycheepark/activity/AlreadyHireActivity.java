/*
 * Lists the people for one job, which arrives in the "job" extra and is loaded with status filter
 * "1". A swipe can delete an unpaid person, with a reason. Three requests share one Handler and
 * are told apart by message code: 1 loads the list, 3 loads the delete reasons and 4 runs the
 * delete. A delete goes from the swipe to the reason fetch, then a notice dialog, then the reason
 * dialog, then the request. Between these steps the swiped position and the chosen reason index
 * wait in fields. A successful delete reloads the list.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.activity.manager.ViewManager;
import com.prinovik.android.lycheepark.bean.DeleteReason;
import com.prinovik.android.lycheepark.bean.Job;
import com.prinovik.android.lycheepark.bean.Student;
import com.prinovik.android.lycheepark.core.BaseActivity;
import com.prinovik.android.lycheepark.library.AlertDialog;
import com.prinovik.android.lycheepark.library.CheckAlertDialog;
import com.prinovik.android.lycheepark.library.ProgressDialog;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.logic.http.HttpUtil;
import com.prinovik.android.lycheepark.logic.http.RequestManager;
import com.prinovik.android.lycheepark.logic.http.impl.DeleteStayPersonRequest;
import com.prinovik.android.lycheepark.logic.http.impl.GetApplyPersonListRequest;
import com.prinovik.android.lycheepark.logic.http.impl.GetDeletePersonReasonRequest;
import com.prinovik.android.lycheepark.util.ImageUtil;
import com.prinovik.android.lycheepark.widget.swipemenu.SwipeMenu;
import com.prinovik.android.lycheepark.widget.swipemenu.SwipeMenuCreator;
import com.prinovik.android.lycheepark.widget.swipemenu.SwipeMenuItem;
import com.prinovik.android.lycheepark.widget.swipemenu.SwipeMenuListView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * 已发工资列表Activity
 */
public class AlreadyHireActivity extends BaseActivity
{
	/** 返回 */
	private Button already_hire_finish;
	
	/** 筛选职位、刷新工资列表 */
	private SwipeMenuListView find_person_list;
	
	/** 空数据显示 */
	private TextView null_tips;
	
	/**
	 * Keeps its own copy of the students. The handler refills it, and the click handlers read rows
	 * from it by position.
	 */
	private MyAdapter mAdapter;
	
	/** 拉取应聘人员列表接口 */
	private GetApplyPersonListRequest mRequest;
	
	/** 性質 */
	private Job mJob;

	/** 职位类型 */
	private TextView studentIntention;
	
	/** 获得删除工资原因index */
	private int deleteReasonIndex = 1;
	
	/** 删除岗位人员的接口 */
	private DeleteStayPersonRequest deleteStayPersonRequest;
	
	/**
	 * Holds the list position of the swiped row. It is read again when the delete is confirmed.
	 */
	private int deletePosition = 0;
	
	/** 获得删除工资原因list */
	private GetDeletePersonReasonRequest getDeletePersonReasonRequest;
	
	/**
	 * Status sent with every list request. The first load and the reload after a delete both use
	 * it.
	 */
	protected static final String FILTER_TYPE_ALREADY_HIRE = "1";
	
	/**
	 * Stays null until the reason request succeeds. The reason dialog is only reached once it is
	 * non-null.
	 */
	private List<DeleteReason> deleteReasonList = null;
	
	/**
	 * Built with the looper of the thread creating the activity. It closes the progress dialog for
	 * every reply, including replies to the reason and delete requests, which never opened one.
	 */
	private Handler mHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			closeProgressDialog();
			
			// Bundle.getInt gives 0 when no code was stored. Since 0 matches none of the branches
			// below, such a reply shows nothing.
			int httpCode = msg.getData().getInt("httpCode");
			
			switch (msg.what)
			{
				case 1:
					List<Student> studentList;
					if (httpCode == HttpURLConnection.HTTP_OK) 
					{
						// Result code 0 means success. Any other code is shown the same way as an
						// empty list.
						switch(mRequest.getResultCode()) 
						{
							case 0:
								studentList = mRequest.getStudents();
								// A null or empty list hides the list view and shows the
								// empty-data tip instead.
								if (studentList != null && studentList.size() > 0)
								{
									// The adapter copies the list, so it must be told to redraw
									// right after.
									mAdapter.fillData(studentList);
									mAdapter.notifyDataSetChanged();
								}
								else showNullTips();
								break;
							default:
								showNullTips();
						}
					} 
					else if (httpCode == HttpURLConnection.HTTP_INTERNAL_ERROR) 
					{
						ViewManager.showToast(getApplicationContext(),R.string.is_error_500);
					} 
					else if (httpCode == HttpUtil.HTTP_CODE_NETWORK_ERROR)
					{
						ViewManager.showToast(getApplicationContext(),R.string.is_error_network);
					}
					break;
				case 3:
					if (httpCode == HttpURLConnection.HTTP_OK)
					{
						switch (getDeletePersonReasonRequest.getResultCode())
						{
							case 0:
								// Kept in a field because the reason dialog is built later, from
								// the notice dialog's button.
								deleteReasonList = getDeletePersonReasonRequest.getDeleteReasonList();
								if(deleteReasonList != null)
								{
									showDeleteTips();
								}
								break;
							default:
								showToast(R.string.is_error_500);
						}
					} 
					else if (httpCode == HttpURLConnection.HTTP_INTERNAL_ERROR)
					{
						showToast(R.string.is_error_500);
					} 
					else if (httpCode == HttpUtil.HTTP_CODE_JSON_ERROR)
					{
						showToast(R.string.is_error_json);
					}
					else if (httpCode == HttpUtil.HTTP_CODE_NETWORK_ERROR) 
					{
						showToast(R.string.is_error_network);
					}
					break;
				case 4:
					if (httpCode == HttpURLConnection.HTTP_OK)
					{
						switch (deleteStayPersonRequest.getResultCode())
						{
							case 0:
								showToast(R.string.delete_success);
								// Reloads with the same filter. This shows the progress dialog
								// again and replaces the adapter's rows.
								getApplyPersonList(FILTER_TYPE_ALREADY_HIRE);
								break;
							default:
								// Any non-zero result from the delete request ends up here.
								showToast("该人员已发工资，无法删除");
								break;
						}
					} 
					else if (httpCode == HttpURLConnection.HTTP_INTERNAL_ERROR)
					{
						showToast(R.string.is_error_500);
					} 
					else if (httpCode == HttpUtil.HTTP_CODE_JSON_ERROR) 
					{
						showToast(R.string.is_error_json);
					} 
					else if (httpCode == HttpUtil.HTTP_CODE_NETWORK_ERROR) 
					{
						showToast(R.string.is_error_network);
					}
					break;
			}
		}	
	};

	/***
	 * 刷新工资列表
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The job must be read before the first load, because getApplyPersonList copies mJob into
		// the request.
		mJob = (Job)getIntent().getSerializableExtra("job");
		getApplyPersonList(FILTER_TYPE_ALREADY_HIRE);
	}
	
	@Override
	protected void setContainer()
	{
		setContentView(R.layout.activity_already_hire);
	}

	@Override
	protected void setListener()
	{
		already_hire_finish.setOnClickListener(this);
		find_person_list.setOnItemClickListener(this);
		find_person_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() 
		{	
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Saved for the confirm button in the reason dialog, which only runs after two
				// more asynchronous steps.
				deletePosition = position;
				Student student = (Student)mAdapter.getItem(position);
				// Only a pay status of "0" starts a delete; any other value just shows a toast.
				// The status is expected to be non-null.
				if (student.getPayStatus().equals("0")) {
					getDeleteReason();
				} else {
					showToast(R.string.this_student_is_already_pay);
				}
				return false;
			}
		});
	}
	
	private void getDeleteReason()
	{	
		// A new request object each time. Case 3 of the handler reads the result through this
		// field, so it sees the latest request.
		getDeletePersonReasonRequest = new GetDeletePersonReasonRequest();
		RequestManager.sendRequest(MyApplication.getInstance().getApplicationContext(), getDeletePersonReasonRequest, mHandler.obtainMessage(3));
	}
	
	private void getApplyPersonList(String filterType)
	{
		// Replaced on every load. The handler reads results from whatever request this field holds
		// when a reply comes in.
		mRequest = new GetApplyPersonListRequest();
		mRequest.setJob(mJob);
		mRequest.setUser(mApplication.getCurrentUser());
		mRequest.setStatus(filterType);
		showProgressDialog(R.string.is_loading);
		RequestManager.sendRequest(this,mRequest,mHandler.obtainMessage(1));
	}

	@Override
	protected void init()
	{
		initViews();
		// The menu creator is attached to find_person_list, so the views have to be found first.
		initMenuCreator();
	}
	
	private void initMenuCreator()
	{
		SwipeMenuCreator creator = new SwipeMenuCreator() 
		{
			@Override
			public void create(SwipeMenu menu) 
			{
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(AlreadyHireActivity.this);
				// set item background
				deleteItem.setBackground(getResources().getDrawable(R.drawable.com_item_delete_bg));
				// set item width
				deleteItem.setWidth(ImageUtil.dp2px(90,AlreadyHireActivity.this));
				// set a icon
				deleteItem.setIcon(R.drawable.selector_com_swipe_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		find_person_list.setMenuCreator(creator);
	}

	public void initViews()
	{
		already_hire_finish = (Button) getView(R.id.already_hire_finish);
		find_person_list = (SwipeMenuListView) getView(R.id.find_person_list);
		null_tips = (TextView) getView(R.id.null_tips);
		mAdapter = new MyAdapter();
		// The adapter starts empty; rows only appear after the first list reply fills it.
		find_person_list.setAdapter(mAdapter);
	}
	
	public void showDeleteTips()
	{
		final AlertDialog myAlertDialog = new AlertDialog(this,1);
		myAlertDialog.setCancelable(true);
		myAlertDialog.setTitle(R.string.tip);
		myAlertDialog.setMessage(R.string.salary_delete_tips);
		myAlertDialog.setNegativeButton(getString(R.string.i_know), new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				myAlertDialog.dismiss();
				// Dismisses the notice first and then opens the reason picker, so only one dialog
				// is open at a time.
				showDeleteDialog();
			}
		});
	}
	
	public void showDeleteDialog()
	{
		final CheckAlertDialog alertDialog = new CheckAlertDialog(this, deleteReasonList);
		alertDialog.setOnRadioChangeListener(new CheckAlertDialog.OnRadioChangeListener()
		{
			@Override
			public void onRadioChange(int radioIndex)
			{
				// The picked index is stored as it is and later sent as the reason id.
				deleteReasonIndex = radioIndex;
			}
		});
		alertDialog.setTitle(R.string.tip);
		alertDialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				alertDialog.dismiss();
				// Relies on deletePosition still pointing at the same row. A list reload in between
				// would shift it.
				Student student = (Student) mAdapter.getItem(deletePosition);
				// The student is taken from the adapter now, at confirm time, not when the row was
				// swiped.
				callDeleteStayPersonRequest(student);	
			}
		});
		alertDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				alertDialog.dismiss();
			}
		});
	}
	
	public void callDeleteStayPersonRequest(Student student)
	{		
		deleteStayPersonRequest = new DeleteStayPersonRequest();
		deleteStayPersonRequest.setUser(MyApplication.getInstance().getCurrentUser());
		deleteStayPersonRequest.setStudent(student);
		// Sent as text, so index 2 becomes "2". With no radio change the field holds its starting
		// 1, or the index picked in an earlier delete, because it is never reset.
		deleteStayPersonRequest.setReasonId(String.valueOf(deleteReasonIndex));
		// The reply comes back as message 4, which shows a toast and on success reloads the list.
		RequestManager.sendRequest(MyApplication.getInstance().getApplicationContext(),deleteStayPersonRequest, mHandler.obtainMessage(4));
	}

	public void showNullTips()
	{
		null_tips.setVisibility(View.VISIBLE);
		// Hides the list so the tip takes its place.
		find_person_list.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.already_hire_finish:
				finish();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{
		super.onItemClick(arg0, arg1, arg2, arg3);
		Intent intent = new Intent(this,ViewStudentActivity.class);
		// arg2 is the clicked position in the adapter's own list.
		Student student = (Student) mAdapter.getItem(arg2);
		intent.putExtra("student",student);
		
		String intent_flag = "0";
		if (FILTER_TYPE_ALREADY_HIRE.equals("0")) {
			intent_flag = "1";
		}
		
		intent.putExtra("flag",intent_flag);
		// The student screen also receives a fixed phoneStatus of true.
		intent.putExtra("phoneStatus", true);
		startActivity(intent);
	}
	
	/***
	 * 
	 * @param str    显示的文字
	 */
	private TextView getTextView(String str)
	{
		// Each call builds a new TextView and also stores it in studentIntention, so that field
		// only holds the most recent one.
		studentIntention = new TextView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins and padding are raw pixels, while setTextSize(12) is in scaled pixels.
		params.setMargins(3,0,0,0);
		studentIntention.setText(str);
		studentIntention.setTextColor(getResources().getColor(R.color.app_second_color));
		studentIntention.setTextSize(12);
		studentIntention.setPadding(0,1,10,1);
		studentIntention.setGravity(Gravity.CENTER);
		studentIntention.setLayoutParams(params);
		return studentIntention;
	}
	
	/**
	 * 应聘人员适配器
	 */
	private class MyAdapter extends BaseAdapter {
		
		/** 应聘列表数据  */
		private List<Student> mStudentList = new ArrayList<Student>();
		
		public void fillData(List<Student> studentList)
		{
			// Clears before copying, so a reload replaces the rows instead of adding to them. The
			// caller must call notifyDataSetChanged afterwards.
			mStudentList.clear();
			mStudentList.addAll(studentList);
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
			// The position doubles as the id, so ids change whenever the list is reloaded.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows are inflated once and their child views stored in a tag. Recycled rows
			// reuse that holder.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_student, parent,false);
				holder = new ViewHolder();
				holder.student_head_icon = (ImageView) convertView.findViewById(R.id.student_head_icon);
				holder.student_name = (TextView) convertView.findViewById(R.id.student_name);
				holder.student_location = (TextView) convertView.findViewById(R.id.student_location);
				holder.student_sex = (ImageView) convertView.findViewById(R.id.student_sex);
				holder.student_intention = (LinearLayout) convertView.findViewById(R.id.student_intention);
				holder.student_head_icon_bg = (LinearLayout) convertView.findViewById(R.id.student_head_icon_bg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			Student student = mStudentList.get(position);
			
			//设置人员头像url
			ImageLoader.getInstance().displayImage(HttpRequest.HEADER_PIC_URL+student.getHeadPic(),holder.student_head_icon,mImageOptions);
			holder.student_name.setText(student.getReallyName());
			holder.student_location.setText(student.getCreateDate());
			// Sex "0" shows the women icon and any other value shows the man icon.
			if (student.getSex().equals("0")) {
				holder.student_sex.setImageResource(R.drawable.com_icon_women);
			} else {
				holder.student_sex.setImageResource(R.drawable.com_icon_man);
			}
			
			if (student.getApproveStatus().equals("2")) {
				holder.student_head_icon_bg.setBackgroundResource(R.drawable.com_icon_student);
			} else {
				// Resource 0 clears the badge a recycled row may still carry from an approved
				// student.
				holder.student_head_icon_bg.setBackgroundResource(0);
			}
			
			// Cleared first, because a recycled row would otherwise keep the school label of the
			// row it showed before.
			holder.student_intention.removeAllViews();
			//显示学生的学校
			TextView textView = getTextView(student.getSchool());
			holder.student_intention.addView(textView);

			return convertView;
		}
		
		/**
		 * 标识管理类
		 */
		class ViewHolder 
		{
			/** 学生头像  */
			public ImageView student_head_icon;
			
			/** 学生名称  */
			public TextView student_name;
			
			/** 地址  */
			public TextView student_location;
			
			/** 男女标志  */
			public ImageView student_sex;
			
			/** 意向职位 */
			public LinearLayout student_intention;
			
			/** 头像对勾 */
			public LinearLayout student_head_icon_bg;
		}
	}
	
	@Override
	protected void addActivity() 
	{
		mApplication.addActivity(this);
	}

	@Override
	protected void initProgressDialog()
	{
		mProgressDialog = new ProgressDialog(this);
	}
}
