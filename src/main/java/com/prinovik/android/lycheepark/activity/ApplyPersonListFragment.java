/*
 * Shows the students who applied for a job, filtered by one status code, and lets the user delete
 * unpaid students from the hired list. Each onResume builds a GetApplyPersonListRequest and sends
 * it through RequestManager with a message for mHandler. The handler then reads the result from
 * the request fields, broadcasts the four status counts, and either fills MyAdapter or shows the
 * empty tip. Deleting takes several steps: the swipe menu click stores deletePosition, the reasons
 * request runs, two dialogs follow, and then the delete request runs. A successful delete reloads
 * the list. The request objects, deletePosition and deleteReasonIndex are shared between these
 * callbacks and the handler.
 */
package com.prinovik.android.lycheepark.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.bean.DeleteReason;
import com.prinovik.android.lycheepark.bean.Student;
import com.prinovik.android.lycheepark.core.BaseFragment;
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

public class ApplyPersonListFragment extends BaseFragment {

	
	/**
	 * Status codes sent to the server as the request status; FILTER_TYPE holds the one this
	 * fragment lists.
	 */
	protected static final String	FILTER_TYPE_ALREADY_APPLY = "0";	//已申请（待审核）

	protected static final String	FILTER_TYPE_ALREADY_HIRE = "1";//等于"1"时，表示已获聘
	
	protected static final String FILTER_TYPE_ALREADY_IGNORE = "2";//等于"2"时，表示已忽略

	protected static final String FILTER_TYPE_ALREADY_CONFIRM = "-1";//等于"-1"时，表示待确认
	     
	/**
	 * Passed to getApplyPersonList on resume and after each delete, and checked to decide the
	 * swipe menu and the "flag" extra. initMenuCreator reads it only once during init, so changing
	 * it later does not add or remove the swipe menu.
	 */
	protected String FILTER_TYPE = FILTER_TYPE_ALREADY_APPLY;  //待审核

	
	private SwipeMenuListView find_person_list;
	
	private MyAdapter mAdapter;

	private TextView	studentIntention;

	/**
	 * Replaced on every list load; the handler reads the result fields of whichever instance this
	 * field holds when the message arrives.
	 */
	private GetApplyPersonListRequest mRequest;
	
	private TextView 	null_tips;	//为空时，提示
	
	private	GetDeletePersonReasonRequest getDeletePersonReasonRequest;
	
	private DeleteStayPersonRequest deleteStayPersonRequest;
	
	/**
	 * Stays null until a reasons response with result 0 arrives; it is handed to CheckAlertDialog
	 * as the radio options.
	 */
	private	List<DeleteReason> deleteReasonList = null;
	
	/**
	 * Set by the radio listener and sent as the reason id; it starts at 1 and is never reset, so a
	 * later delete reuses the previous choice unless the user picks again.
	 */
	private int deleteReasonIndex = 1;
	
	/**
	 * Adapter position of the swiped row, stored at menu click and read again only when the reason
	 * dialog is confirmed.
	 */
	private	int	deletePosition = 0;

	@Override
	protected void setLayoutView() {
		view = mInflater.inflate(R.layout.fragment_apply_person_list, null);
	}

