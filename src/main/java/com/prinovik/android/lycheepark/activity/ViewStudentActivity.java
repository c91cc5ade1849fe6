/*
 * Shows one student to the signed-in user and offers three actions: recommend one of the user's
 * jobs, hire the student, or refuse them with a reason picked from a list the server supplies. The
 * "flag" extra chooses which button row is visible: "0" shows the recommend row, and any other
 * value shows the hire/refuse row. Each network call goes through RequestManager with a message
 * from mHandler, and its what code tells which request finished: 0 hire, 1 refusal, 2 reasons, 8
 * action log (which falls to default). The requests are kept in fields so the handler can read
 * their result codes. A broadcast receiver lives from onCreate to onDestroy; it switches between
 * the two student tabs and opens the modify screens.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.activity.manager.ViewManager;
import com.prinovik.android.lycheepark.bean.RefuseReason;
import com.prinovik.android.lycheepark.bean.Student;
import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.core.BaseFragmentActivity;
import com.prinovik.android.lycheepark.library.AlertDialog;
import com.prinovik.android.lycheepark.library.ProgressDialog;
import com.prinovik.android.lycheepark.logic.http.RequestManager;
import com.prinovik.android.lycheepark.logic.http.impl.CreateActionLogsRequest;
import com.prinovik.android.lycheepark.logic.http.impl.GetRefuseReasonsRequest;
import com.prinovik.android.lycheepark.logic.http.impl.HireApplyPersonRequest;
import com.prinovik.android.lycheepark.logic.http.impl.RefuseApplyPersonRequest;

import java.util.List;

public class ViewStudentActivity extends BaseFragmentActivity {

	private Button student_finish, student_recommend_my_job, student_agree,
			student_refuse;
	private LinearLayout recommend_container, agree_container;
	private TextView student_name;
	private ChangeTabSelectionsReceiver mReceiver;
	private Student student;
	private ProgressDialog mProgressDialog;
	private HireApplyPersonRequest hireApplyPersonRequest;
	private RefuseApplyPersonRequest refuseApplyPersonRequest;
	private CreateActionLogsRequest createActionLogsRequest;
	private List<RefuseReason> reasons;
	private GetRefuseReasonsRequest reasonsRequest;
	String flag = "0";// 是否显示推荐和面试,为0显示推荐，默认为0
	PopupWindow reasonPopupWindow;
	/**
	 * Read from the "phoneStatus" extra, false when absent, and exposed through isPhoneStatus().
	 */
	boolean phoneStatus = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// student_name must already be bound by init() here, and the "student" and "flag" extras
		// are required because both are dereferenced.
		student = (Student) getIntent().getSerializableExtra("student");
		student_name.setText(student.getReallyName());
		flag = getIntent().getStringExtra("flag");
		if (flag.equals("0")) {
			showRecommendContainer();
		} else {
			showAgreeContainer();
		}
		phoneStatus = getIntent().getBooleanExtra("phoneStatus", false);
		registerBroadcastReceiver();
	}

	@Override
	protected void setContainer() {
		setContentView(R.layout.activity_student);
	}

	@Override
	protected void setListener() {
		student_finish.setOnClickListener(this);
		student_recommend_my_job.setOnClickListener(this);
		student_agree.setOnClickListener(this);
		student_refuse.setOnClickListener(this);
	}

	@Override
	protected void init() {
		student_finish = (Button) getView(R.id.student_finish);
		student_name = (TextView) getView(R.id.student_name);
		recommend_container = (LinearLayout) getView(R.id.recommend_container);
		agree_container = (LinearLayout) getView(R.id.agree_container);
		student_recommend_my_job = (Button) getView(R.id.student_recommend_my_job);
		student_agree = (Button) getView(R.id.student_agree);
		student_refuse = (Button) getView(R.id.student_refuse);
	}

	/**
	 * Switches only when the hire row is currently visible; if it is already hidden, both rows
	 * keep the visibility the layout gave them.
	 */
	private void showRecommendContainer() {
		if (agree_container != null && agree_container.getVisibility() == View.VISIBLE) {
			agree_container.setVisibility(View.GONE);
			recommend_container.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Mirror of showRecommendContainer: acts only when the recommend row is visible.
	 */
	private void showAgreeContainer() {
		if (recommend_container != null && recommend_container.getVisibility() == View.VISIBLE) {
			recommend_container.setVisibility(View.GONE);
			agree_container.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears first so repeated calls leave exactly two fragments, the comment fragment first and
	 * the part-time story fragment second.
	 */
	@Override
	protected void addFragment() {
		if (listFragment != null) {
			listFragment.clear();
			listFragment
					.add(new CommentStudentFragment());
			listFragment.add(new PartTimeStoryFragment());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.student_finish:
			finish();
			overridePendingTransition(R.anim.right2left_enter, R.anim.left2right_exit);
			break;
		case R.id.student_recommend_my_job:
			User user = mApplication.getCurrentUser();
			// A user whose id is the empty string counts as signed out, so the login screen opens
			// instead of the job list.
			if (user != null && !user.getUserId().equals("")) {
				Intent intent = new Intent(getApplicationContext(), MyJobListActivity.class);
				intent.putExtra("student", student);
				startActivity(intent);
			} else {
				ViewManager.showToast(getApplicationContext(),
						R.string.is_error_not_this_user);
				startActivity(new Intent(getApplicationContext(),
						LoginActivity.class));
			}
			break;
		case R.id.student_refuse:
			refuseApplyPerson(student);
			break;
		case R.id.student_agree:
			showAgreeDialog();
			// The action log is sent as soon as agree is tapped, whether or not the dialog is
			// later confirmed; its reply comes back as what 8, which the handler ignores.
			recordUseroperation();
			break;
		default:
			break;
		}
	}
	 /**
	  * Builds a cancelable confirm dialog; both buttons dismiss it first, and only the positive
	  * one sends the hire request.
	  */
	 private void showAgreeDialog() { 
		 final AlertDialog myAlertDialog = new AlertDialog(this);
	        myAlertDialog.setCancelable(true);
	        myAlertDialog.setTitle(R.string.is_agree_this_apply);
	        myAlertDialog.setMessage(R.string.notice_apply_content);
	        myAlertDialog.setPositiveButton(getString(R.string.message_notice_hire), new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                myAlertDialog.dismiss();
	                // 确定发送
	                hireApplyPerson(student);
	            }
	        });
	        myAlertDialog.setNegativeButton(getString(R.string.cancel_apply), new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                myAlertDialog.dismiss();
	            }
	        });
		
	}
	  private void recordUseroperation() {
	  	createActionLogsRequest = new CreateActionLogsRequest();
	  	createActionLogsRequest.setUser(MyApplication.getInstance().getCurrentUser());
	  	createActionLogsRequest.setActionId("3");
	      createActionLogsRequest.setmContext(getApplicationContext());
	      RequestManager.sendRequest(getApplicationContext(), createActionLogsRequest, mHandler.obtainMessage(8));
	  }

	/**
	 * Kept in a field because the what-0 branch reads both the result code and the student's id
	 * from this request.
	 */
	private void hireApplyPerson(Student student) {
		hireApplyPersonRequest = new HireApplyPersonRequest();
		hireApplyPersonRequest.setUser(mApplication.getCurrentUser());
		hireApplyPersonRequest.setStudent(student);
		RequestManager.sendRequest(getApplicationContext(), hireApplyPersonRequest,
				mHandler.obtainMessage(0));
	}

	private void refuseApplyPerson(Student student) {
		// Refusing takes two steps: fetch the reasons here (what 2), then send the refusal for the
		// picked reason (what 1). A current user is needed, since getCurrentUser() is dereferenced.
		reasonsRequest = new GetRefuseReasonsRequest(mApplication.getCurrentUser().getUserId());
		RequestManager.sendRequest(getApplicationContext(), reasonsRequest,
				mHandler.obtainMessage(2));
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// 0 is success: a broadcast with action "action_message_hire" carries the
				// student's id before the screen closes. 2 means the hire record already exists,
				// and the screen also closes. Any other code keeps the screen open with a server
				// error toast.
				int code = hireApplyPersonRequest.getResultCode();
				if (code == 0) {
					ViewManager.showToast(getApplicationContext(),
							R.string.hire_success);
					Intent intent = new Intent(
							"action_message_hire");
					intent.putExtra("userId", hireApplyPersonRequest
							.getStudent().getId());
					sendBroadcast(intent);
					finish();
				} else if (code == 2) {
					ViewManager
							.showToast(
									getApplicationContext(), R.string.hire_record_is_already_exist);
					finish();
				} else {
					ViewManager.showToast(getApplicationContext(),
							R.string.is_error_500);
				}

				break;
			case 1:
				// This progress dialog was created in the reason item click, so every refusal
				// reply dismisses it, whatever the result.
				if (mProgressDialog != null)
					mProgressDialog.dismiss();
				int resultCode = refuseApplyPersonRequest.getResultCode();
				// Codes 0 and 2 both close the popup and finish, with different toasts; any other
				// code leaves the popup up so another reason can be picked.
				if (resultCode == 0) {
					ViewManager.showToast(getApplicationContext(),
							R.string.ignore_success);
					closePopupWindow();
					finish();
				} else if (resultCode == 2) {
					ViewManager
							.showToast(
									getApplicationContext(), R.string.is_error_wrong_info);
					closePopupWindow();
					finish();
				} else {
					ViewManager.showToast(getApplicationContext(),
							R.string.is_error_500);
				}
				break;
			case 2:
				if (mProgressDialog != null)
					mProgressDialog.dismiss();
				// On a non-zero code no popup is shown and the refusal flow ends here.
				if (reasonsRequest.getResultCode() == 0) {
					reasons = reasonsRequest.getReasons();
					initPopWindow(reasons);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Shows a full-screen popup listing the reason names in list order, so a tap at position i
	 * maps back to reasons.get(i) for the refusal's id and name.
	 */
	private void initPopWindow(final List<RefuseReason> refuseReasons) {
		View contentView = mInflater.inflate(R.layout.select_refuse_reason, null);
		reasonPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		reasonPopupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
		// A touch that reaches the content view itself closes the popup; returning false leaves
		// the event unconsumed.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closePopupWindow();
				return false;
			}
		});
		reasonPopupWindow.setFocusable(true);
		reasonPopupWindow.setOutsideTouchable(true);
		reasonPopupWindow.setAnimationStyle(R.style.fadein_animation);
		reasonPopupWindow.update();
		ListView listView = (ListView) contentView.findViewById(R.id.reasons_list_view);
		String[] resStrings = new String[refuseReasons.size()];
		for (int i = 0; i < resStrings.length; i++) {
			resStrings[i] = refuseReasons.get(i).refuseName;
		}
		Button cacelButton = (Button) contentView.findViewById(R.id.common_alert_dialog_cancel);
		cacelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel only dismisses and leaves reasonPopupWindow set, whereas closePopupWindow
				// also clears the field.
				reasonPopupWindow.dismiss();
			}
		});

		ReasonAdapter adapter = new ReasonAdapter(resStrings);
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				refuseApplyPersonRequest = new RefuseApplyPersonRequest();
				refuseApplyPersonRequest.setUser(mApplication.getCurrentUser());
				refuseApplyPersonRequest.setStudent(student);
				// Reads the reasons field rather than refuseReasons; the what-2 handler passes
				// that same list in, so positions line up.
				refuseApplyPersonRequest.setRefId(reasons.get(position).refuseId);
				refuseApplyPersonRequest.setRefName(reasons.get(position).refuseName);
				// A new progress dialog on each tap; the what-1 handler branch dismisses it.
				mProgressDialog = new ProgressDialog(ViewStudentActivity.this);
				ViewManager.showSimpleProgressDialog(mProgressDialog, R.string.is_loading);
				RequestManager.sendRequest(getApplicationContext(),
						refuseApplyPersonRequest, mHandler.obtainMessage(1));
			}
		});
		// The anchor view only supplies the window; with MATCH_PARENT size and BOTTOM gravity the
		// popup covers the screen.
		reasonPopupWindow.showAtLocation(recommend_container, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Clears the field after dismissing, so a second call does nothing.
	 */
	private void closePopupWindow() {
		if (reasonPopupWindow != null && reasonPopupWindow.isShowing()) {
			reasonPopupWindow.dismiss();
			reasonPopupWindow = null;
		}
	}

	private void showSelectReason(final List<RefuseReason> reasons) {
		final String[] resStrings = new String[reasons.size()];
		for (int i = 0; i < resStrings.length; i++) {
			resStrings[i] = reasons.get(i).refuseName;
		}
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		builder.setTitle(getString(R.string.refuse_title))
				.setItems(resStrings, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
	}

	/**
	 * Feeds the reason-name array to the list; getCount returns 0 for a null array, and every item
	 * id is 0 because the click handler uses positions instead.
	 */
	private class ReasonAdapter extends BaseAdapter {
		String[] reasonStrings;

		public ReasonAdapter(final String[] strings) {
			this.reasonStrings = strings;
		}

		@Override
		public int getCount() {
			return reasonStrings != null ? reasonStrings.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return reasonStrings[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycles rows: a row is inflated only when convertView is null, and its TextView is
			// cached in the tag so reused rows skip findViewById.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_reason, parent, false);
				holder = new ViewHolder();
				holder.reasonTextView = (TextView) convertView.findViewById(R.id.reason);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String reason = reasonStrings[position];
			holder.reasonTextView.setText(reason);
			return convertView;
		}

		class ViewHolder {
			TextView reasonTextView;
		}
	}

	/**
	 * Called once from onCreate; the matching unregisterReceiver is in onDestroy.
	 */
	private void registerBroadcastReceiver() {
		mReceiver = new ChangeTabSelectionsReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("select_comment_student_tab");
		filter.addAction("select_part_time_story_tab");
		filter.addAction("modify_address");
		filter.addAction("modify_contacts");
		filter.addAction("modify_phone");
		registerReceiver(mReceiver, filter);
	}

	private class ChangeTabSelectionsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each action is tested on its own, but the five strings differ, so at most one branch
			// runs per intent.
			if (intent.getAction().equals("select_comment_student_tab")) {
				setTabSelection(0);
			}
			if (intent.getAction().equals("select_part_time_story_tab")) {
				setTabSelection(1);
			}
			if (intent.getAction().equals("modify_address")) {
				startActivity(new Intent(getApplicationContext(),
						ModifyAddressActivity.class));
			}
			if (intent.getAction().equals("modify_contacts")) {
				startActivity(new Intent(getApplicationContext(),
						ModifyContactsActivity.class));
			}
			if (intent.getAction().equals("modify_phone")) {
				startActivity(new Intent(getApplicationContext(),
						ModifyPhoneActivity.class));
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver from onCreate before the base teardown runs.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * Returns the student read from the intent in onCreate; it is null before that.
	 */
	public Student getStudent() {
		return student;
	}

	public boolean isPhoneStatus() {
		return phoneStatus;
	}

	@Override
	protected void addActivity() {
		mApplication.addActivity(this);
	}
}
