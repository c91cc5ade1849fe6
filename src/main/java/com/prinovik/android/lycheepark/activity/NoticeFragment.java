/*
 * Lists notifications for the current user and lets them be opened, marked read and deleted. Each
 * resume sends a list request filtered by FILTER_TYPE. Replies come back to mHandler as messages
 * whose what code picks the branch, and the handler reads the result from the request object kept
 * in a field. A successful load copies the rows into MyAdapter, which draws system notices and
 * student notices differently. Tapping a row sends a mark-read request and, for non-system
 * notices, opens the student's page; swiping a row reveals a delete button, and a successful
 * delete reloads the list.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.bean.Notification;
import com.prinovik.android.lycheepark.bean.Student;
import com.prinovik.android.lycheepark.core.BaseFragment;
import com.prinovik.android.lycheepark.library.ProgressDialog;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.logic.http.HttpUtil;
import com.prinovik.android.lycheepark.logic.http.RequestManager;
import com.prinovik.android.lycheepark.logic.http.impl.DeleteNoticeRequest;
import com.prinovik.android.lycheepark.logic.http.impl.GetNoticeListRequest;
import com.prinovik.android.lycheepark.util.ImageUtil;
import com.prinovik.android.lycheepark.widget.swipemenu.SwipeMenu;
import com.prinovik.android.lycheepark.widget.swipemenu.SwipeMenuCreator;
import com.prinovik.android.lycheepark.widget.swipemenu.SwipeMenuItem;
import com.prinovik.android.lycheepark.widget.swipemenu.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class NoticeFragment extends BaseFragment {// 通知

	/**
	 * Compared with each notification's notice type. A match marks a system notice, which is drawn
	 * with the system icon and is not opened on tap.
	 */
	protected static final String FILTER_TYPE_SYSTEM_NOTICE = "1";

	/**
	 * The two TYPE values are type ids set on a DeleteNoticeRequest and choose between mark-read
	 * and delete. The delete id "1" has the same value as the system filter, but they are compared
	 * against different fields.
	 */
	protected static final String TYPE_NOTICE_SIGN = "0"; // 通知标记已读

	protected static final String TYPE_NOTICE_DELETE = "1"; // 删除通知

	protected static final String FILTER_TYPE_APPLY_NOTICE = "3";

	/**
	 * Type id sent with every list request. It starts as the apply filter "3"; being protected, it
	 * can be changed before onResume sends the request.
	 */
	protected String FILTER_TYPE = FILTER_TYPE_APPLY_NOTICE;

	private SwipeMenuListView recruitment_list;

	private TextView null_tips;

	private MyApplication application;

	/**
	 * Set from every result-code-0 list reply, even one that is null or empty. The swipe-delete
	 * listener indexes into it by row position.
	 */
	private List<Notification> notificationList;

	private MyAdapter mAdapter;

	/**
	 * Replaced by each getNoticeList call, so handler case 0 reads the result of the latest list
	 * request.
	 */
	private GetNoticeListRequest mGetNoticeListRequest;

	/**
	 * The delete request; handler case 1 reads its result from here. The mark-read request is kept
	 * apart, so a tap before the delete reply does not replace it.
	 */
	private DeleteNoticeRequest deleteNoticeRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		application = (MyApplication) getActivity().getApplication();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads on every resume, including the return from ViewStudentActivity, so read marks
		// sent on tap show up in the list.
		getNoticeList(FILTER_TYPE);
	}

	@Override
	protected void setLayoutView() {
		view = mInflater.inflate(R.layout.fragment_notice, null);
	}

	@Override
	protected void init() {
		recruitment_list = (SwipeMenuListView) getView(R.id.recruitment_list);
		null_tips = (TextView) getView(R.id.null_tips);
		mAdapter = new MyAdapter();
		recruitment_list.setAdapter(mAdapter);

		// The menu has a single 90 dp delete item, so the click listener ignores the index
		// argument.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				deleteItem.setBackground(getResources().getDrawable(
						R.drawable.com_item_delete_bg));
				deleteItem.setWidth(ImageUtil.dp2px(90, getActivity()));
				deleteItem.setIcon(R.drawable.selector_com_swipe_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		recruitment_list.setMenuCreator(creator);
	}

	@Override
	protected void setListener() {
		recruitment_list.setOnItemClickListener(this);
		recruitment_list
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// Indexes notificationList rather than the adapter's copy; after a
						// non-empty load both hold the same rows.
						Notification notification = notificationList
								.get(position);
						showDeleteTips();
						// The list is not changed here; it is reloaded only when the delete reply
						// reaches handler case 1 with result code 0.
						createDeleteRequest(notification);
						return false;
					}
				});
	}

	private void createDeleteRequest(Notification notification) {
		MyApplication application = (MyApplication) getActivity()
				.getApplication();
		deleteNoticeRequest = new DeleteNoticeRequest();
		deleteNoticeRequest.setUser(application.getCurrentUser());
		deleteNoticeRequest.setNotification(notification);
		deleteNoticeRequest.setTypeId(TYPE_NOTICE_DELETE);
		RequestManager.sendRequest(getActivity(), deleteNoticeRequest,
				mHandler.obtainMessage(1));
	}

	public void showDeleteTips() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Mark-read is sent for every tapped row, system or not, before any navigation. Its reply
		// arrives as message 4, which the handler only uses to close the progress dialog.
		Notification notification = (Notification) mAdapter.getItem(position);
		signNoticeRequest(notification);
		if (!notification.getNoticeType().equals(FILTER_TYPE_SYSTEM_NOTICE)) { // 不是系统消息
			Student student = notification.getStudent();
			Intent intent = new Intent(mContext, ViewStudentActivity.class);
			// The student page receives the notice's student, flag "1" and phoneStatus true.
			intent.putExtra("student", student);
			intent.putExtra("flag", "1");
			intent.putExtra("phoneStatus", true);
			startActivity(intent);
		}
	}

	private void signNoticeRequest(Notification notification) {
		DeleteNoticeRequest signRequest = new DeleteNoticeRequest();
		signRequest.setUser(MyApplication.getInstance().getCurrentUser());
		signRequest.setNotification(notification);
		signRequest.setTypeId(TYPE_NOTICE_SIGN);
		RequestManager.sendRequest(getActivity(), signRequest,
				mHandler.obtainMessage(4));
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every reply, including mark-read and delete replies, which never opened a
			// dialog.
			closeProgressDialog();
			// The transport outcome comes from the bundle key "httpCode". On 200 the request's
			// getResultCode holds the server result. Codes other than 200, 500 and the two
			// HttpUtil error codes change nothing on screen.
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {

			case 0: // 获取通知接口
				if (httpCode == 200) {
					switch (mGetNoticeListRequest.getResultCode()) {
					case 0:
						notificationList = mGetNoticeListRequest
								.getNotificationList();
						// An empty or null result shows the empty tip; the adapter keeps its old
						// rows. Rows show the list again after an empty load.
						if (notificationList != null
								&& notificationList.size() > 0) {
							mAdapter.fillData(notificationList);
							mAdapter.notifyDataSetChanged();
							null_tips.setVisibility(View.GONE);
							recruitment_list.setVisibility(View.VISIBLE);
						} else {
							showNullTips();
						}
						break;
					default:
						showNullTips();
						// Result code 9 gets a fixed account-in-use message instead of the server
						// text; any other nonzero code shows getResultMsg.
						if (mGetNoticeListRequest.getResultCode() == 9) {
							showToast("您的账号被其他人使用");
						} else {
							showToast(mGetNoticeListRequest.getResultMsg());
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
			case 1: // 删除接口
				if (httpCode == 200) {
					switch (deleteNoticeRequest.getResultCode()) {
					case 0:
						showToast(R.string.delete_success);
						// A successful delete reloads from the server instead of removing the row
						// locally, so the progress dialog opens again.
						getNoticeList(FILTER_TYPE);
						break;
					default:
						if (deleteNoticeRequest.getResultCode() == 9) {
							showToast("您的账号被其他人使用");
						} else {
							showToast(deleteNoticeRequest.getResultMsg());
						}
						break;
					}
				} else if (httpCode == 500) {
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
	 * The new request is stored in the field before it is sent, because the handler reads its
	 * result from that field when message 0 arrives.
	 */
	private void getNoticeList(String filterType) {
		mGetNoticeListRequest = new GetNoticeListRequest();
		MyApplication application = (MyApplication) getActivity()
				.getApplication();
		mGetNoticeListRequest.setUser(application.getCurrentUser());
		mGetNoticeListRequest.setTypeId(filterType);
		// The dialog stays up until the handler receives any message.
		showProgressDialog(R.string.is_loading);
		RequestManager.sendRequest(getActivity(), mGetNoticeListRequest,
				mHandler.obtainMessage(0));
	}

	/**
	 * Called for empty loads and for every handled list error.
	 */
	public void showNullTips() {
		null_tips.setVisibility(View.VISIBLE);
		recruitment_list.setVisibility(View.GONE);
	}

	@Override
	protected void initProgressDialog() {
		mProgressDialog = new ProgressDialog(getActivity());
	}

	/**
	 * 适配器
	 */
	private class MyAdapter extends BaseAdapter {

		private List<Notification> mNotificationList = new ArrayList<Notification>();

		/**
		 * A null list is ignored and the old rows are kept; a non-null list replaces all rows.
		 */
		public void fillData(List<Notification> notificationList) {
			if (notificationList != null) {
				mNotificationList.clear();
				mNotificationList.addAll(notificationList);
			}
		}

		@Override
		public int getCount() {
			return mNotificationList.size();
		}

		@Override
		public Object getItem(int position) {
			return mNotificationList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated once and its child views are cached in a ViewHolder tag;
			// recycled rows reuse the cached views.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_notice,
						parent, false);
				holder = new ViewHolder();
				holder.message_apply_icon = (ImageView) convertView
						.findViewById(R.id.message_apply_icon);
				holder.message_apply_person_name = (TextView) convertView
						.findViewById(R.id.message_apply_person_name);
				holder.message_apply_sex = (ImageView) convertView
						.findViewById(R.id.message_apply_sex);
				holder.message_apply_detail = (TextView) convertView
						.findViewById(R.id.message_apply_detail);
				holder.message_apply_publish_time = (TextView) convertView
						.findViewById(R.id.message_apply_publish_time);
				holder.notice_tips = (TextView) convertView
						.findViewById(R.id.notice_tips);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Notification notification = mNotificationList.get(position);
			Student student = notification.getStudent();
			// System notices get a fixed icon and title. Other notices load the avatar from
			// HEADER_PIC_THUM + headPic + "_thum" and show the student's real name and sex icon.
			if (notification.getNoticeType()
					.equals(FILTER_TYPE_SYSTEM_NOTICE)) {// 系统
				holder.message_apply_icon
						.setImageResource(R.drawable.notice_icon_system);
				holder.message_apply_person_name.setText(R.string.system_notice);
				holder.message_apply_detail.setText(notification.getContext());
				holder.message_apply_publish_time.setText(student
						.getOperateDate());

				// Status "0" shows the unread tip and any other status hides it. Both branches set
				// visibility because rows are recycled.
				if (notification.getStatuts().equals("0")) {
					holder.notice_tips.setVisibility(View.VISIBLE);
				} else {
					holder.notice_tips.setVisibility(View.GONE);
				}
			} else {// 非系统通知
					// 用头像
				ImageLoader.getInstance().displayImage(
						HttpRequest.HEADER_PIC_THUM + student.getHeadPic()
								+ "_thum", holder.message_apply_icon,
						imageOptions);
				holder.message_apply_person_name.setText(student
						.getReallyName());
				// Sex "0" picks the women icon; any other value picks the man icon.
				if (student.getSex().equals("0")) {
					holder.message_apply_sex
							.setImageResource(R.drawable.com_icon_women);
				} else {
					holder.message_apply_sex
							.setImageResource(R.drawable.com_icon_man);
				}
				holder.message_apply_detail.setText(notification.getContext());
				holder.message_apply_publish_time.setText(student
						.getOperateDate());

				if (notification.getStatuts().equals("0")) {
					holder.notice_tips.setVisibility(View.VISIBLE);
				} else {
					holder.notice_tips.setVisibility(View.GONE);
				}
			}

			return convertView;
		}

		/**
		 * Cached child views of one row, stored as the row's tag.
		 */
		class ViewHolder {
			ImageView message_apply_icon;
			TextView message_apply_person_name;
			ImageView message_apply_sex;
			TextView message_apply_detail;
			TextView message_apply_publish_time;
			TextView notice_tips;
		}
	}

}