	@Override
	protected void setListener() {
		find_person_list.setOnItemClickListener(this);
		find_person_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				//删除
				deletePosition = position;
				Student student = (Student) mAdapter.getItem(position);
				// Only a pay status of "0" enters the delete flow; any other value just shows a
				// toast.
				if(student.getPayStatus().equals("0")){ //未付款
					getDeleteReason(); 					//获取删除理由
				} else {
					showToast(R.string.this_student_is_already_pay);
				}
				return false;
			}
		});
	}

	@Override	
	protected void init() {
		// initViews must run first because initMenuCreator sets the creator on find_person_list,
		// which initViews assigns.
		initViews();
		initMenuCreator();
	}

	/**
	 * 当状态为已获聘时，才有菜单
	 */
	private void initMenuCreator() {
		
		// Each row's menu gets one delete item, 90 dp wide converted to pixels.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			
			@Override
			public void create(SwipeMenu menu) {
		        SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
		        deleteItem.setBackground(getResources().getDrawable(R.drawable.com_item_delete_bg));
		        deleteItem.setWidth(ImageUtil.dp2px(90, getActivity()));
		        deleteItem.setIcon(R.drawable.selector_com_swipe_delete);
		        menu.addMenuItem(deleteItem);
			}
		};
		
		// The swipe menu exists only for the hired filter; the other filters pass null.
		if(FILTER_TYPE.equals(FILTER_TYPE_ALREADY_HIRE)){
			find_person_list.setMenuCreator(creator);
		}else{
			find_person_list.setMenuCreator(null);
		}		
	}

	public void initViews() {
		find_person_list = (SwipeMenuListView) getView(R.id.find_person_list);
		null_tips = (TextView) getView(R.id.null_tips);
		mAdapter = new MyAdapter();
		find_person_list.setAdapter(mAdapter);
	}

	@Override
	protected void initProgressDialog() {
		mProgressDialog = new ProgressDialog(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so returning from ViewStudentActivity refreshes the list and
		// the counts.
		getApplyPersonList(FILTER_TYPE);
	}

	private class MyAdapter extends BaseAdapter {

		private List<Student> mStudentList = new ArrayList<Student>();

		/**
		 * Replaces the whole contents; the caller must call notifyDataSetChanged afterwards, as
		 * the handler does.
		 */
		public void fillData(List<Student>studentList) {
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
			return position;
		}

		/**
		 * Recycles rows through the ViewHolder stored as the view tag, so findViewById runs only
		 * when a row is first inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_student, parent, false);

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
			
			//请求网络图片，默认加载小图
			ImageLoader.getInstance().displayImage(HttpRequest.HEADER_PIC_THUM + student.getHeadPic() + "_thum", holder.student_head_icon,imageOptions);

			holder.student_name.setText(student.getReallyName());
			// The operate date is shown in the location text view.
			holder.student_location.setText(student.getOperateDate());
			
			// Sex "0" shows the women icon; any other value shows the man icon.
			if(student.getSex().equals("0")){
				holder.student_sex.setImageResource(R.drawable.com_icon_women);
			} else {
				holder.student_sex.setImageResource(R.drawable.com_icon_man);
			}

			//学生认证
			//头像图标显示
			if(student.getApproveStatus().equals("2")){
				holder.student_head_icon_bg.setBackgroundResource(R.drawable.com_icon_student);
			}else{
				holder.student_head_icon_bg.setBackgroundResource(0);
			}

			// Cleared first because recycled rows would otherwise pile up school labels.
			holder.student_intention.removeAllViews();
			
			TextView textView = getTextView(student.getSchool());
			holder.student_intention.addView(textView);

			return convertView;
		}

		class ViewHolder {
			ImageView student_head_icon;
			TextView student_name;
			TextView student_location;
			ImageView student_sex;
			LinearLayout student_head_icon_bg;
			LinearLayout	student_intention;
		}
	}

	/**
	 * Values of msg.what that tell mHandler which request finished.
	 */
	protected static final int GET_APPLY_PERSON_LIST = 1;
	protected static final int GET_DELETE_REASON = 3;
	protected static final int DELETE_STAY_PERSON = 4;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, including delete-reason and delete results, which never
			// showed the dialog.
			closeProgressDialog();

			// Read from the message Bundle; a missing key gives 0, which matches no branch below.
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			case GET_APPLY_PERSON_LIST:
				if (httpCode == HttpURLConnection.HTTP_OK) {
					switch (mRequest.getResultCode()) {
					// Result 0 means data: the counts are broadcast and the list is filled.
					case 0: //有数据
						
						String applyCount = mRequest.getApplyCount();
						String agreeCount = mRequest.getAgreeCount();
						String refusalCount = mRequest.getRefusalCount();
						String confirmCount = mRequest.getConfirmCount();
						
						// The broadcast action "get_apply_num_success" carries the four counts as
						// strings under already_apply, already_hire, already_ignore and
						// already_confirm.
						Intent intent = new Intent("get_apply_num_success");
						intent.putExtra("already_apply", applyCount);
						intent.putExtra("already_hire", agreeCount);
						intent.putExtra("already_ignore", refusalCount);
						intent.putExtra("already_confirm", confirmCount);
						
						mContext.sendBroadcast(intent);
						
						List<Student> studentList = mRequest.getStudents();
						// A null or empty list only hides the list view; the adapter keeps its old
						// rows behind the empty tip.
						if(studentList != null && studentList.size() > 0){
							closeNullTips();
							mAdapter.fillData(studentList);
							mAdapter.notifyDataSetChanged();
						} else {
							showNullTips(); //显示null
						}
						break;
					// Result 2 means no students, but the counts are still broadcast so the
					// receivers update to the new totals.
					case 2: //没有数据	
						String applyCountNull = mRequest.getApplyCount();
						String agreeCountNull = mRequest.getAgreeCount();
						String refusalCountNull = mRequest.getRefusalCount();
						String confirmCountNull = mRequest.getConfirmCount();
						
						Intent intentNull = new Intent("get_apply_num_success");
						intentNull.putExtra("already_apply", applyCountNull);
						intentNull.putExtra("already_hire", agreeCountNull);
						intentNull.putExtra("already_ignore", refusalCountNull);
						intentNull.putExtra("already_confirm", confirmCountNull);
						
						mContext.sendBroadcast(intentNull);
						
						showNullTips();
						break;
					// Any other result code shows the empty tip without broadcasting.
					default:
						showNullTips(); //显示null
						break;
					}
				} else if (httpCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
					showNullTips(); //显示null
					showToast(R.string.is_error_500);
				} else if (httpCode == HttpUtil.HTTP_CODE_JSON_ERROR) {
					showNullTips(); //显示null
					showToast(R.string.is_error_json);
				} else if (httpCode == HttpUtil.HTTP_CODE_NETWORK_ERROR) {
					showNullTips(); //显示null
					showToast(R.string.is_error_network);
				}
				break;
			case GET_DELETE_REASON:
				if(httpCode == HttpURLConnection.HTTP_OK) {
					switch (getDeletePersonReasonRequest.getResultCode()) {
					case 0: //有数据
						deleteReasonList = getDeletePersonReasonRequest.getDeleteReasonList();
						// With a null list no dialog is shown and the delete flow stops silently.
						if(deleteReasonList != null){
							showDeleteTips();
						}
						break;
					default:
						showToast(R.string.is_error_500);
						break;
					}
				} else if (httpCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
					showToast(R.string.is_error_500);
				} else if (httpCode == HttpUtil.HTTP_CODE_JSON_ERROR) {
					showToast(R.string.is_error_json);
				} else if (httpCode == HttpUtil.HTTP_CODE_NETWORK_ERROR) {
					showToast(R.string.is_error_network);
				}
				break;
			case DELETE_STAY_PERSON:
				if(httpCode == HttpURLConnection.HTTP_OK) {
					switch (deleteStayPersonRequest.getResultCode()) {
					case 0: //删除成功
						showToast(R.string.delete_success);
						// A reload after a successful delete refreshes the rows and re-broadcasts
						// the counts.
						getApplyPersonList(FILTER_TYPE);
						break;
					default:
						// Any nonzero result shows the server's own message.
						showToast(deleteStayPersonRequest.getResultMsg());
						break;
					}
				} else if (httpCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
					showToast(R.string.is_error_500);
				} else if (httpCode == HttpUtil.HTTP_CODE_JSON_ERROR) {
					showToast(R.string.is_error_json);
				} else if (httpCode == HttpUtil.HTTP_CODE_NETWORK_ERROR) {
					showToast(R.string.is_error_network);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 获取删除理由
	 */
	private void getDeleteReason(){
		// A fresh request is built for each swipe delete; no progress dialog is shown while it
		// runs.
		getDeletePersonReasonRequest = new GetDeletePersonReasonRequest();
		RequestManager.sendRequest(MyApplication.getInstance().getApplicationContext(), getDeletePersonReasonRequest, mHandler.obtainMessage(GET_DELETE_REASON));
	}
	
	/**
	 * 删除之前的提示
	 */
	public void showDeleteTips(){
		final AlertDialog myAlertDialog = new AlertDialog(getActivity(),1);
		myAlertDialog.setCancelable(true);
		myAlertDialog.setTitle(R.string.tip);
		myAlertDialog.setMessage(R.string.salary_delete_tips);
		myAlertDialog.setNegativeButton(getString(R.string.i_know), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myAlertDialog.dismiss();
				showDeleteDialog();
			}
		});
	}
	
	/**
	 * 显示删除理由
	 */
	public void showDeleteDialog(){
		// Built from deleteReasonList, so it requires a reasons response to have arrived first.
		final CheckAlertDialog alertDialog = new CheckAlertDialog(getActivity(),deleteReasonList);
		alertDialog.setOnRadioChangeListener(new CheckAlertDialog.OnRadioChangeListener() {
			
			@Override
			public void onRadioChange(int radioIndex) {
				deleteReasonIndex = radioIndex;
			}
		});
		alertDialog.setTitle(R.string.tip);
		
		alertDialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();

				// Looks up the student by the stored position when confirm is pressed, not when
				// the row was swiped.
				Student student = (Student) mAdapter.getItem(deletePosition);

				callDeleteStayPersonRequest(student);
			}
		});
		
		alertDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}
	
	/**
	 * 删除学生
	 */
	public void callDeleteStayPersonRequest(Student student){
		// Each delete gets a new request carrying the current user, the student and the chosen
		// reason; for example, radio index 3 is sent as "3".
		deleteStayPersonRequest = new DeleteStayPersonRequest();
		deleteStayPersonRequest.setUser(MyApplication.getInstance().getCurrentUser());
		deleteStayPersonRequest.setStudent(student);
		deleteStayPersonRequest.setReasonId(String.valueOf(deleteReasonIndex) );
		RequestManager.sendRequest(MyApplication.getInstance().getApplicationContext(), deleteStayPersonRequest, mHandler.obtainMessage(DELETE_STAY_PERSON));
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		
		Intent intent = new Intent(getActivity(), ViewStudentActivity.class);
		
		Student student = (Student) mAdapter.getItem(position);
		
		intent.putExtra("student", student);
		
		// "1" is sent only for the pending-review filter, and "0" for every other filter.
		String intent_flag = "0";
		if(FILTER_TYPE.equals(FILTER_TYPE_ALREADY_APPLY)){
			intent_flag = "1";
		}
		
		intent.putExtra("flag", intent_flag);
		intent.putExtra("phoneStatus", true);
		startActivity(intent);
	}
	
	/**
	 * 获取申请岗位的学生列表
	 */
	private void getApplyPersonList(String filterType) {
		// The cast requires the host activity to be ApplyPersonListActitiy, which supplies the job
		// being queried.
		ApplyPersonListActitiy mActivity = (ApplyPersonListActitiy) getActivity();
		mRequest = new GetApplyPersonListRequest();
		mRequest.setJob(mActivity.getJob());
		mRequest.setUser(MyApplication.getInstance().getCurrentUser());
		mRequest.setStatus(filterType);
		// The handler closes this dialog when the response message arrives.
		showProgressDialog(R.string.is_loading);

		RequestManager.sendRequest(mContext, mRequest, mHandler.obtainMessage(GET_APPLY_PERSON_LIST));
	}

	/**
	 * 获取控件
	 * @param str	内容
	 */
	private TextView getTextView(String str) {
		// Creates a new TextView on each call; the studentIntention field only keeps the latest
		// one.
		studentIntention = new TextView(getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// setMargins takes pixels and setTextSize(float) takes sp, so the 3-pixel left margin does
		// not scale with density.
		params.setMargins(3, 0, 0, 0);

		studentIntention.setText(str);
		studentIntention.setTextColor(getResources().getColor(R.color.app_second_color));
		studentIntention.setTextSize(12);
		studentIntention.setPadding(0, 1, 10, 1);
		studentIntention.setGravity(Gravity.CENTER);

		studentIntention.setLayoutParams(params);

		return studentIntention;
	}
	
	/**
	 * showNullTips and closeNullTips switch between the tip and the list so that only one of them
	 * is visible.
	 */
	public void showNullTips() {
		null_tips.setVisibility(View.VISIBLE);
		find_person_list.setVisibility(View.GONE);
	}
	
	public void closeNullTips() {
		null_tips.setVisibility(View.GONE);
		find_person_list.setVisibility(View.VISIBLE);
	}

}
