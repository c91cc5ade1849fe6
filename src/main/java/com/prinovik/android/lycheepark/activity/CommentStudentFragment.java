/*
 * Shows one student's profile and a paged list of comments about that student inside a
 * pull-to-refresh list, with a summary bar that also floats over the list once it scrolls.
 * onCreate reads the student and a phone-visibility flag from the host ViewStudentActivity, then
 * sends a detail request (message 4) and the first comment page (message 1); pull-down and
 * scroll-to-bottom send the same comment request with messages 2 and 3. The Handler turns each
 * reply's message code and HTTP code into adapter updates or toasts. The page counter
 * mAtomicInteger is shared state: createRequest reads it as the page index and each successful
 * comment reply advances it. The adapter always puts the profile row at position 0 and the summary
 * row at position 1, ahead of the comments.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.bean.Comment;
import com.prinovik.android.lycheepark.bean.PartTimeJob;
import com.prinovik.android.lycheepark.bean.Student;
import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.core.BaseFragment;
import com.prinovik.android.lycheepark.library.OnLoadListener;
import com.prinovik.android.lycheepark.library.OnRefreshListener;
import com.prinovik.android.lycheepark.library.ProgressDialog;
import com.prinovik.android.lycheepark.library.PullRefreshListView;
import com.prinovik.android.lycheepark.library.UserFreeDayView;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.logic.http.HttpUtil;
import com.prinovik.android.lycheepark.logic.http.RequestManager;
import com.prinovik.android.lycheepark.logic.http.impl.GetStudentCommentRequest;
import com.prinovik.android.lycheepark.logic.http.impl.GetStudentDetailRequest;
import com.prinovik.android.lycheepark.util.LogX;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class CommentStudentFragment extends BaseFragment {
	/**
	 * Number of comments asked for per page in every comment request.
	 */
	private static final int PAGESIZE = 50;

	/**
	 * Upper bound on job intention labels in the profile row; the loop stops when its index
	 * reaches this value.
	 */
	private static final int LIST_INTENTION_NUM = 5;

	protected MyApplication mApplication;
	private MyAdapter mAdapter;

	private TextView comment_student_num;
	private TextView part_time_story_num;

	private RelativeLayout bt_part_time_story;
	private LinearLayout student_sticky;

	private PullRefreshListView mPullRefreshListView;
	private ListView student_comment_list;

	private GetStudentCommentRequest mGetStudentCommentRequest;
	/**
	 * Next comment page to request. It starts at 1, createRequest reads it and
	 * updateAdapterContent increments it after each successful page. For example, after the first
	 * load succeeds it holds 2, so a scroll to the bottom asks for page 2.
	 */
	private AtomicInteger mAtomicInteger = new AtomicInteger(1);
	/**
	 * Counts are kept as the strings the server returned; both the floating bar and list row 1
	 * display them.
	 */
	private String commentStudentCount = "0";
	private String partTimeStoryCount = "0";
	private Student student;
	private TextView studentIntention;
	/**
	 * Copied from the host activity in onCreate; when true the profile row shows the phone number
	 * and call button without checking the student's own phone setting.
	 */
	private boolean phoneStatus;
	private GetStudentDetailRequest getStudentDetailRequest;
	/**
	 * Message codes: 1 first load, 2 refresh, 3 load more, 4 student detail. The HTTP code comes
	 * from the message's data bundle under "httpCode". Codes other than 200, 500, the JSON error
	 * and the network error produce no toast.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog opened by createRequest is closed for every message, including code 4,
			// for which no dialog is opened here.
			closeProgressDialog();
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			case 1:
				if (httpCode == 200) {
					// Result code 0 means the page was returned; any other code shows the server's
					// own message.
					switch (mGetStudentCommentRequest.getResultCode()) {
					case 0:
						// First load replaces the adapter's list (tag 0).
						updateAdapterContent(0);
						break;
					default:
						showToast(mGetStudentCommentRequest.getResultMsg());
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
			case 2:
				// 无论成败都收起刷新头
				mPullRefreshListView.refreshComplete();
				if (httpCode == 200) {
					switch (mGetStudentCommentRequest.getResultCode()) {
					case 0:
						mPullRefreshListView.refreshComplete();
						// A refresh also replaces the list, because onRefresh reset the page
						// counter to 1 before this request.
						updateAdapterContent(0);
						break;
					default:
						mPullRefreshListView.refreshComplete();
						showToast(mGetStudentCommentRequest.getResultMsg());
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
			case 3:
				// 无论成败都结束加载, 之后可再次加载
				mPullRefreshListView.loadMoreComplete();
				if (httpCode == 200) {
					switch (mGetStudentCommentRequest.getResultCode()) {
					case 0:
						mPullRefreshListView.loadMoreComplete();
						// Load-more appends the new page to the rows already shown (tag 1).
						updateAdapterContent(1);
						break;
					default:
						mPullRefreshListView.loadMoreComplete();
						showToast(mGetStudentCommentRequest.getResultMsg());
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

			case 4:
				if (httpCode == 200) {
					// Only result code 0 updates the view; other result codes are dropped without
					// a toast.
					switch (getStudentDetailRequest.getResultCode()) {
					case 0:

						// The free time is kept in the adapter, and notifyDataSetChanged makes
						// getView pass it to the free-day view of row 0. The two requests run in
						// parallel, so row 0 may first be drawn with a null free time.
						mAdapter.setFreeTime(getStudentDetailRequest.getFreeTime());
						LogX.i("getFreeTime", mAdapter.getFreeTime());
						mAdapter.notifyDataSetChanged();
						break;
					default:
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
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = MyApplication.getInstance();
		// The host must be a ViewStudentActivity, or this cast throws ClassCastException. Both
		// requests start here; their replies use mAdapter and mPullRefreshListView, which init
		// creates.
		ViewStudentActivity mActivity = (ViewStudentActivity) getActivity();
		student = mActivity.getStudent();
		phoneStatus = mActivity.isPhoneStatus();
		getStudentDetail();
		getCommentList();
	}

	/**
	 * Sends the current user's id, name and coordinates with job type "0"; the reply arrives as
	 * message 4.
	 */
	private void getStudentDetail() {
		getStudentDetailRequest = new GetStudentDetailRequest();
		getStudentDetailRequest.setStuId(student.getId());
		getStudentDetailRequest.setUserId(mApplication.getCurrentUser().getUserId());
		getStudentDetailRequest.setJobType("0");
		getStudentDetailRequest.setVistorName(mApplication.getCurrentUser().getUsername());
		getStudentDetailRequest.setLatitude(mApplication.getCurrentUser().getLatitude());
		getStudentDetailRequest.setLongitude(mApplication.getCurrentUser().getLongitude());
		RequestManager.sendRequest(getActivity(), getStudentDetailRequest,
				mHandler.obtainMessage(4));
	}

	@Override
	protected void setLayoutView() {
		// Inflated with a null root, so the layout's root parameters are not applied by a parent
		// here.
		view = mInflater.inflate(R.layout.fragment_student_comment, null);
	}

	@Override
	protected void init() {
		// This bar sits outside the list; the count fields found next belong to it, not to list
		// row 1.
		student_sticky = (LinearLayout) getView(R.id.student_sticky);

		comment_student_num = (TextView) getView(R.id.comment_student_num);
		part_time_story_num = (TextView) getView(R.id.part_time_story_num);
		bt_part_time_story = (RelativeLayout) getView(R.id.bt_part_time_story);

		mPullRefreshListView = (PullRefreshListView) getView(R.id.mPullRefreshListView);
		student_comment_list = mPullRefreshListView.getContentView();
		// A cache colour hint of 0 makes the list's scrolling cache transparent.
		student_comment_list.setCacheColorHint(0);
		student_comment_list.setSelector(R.drawable.item_bg_selector);
		student_comment_list.setFastScrollEnabled(false);
		mAdapter = new MyAdapter();
		student_comment_list.setAdapter(mAdapter);

	}

	@Override
	protected void setListener() {
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The shown code only sets the counter to 1 or increments it, so this resets it to
				// 1 and the refresh asks for page 1.
				if (mAtomicInteger.intValue() != 0) {
					mAtomicInteger.set(1);
				}
				getCommentsListFroRefresh();
			}
		});
		// 滚到底部加载下一页
		mPullRefreshListView.setOnLoadListener(new OnLoadListener() {
			@Override
			public void onLoadMore() {
				// Uses the counter as it stands, which is the page after the last one loaded.
				loadMoreCommentsList();
			}
		});

		mPullRefreshListView.setOnStickyShowListener(new PullRefreshListView.OnStickyShowListener() {
			@Override
			public void onStickyShow(int firstVisibleItem) {
				// An index above 1 shows the fragment's own copy of the summary bar; 0 or 1 hides
				// it, so the bar appears only after the list has scrolled past its first two rows.
				if (firstVisibleItem > 1) {
					student_sticky.setVisibility(View.VISIBLE);
				} else {
					student_sticky.setVisibility(View.GONE);
				}
			}

		});

		// The fragment itself handles this click in onClick.
		bt_part_time_story.setOnClickListener(this);
	}

	/**
	 * Builds a new comment request for the page in mAtomicInteger and opens the progress dialog,
	 * which the Handler closes when the reply arrives. The new object replaces the field, so the
	 * Handler reads results from the latest request built.
	 */
	private void createRequest() {

		String userId;
		User user = MyApplication.getInstance().getCurrentUser();
		// With no user, or an empty user id, the request is sent with user id "-1"; the null check
		// comes first so getUserId is never called on null.
		if (user == null || user.getUserId().equals("")) {
			userId = "-1";
		} else {
			userId = user.getUserId();
		}
		mGetStudentCommentRequest = new GetStudentCommentRequest();
		mGetStudentCommentRequest.setUserId(userId);
		mGetStudentCommentRequest.setSelectUserId(student.getId());
		mGetStudentCommentRequest.setTypeId(1);
		mGetStudentCommentRequest.setPageIndex(mAtomicInteger.intValue());
		mGetStudentCommentRequest.setPageSize(PAGESIZE);
		showProgressDialog(R.string.is_loading);
	}

	/**
	 * 
	 * @param tag
	 *            0:重置列表，1:往list中添加数据
	 */
	private void updateAdapterContent(int tag) {
		// The counter advances before the counts are parsed, so it has already moved if parsing
		// throws. After a refresh it goes from 1 to 2.
		mAtomicInteger.incrementAndGet();
		commentStudentCount = mGetStudentCommentRequest.getCount();
		partTimeStoryCount = mGetStudentCommentRequest.getOthersCount();
		// Integer.valueOf throws if the count is not numeric. The list holds the comments, and the
		// + 2 covers the two header rows; for example, "8" comments give a total of 10.
		setContentViewCount(Integer.valueOf(commentStudentCount) + 2);
		updateStoryNumAndCommentNum();
		// Tag 0 replaces the adapter's comments, tag 1 appends them; notifyDataSetChanged then
		// redraws rows 1 and up with the new counts and comments.
		List<Comment> list = mGetStudentCommentRequest.getCommentList();
		if (tag == 0) {
			mAdapter.setCommentList(list);
		} else {
			mAdapter.addCommentList(list);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * The three senders differ only in the message code, which tells the Handler whether to
	 * replace, refresh or append.
	 */
	private void getCommentList() {
		createRequest();
		RequestManager.sendRequest(mContext, mGetStudentCommentRequest,
				mHandler.obtainMessage(1));
	}

	private void getCommentsListFroRefresh() {
		createRequest();
		RequestManager.sendRequest(mContext, mGetStudentCommentRequest,
				mHandler.obtainMessage(2));
	}

	private void loadMoreCommentsList() {
		createRequest();
		RequestManager.sendRequest(mContext, mGetStudentCommentRequest,
				mHandler.obtainMessage(3));
	}

	private void updateStoryNumAndCommentNum() {
		comment_student_num.setText(commentStudentCount);
		part_time_story_num.setText(partTimeStoryCount);
	}

	private void setContentViewCount(int count) {
		mPullRefreshListView.setTotalCount(count);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_part_time_story:
			// 切换兼职故事
			Intent intent = new Intent("select_part_time_story_tab");
			getActivity().sendBroadcast(intent);
			break;
		}
	}

	/**
	 * Row 0 is the profile, row 1 the summary and row n from 2 up shows comment n - 2. getCount
	 * adds 2, so an empty comment list still yields the two header rows.
	 */
	private class MyAdapter extends BaseAdapter {
		private List<Comment> mCommentList = new ArrayList<Comment>();
		private String freeTime;

		public void addCommentList(List<Comment> listComment) {
			// addAll throws NullPointerException when given null.
			mCommentList.addAll(listComment);
		}

		class StickyViewHolder {
			TextView comment_student_num;
			TextView part_time_story_num;
			RelativeLayout bt_part_time_story;
		}

		class ViewHolder {
			RatingBar comment_rating;
			TextView comment_cotent;
			TextView comment_author;
			TextView comment_date;
			TextView comment_score;
		}

		public void setFreeTime(String freeTime) {
			this.freeTime = freeTime;
		}

		public String getFreeTime(){
			return freeTime;
		}
		
		public void setCommentList(List<Comment> listComment) {
			// The list is created with the adapter and never reassigned, so this check always
			// passes and the list is cleared and refilled in place.
			if (mCommentList != null) {
				mCommentList.clear();
				mCommentList.addAll(listComment);
			}
		}

		/**
		 * These holders are fields reset on each getView call and used right after, within that
		 * same call.
		 */
		TitleViewHolder titleHolder = null;
		StickyViewHolder stickyViewHolder = null;
		ViewHolder holder = null;

		@Override
		public int getCount() {
			return mCommentList.size() + 2;
		}

		@Override
		public Object getItem(int position) {
			// 减去两个头部行
			return mCommentList.get(position - 2);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// The two header rows are disabled, so the list does not treat them as clickable
			// items.
			if (position == 0 || position == 1) {
				return false;
			} else {
				return super.isEnabled(position);
			}
		}

		@Override
		public int getItemViewType(int position) {
			// Types must lie within 0 to getViewTypeCount() - 1. ListView hands back a convertView
			// only for the same type, so the tag read below is the holder that type created.
			if (position == 0) {
				return 0;
			} else if (position == 1) {
				return 1;
			}
			return 2;
		}

		@Override
		public int getViewTypeCount() {
			return 3;// 三种布局
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			if (convertView == null) {

				// Fields of the profile row are filled only when the row is inflated; a recycled
				// row 0 keeps them, and only the free time is applied again below.
				switch (type) {
				case 0:
					convertView = mInflater.inflate(R.layout.fragment_student_title_item, parent, false);
					titleHolder = new TitleViewHolder();

					// 兼职故事头部信息的头像
					titleHolder.student_head_icon = (ImageView) convertView.findViewById(R.id.student_head_icon);
					// The thumbnail URL is HEADER_PIC_THUM + head picture + "_thum"; tapping it
					// opens the full image from HEADER_PIC_URL + head picture.
					ImageLoader.getInstance().displayImage(
							HttpRequest.HEADER_PIC_THUM + student.getHeadPic() + "_thum",
							titleHolder.student_head_icon, imageOptions);
					titleHolder.student_head_icon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String[] pics = { HttpRequest.HEADER_PIC_URL + student.getHeadPic() };
							Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
							intent.putExtra("pics", pics);
							startActivity(intent);
						}
					});
					titleHolder.userFreeDayView = (UserFreeDayView) convertView.findViewById(R.id.my_freeTime);
					titleHolder.userFreeDayView.setCanClick(false);
					LogX.i("getView", freeTime + "");

					// 兼职故事头部信息的姓名
					titleHolder.student_name = (TextView) convertView.findViewById(R.id.student_name);
					titleHolder.student_name.setText(student.getReallyName());
					// 兼职故事头部信息的距离
					titleHolder.student_distance = (TextView) convertView.findViewById(R.id.student_distance);
					titleHolder.student_distance.setText(student.getDistance());
					// 兼职故事头部信息的性别
					titleHolder.student_sex = (ImageView) convertView.findViewById(R.id.student_sex);
					// Sex "0" shows the girl icon; any other value shows the boy icon.
					if (student.getSex().equals("0")) {
						titleHolder.student_sex.setImageResource(R.drawable.com_icon_girl);
					} else {
						titleHolder.student_sex.setImageResource(R.drawable.com_icon_boy);
					}
					// 兼职故事头部信息的时间图片
					titleHolder.student_freetimeimg = (ImageView) convertView.findViewById(R.id.student_freetimeimg);
					titleHolder.student_freetimeimg.setImageResource(R.drawable.profile_icon_free_time);
					// 兼职故事头部信息的时间
					titleHolder.student_freetime = (TextView) convertView.findViewById(R.id.student_freetime);
					titleHolder.student_freetime.setText("空闲时间");
					// 兼职故事头部信息的身高
					titleHolder.student_height = (TextView) convertView.findViewById(R.id.student_height);
					titleHolder.student_height.setText(student.getHeight());
					// 兼职故事头部信息的体重
					titleHolder.student_weight = (TextView) convertView.findViewById(R.id.student_weight);
					titleHolder.student_weight.setText(student.getWeight());
					// 兼职故事头部信息的学校
					titleHolder.student_school = (TextView) convertView.findViewById(R.id.student_school);
					titleHolder.student_school.setText(student.getSchool());
					// 兼职故事头部信息的兼职意向的父容器
					titleHolder.student_intention_container = (LinearLayout) convertView
							.findViewById(R.id.student_intention_container);
					// Cleared before labels are added so the container holds only this student's
					// intentions.
					titleHolder.student_intention_container.removeAllViews();
					// 兼职故事头部信息的兼职意向
					List<PartTimeJob> jobList = student.getJobList();
					TextView textView;
					if (jobList != null) {
						// At most LIST_INTENTION_NUM labels are added; for example, seven jobs
						// give five labels, and a null list gives none.
						for (int i = 0; i < jobList.size(); i++) {
							if (i == LIST_INTENTION_NUM) {
								break;
							}
							textView = getTextView(jobList.get(i).getPartJobName());
							titleHolder.student_intention_container.addView(textView, i);
						}
					}

					// 兼职故事头部信息的评分
					titleHolder.student_rating = (RatingBar) convertView.findViewById(R.id.student_rating);
					// The score is parsed as a float even when it is "-1"; in that case the bar is
					// hidden below.
					titleHolder.student_rating.setRating(Float.valueOf(student.getScore()));
					titleHolder.student_rating_score = (LinearLayout) convertView
							.findViewById(R.id.student_rating_score);
					// 兼职故事头部信息的评论--无评分
					titleHolder.student_rating_num = (TextView) convertView.findViewById(R.id.student_rating_num);
					// A score of "-1" means no rating: the text replaces the bar and the click
					// listener is removed. Otherwise tapping the score opens GradeActivity with
					// the student id and type "1".
					if (student.getScore().equals("-1")) {
						titleHolder.student_rating_num.setVisibility(View.VISIBLE);
						titleHolder.student_rating.setVisibility(View.GONE);
						titleHolder.student_rating_num.setText("暂无评分");
						titleHolder.student_rating_score.setOnClickListener(null);
					} else {
						titleHolder.student_rating_num.setVisibility(View.GONE);
						titleHolder.student_rating.setVisibility(View.VISIBLE);
						titleHolder.student_rating_score.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent i = new Intent(getActivity(), GradeActivity.class);
								i.putExtra("userId", student.getId());
								i.putExtra("typeId", "1");
								startActivity(i);
							}
						});
					}

					// 兼职故事头部信息的兼职次数
					titleHolder.student_part_nums = (TextView) convertView.findViewById(R.id.student_part_nums);
					titleHolder.student_part_nums.setText("兼职" + student.getJobNum() + "次");
					// 兼职故事头部信息的跳转按钮
					titleHolder.arrow_right_tiny = (ImageView) convertView.findViewById(R.id.arrow_right_tiny);
					titleHolder.arrow_right_tiny.setImageResource(R.drawable.arrow_right_tiny);
					// 兼职故事头部信息的电话号码
					titleHolder.student_telephone = (TextView) convertView.findViewById(R.id.student_telephone);
					// 兼职故事头部信息的拨打电话按钮
					titleHolder.student_call_phone = (Button) convertView.findViewById(R.id.student_call_phone);
					// The number is shown if the activity flag is set; otherwise it is hidden with
					// no logged-in user, and shown only when the student's phone status is "1".
					// ACTION_CALL dials at once and needs the CALL_PHONE permission.
					if (phoneStatus) {
						titleHolder.student_telephone.setText(student.getTelephone());
						titleHolder.student_call_phone.setVisibility(View.VISIBLE);
						titleHolder.student_call_phone.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
										+ student.getTelephone()));
								startActivity(intent);
							}
						});
					} else {
						MyApplication mApplication = MyApplication.getInstance();
						User user = mApplication.getCurrentUser();
						if (user == null || user.getUserId().equals("")) {
							titleHolder.student_telephone.setText("未公开");
							titleHolder.student_call_phone.setVisibility(View.GONE);
						} else {
							if (student.getPhoneStatus().equals("1")) {
								titleHolder.student_telephone.setText(student.getTelephone());
								titleHolder.student_call_phone.setVisibility(View.VISIBLE);
								titleHolder.student_call_phone.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
												+ student.getTelephone()));
										startActivity(intent);
									}
								});

							} else {
								titleHolder.student_telephone.setText("未公开");
								titleHolder.student_call_phone.setVisibility(View.GONE);
							}
						}
					}

					// 兼职故事头部信息的人员描述
					titleHolder.student_description = (TextView) convertView.findViewById(R.id.student_description);
					titleHolder.student_description.setText(student.getDescription());

					convertView.setTag(titleHolder);
					break;
				case 1:
					convertView = mInflater.inflate(R.layout.fragment_student_sticky_left_header, parent, false);
					stickyViewHolder = new StickyViewHolder();

					stickyViewHolder.comment_student_num = (TextView) convertView
							.findViewById(R.id.comment_student_num);
					stickyViewHolder.part_time_story_num = (TextView) convertView
							.findViewById(R.id.part_time_story_num);
					stickyViewHolder.bt_part_time_story = (RelativeLayout) convertView
							.findViewById(R.id.bt_part_time_story);
					// Row 1's button shares the fragment's onClick with the floating bar.
					stickyViewHolder.bt_part_time_story.setOnClickListener(CommentStudentFragment.this);

					convertView.setTag(stickyViewHolder);
					break;

				case 2:
					convertView = mInflater.inflate(R.layout.list_item_comment, parent, false);
					holder = new ViewHolder();

					holder.comment_rating = (RatingBar) convertView.findViewById(R.id.comment_rating);
					holder.comment_cotent = (TextView) convertView.findViewById(R.id.comment_cotent);
					holder.comment_author = (TextView) convertView.findViewById(R.id.comment_author);
					holder.comment_date = (TextView) convertView.findViewById(R.id.comment_date);
					holder.comment_score = (TextView) convertView.findViewById(R.id.comment_score);

					convertView.setTag(holder);
					break;
				}

			} else {

				switch (type) {
				case 0:
					titleHolder = (TitleViewHolder) convertView.getTag();
					break;
				case 1:
					stickyViewHolder = (StickyViewHolder) convertView.getTag();
					break;
				case 2:
					holder = (ViewHolder) convertView.getTag();
					break;
				}
			}

			// These bindings run for both fresh and recycled rows, so they carry the data that can
			// change between redraws.
			switch (type) {
			case 0:
				titleHolder.userFreeDayView.parseSelectedData(freeTime);
				break;
			case 1:
				// Reads the fragment's count fields, so the notifyDataSetChanged in
				// updateAdapterContent updates this row with the latest counts.
				stickyViewHolder.comment_student_num.setText(commentStudentCount);
				stickyViewHolder.part_time_story_num.setText(partTimeStoryCount);
				break;
			case 2:
				// The comment score string is parsed to a float for the bar and also shown as
				// text.
				holder.comment_rating.setRating(Float.valueOf(mCommentList.get(position - 2).getScore()));
				holder.comment_cotent.setText(mCommentList.get(position - 2).getRemark());
				holder.comment_author.setText(mCommentList.get(position - 2).getReallyName());
				holder.comment_date.setText(mCommentList.get(position - 2).getCreateDate());
				holder.comment_score.setText(mCommentList.get(position - 2).getScore());
				break;
			}

			return convertView;
		}

		class TitleViewHolder {
			ImageView student_head_icon;
			TextView student_name;
			TextView student_distance;
			ImageView student_sex;
			ImageView student_freetimeimg;
			TextView student_freetime;
			TextView student_height;
			TextView student_weight;
			TextView student_school;
			LinearLayout student_intention_container;
			RatingBar student_rating;
			LinearLayout student_rating_score;
			TextView student_rating_num;
			TextView student_part_nums;
			ImageView arrow_right_tiny;
			TextView student_telephone;
			Button student_call_phone;
			TextView student_description;
			UserFreeDayView userFreeDayView;
		}
	}

	/**
	 * Builds one intention label with a 3-pixel left margin and 14-unit text size (scaled pixels
	 * by default); the field studentIntention is overwritten on each call and keeps the last label
	 * made.
	 */
	private TextView getTextView(String text) {
		studentIntention = new TextView(getActivity());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(3, 0, 0, 0);
		studentIntention.setText(text);
		studentIntention.setTextColor(getResources().getColor(R.color.app_text_color));
		studentIntention.setTextSize(14);
		studentIntention.setPadding(0, 1, 10, 1);
		studentIntention.setGravity(Gravity.CENTER);
		studentIntention.setLayoutParams(layoutParams);
		return studentIntention;
	}

	@Override
	protected void initProgressDialog() {
		// Creates the library ProgressDialog bound to the host activity.
		mProgressDialog = new ProgressDialog(getActivity());
	}
}
