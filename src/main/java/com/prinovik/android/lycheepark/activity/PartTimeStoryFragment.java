/*
 * Shows a chosen student's profile above a paged, pull-to-refresh list of that student's part-time
 * stories. onCreate takes the student and a phone flag from the hosting ViewStudentActivity and
 * sends two requests: the first page of stories and the student detail, which supplies the
 * free-time data. Every response comes back to one Handler, which branches on the message code (1
 * first load, 2 refresh, 3 load more, 4 detail) and feeds MyAdapter and the count labels. The
 * adapter puts two fixed header rows (the profile and a counts bar) ahead of the stories. A second
 * counts bar outside the list is shown once the list scrolls past those two rows.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.bean.PartTimeJob;
import com.prinovik.android.lycheepark.bean.PartTimeStory;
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
import com.prinovik.android.lycheepark.logic.http.impl.GetPartTimeStoryRequest;
import com.prinovik.android.lycheepark.logic.http.impl.GetStudentDetailRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PartTimeStoryFragment extends BaseFragment {

	/**
	 * Page size sent with every story request, whether it is the first load, a refresh or a
	 * load-more.
	 */
	private static final int PAGESIZE = 50;
	/**
	 * Page index for the next story request. It starts at 1, a refresh sets it back to 1, and each
	 * successful load adds one in updateAdapterContent, so load-more asks for the following page.
	 */
	private AtomicInteger mAtomicInteger = new AtomicInteger(1);

	/**
	 * Comment and story counts from the last successful story response, kept as strings. Both stay
	 * "0" until then, and both counts bars read them.
	 */
	private String commentStudentCount = "0";
	private String partTimeStoryCount = "0";

	private PullRefreshListView mPullRefreshListView;
	private ListView student_story_list;
	private TextView comment_student_num;
	private TextView part_time_story_num;
	private RelativeLayout bt_comment_student;
	/**
	 * Counts bar outside the list that floats above it, shown or hidden by the sticky listener in
	 * setListener.
	 */
	private LinearLayout student_sticky;

	protected MyApplication mApplication;
	private GetPartTimeStoryRequest mGetPartTimeStoryRequest;

	/** 学生个人详情 */
	private GetStudentDetailRequest getStudentDetailRequest;

	/** 所有类型最多呈现的数据 */
	private static final int LIST_INTENTION_NUM = 5;

	/**
	 * Largest number of thumbnails drawn in one story row; the preview screen still gets the full
	 * picture array.
	 */
	private static final int LIST_STORY_IMAGE_NUM = 3;

	/**
	 * Student supplied by the hosting activity; the profile row and the story request both read
	 * it.
	 */
	private Student student;

	/**
	 * When true, the profile row shows the number and a call button whatever the student's own
	 * phone setting is.
	 */
	private boolean phoneStatus;

	private MyAdapter mAdapter;

	/**
	 * Set only in createRequest, so it holds a value once the first story request has been built;
	 * the profile row's phone branch reads it.
	 */
	private User user;// 当前登录用户

	private TextView studentIntention;// 学生求职意向

	/**
	 * Scratch field that holds the image view most recently made by getImageView.
	 */
	private ImageView storyImage;

	private MyApplication application;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = MyApplication.getInstance();
		// The cast means this fragment can only be hosted by ViewStudentActivity; any other host
		// throws ClassCastException here.
		ViewStudentActivity mActivity = (ViewStudentActivity) getActivity();
		/** 挑选的学生 */
		student = mActivity.getStudent();
		phoneStatus = mActivity.isPhoneStatus();

		// Builds the image options before any request goes out, so they exist by the time story
		// rows load pictures.
		initOptions();
		/** 兼职故事 */
		getPartTimeStoryList();

		/** 空闲时间 */
		getStudentDetail();
	}

	/**
	 * Asks for the student detail, with the current user's id, name and location as visitor data;
	 * only its free-time string is used, in message 4.
	 */
	private void getStudentDetail() {
		getStudentDetailRequest = new GetStudentDetailRequest();
		getStudentDetailRequest.setStuId(student.getId());
		getStudentDetailRequest.setUserId(mApplication.getCurrentUser().getUserId());
		getStudentDetailRequest.setJobType("0");
		getStudentDetailRequest.setVistorName(mApplication.getCurrentUser()
				.getUsername());
		getStudentDetailRequest.setLatitude(mApplication.getCurrentUser()
				.getLatitude());
		getStudentDetailRequest.setLongitude(mApplication.getCurrentUser()
				.getLongitude());
		// The response comes back as message 4, and the handler reads the result from the
		// getStudentDetailRequest field itself, not from the message.
		RequestManager.sendRequest(getActivity(), getStudentDetailRequest,
				mHandler.obtainMessage(4));
	}

	/** 图片显示的参数 */
	private DisplayImageOptions mImageOptions;

	/**
	 * Shared loader options for story pictures: a default drawable while loading and for empty or
	 * failed URIs, memory and disk caching, and EXIF orientation. RGB_565 uses 2 bytes per pixel
	 * instead of 4, and images fade in over 300 ms.
	 */
	protected void initOptions() {
		mImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.com_image_default)
				.showImageForEmptyUri(R.drawable.com_image_default)
				.showImageOnFail(R.drawable.com_image_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	protected void setLayoutView() {
		// Inflated without a parent; the base class is expected to attach this view.
		view = mInflater.inflate(R.layout.fragment_student_part_time_story,
				null);
	}

	@Override
	protected void init() {
		student_sticky = (LinearLayout) getView(R.id.student_sticky);
		comment_student_num = (TextView) getView(R.id.comment_student_num);
		part_time_story_num = (TextView) getView(R.id.part_time_story_num);
		bt_comment_student = (RelativeLayout) getView(R.id.bt_comment_student);
		mPullRefreshListView = (PullRefreshListView) getView(R.id.mPullRefreshListView);
		student_story_list = mPullRefreshListView.getContentView();
		student_story_list.setCacheColorHint(0);// 防止拖动时出现黑色
		student_story_list.setFastScrollEnabled(false);// 关闭快速滚动条
		mAdapter = new MyAdapter();
		student_story_list.setAdapter(mAdapter);
	}

	@Override
	protected void setListener() {

		// A pull-to-refresh sets the page index back to 1 (a value of 0 is left as it is) before
		// the request is built, so the refresh loads page 1 and replaces the list.
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (mAtomicInteger.intValue() != 0) {
					mAtomicInteger.set(1);
				}

				getPartTimeStoryListFroRefresh();

			}
		});
		// 滚到底部加载下一页
		mPullRefreshListView.setOnLoadListener(new OnLoadListener() {
			@Override
			public void onLoadMore() {
				// Load-more builds a request with the current page index, which the last
				// successful load already advanced.
				loadMorePartTimeStoryList();
			}
		});

		mPullRefreshListView
				.setOnStickyShowListener(new PullRefreshListView.OnStickyShowListener() {

					@Override
					public void onStickyShow(int firstVisibleItem) {
						// A first visible index above 1 means rows 0 and 1, the profile and the
						// in-list counts bar, have scrolled away. The floating bar then takes
						// their place, and it is hidden again when they return so the counts bar
						// never shows twice.
						if (firstVisibleItem > 1) {
							student_sticky.setVisibility(View.VISIBLE);
						} else {
							student_sticky.setVisibility(View.GONE);
						}
					}
				});

		// The floating bar's button and the in-list bar's button both go to this fragment's
		// onClick.
		bt_comment_student.setOnClickListener(this);
	}

	/**
	 * Builds a fresh story request into the shared field, reading the page index when it is built,
	 * so the counter must be set before this call. It also opens the progress dialog, which
	 * handleMessage closes on any response.
	 */
	private void createRequest() {
		application = (MyApplication) getActivity().getApplication();
		user = application.getCurrentUser();

		String userId;
		// With no user or an empty user id, the request sends "-1" as the user id.
		if (user == null || user.getUserId().equals("")) {
			userId = "-1";
		} else {
			userId = user.getUserId();
		}
		mGetPartTimeStoryRequest = new GetPartTimeStoryRequest();
		mGetPartTimeStoryRequest.setUserId(userId);
		mGetPartTimeStoryRequest.setStudent(student);
		mGetPartTimeStoryRequest.setPageIndex(mAtomicInteger.intValue());
		mGetPartTimeStoryRequest.setPageSize(PAGESIZE);
		showProgressDialog(R.string.is_loading);
	}

	/**
	 * Applies a successful story response. Tag 0 (first load or refresh) replaces the rows, and
	 * any other tag (load more) appends them. The total given to the list is the story count plus
	 * the two header rows: a count of "37" gives 39. A count that is not a number throws
	 * NumberFormatException.
	 */
	private void updateAdapterContent(int tag) {
		// Advances the page only after a success, so a failed load-more asks for the same page
		// again.
		mAtomicInteger.incrementAndGet();
		// 兼职故事数
		partTimeStoryCount = mGetPartTimeStoryRequest.getCount();
		// 评价数
		commentStudentCount = mGetPartTimeStoryRequest.getOthersCount();
		// 设置被抽屉对象总数
		setContentViewCount(Integer.valueOf(partTimeStoryCount) + 2);

		updateStoryNumAndCommentNum();

		List<PartTimeStory> partTimeStoryList = mGetPartTimeStoryRequest
				.getPartTimeStoryList();
		// setPartTimeStoryList skips a null or empty list, so a refresh that returns no stories
		// keeps the old rows.
		if (tag == 0) {
			mAdapter.setPartTimeStoryList(partTimeStoryList);
		} else {
			mAdapter.addPartTimeStoryList(partTimeStoryList);
		}

		// Triggers a rebind; row 1 then reads the count fields updated above.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * One handler for all four response types. The no-argument Handler binds to the looper of the
	 * thread that creates the fragment.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, including message 4, whose request did not open the dialog.
			closeProgressDialog();

			// The HTTP status comes from the message data under the key "httpCode". Any status not
			// matched below (not 200, 500, JSON error or network error) shows no toast.
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			case 1:
				if (httpCode == 200) {// 请求成功
					// Result code 0 means the server accepted the request; any other code shows
					// the server's message as a toast.
					switch (mGetPartTimeStoryRequest.getResultCode()) {
					case 0:
						updateAdapterContent(0);
						break;
					default:
						showToast(mGetPartTimeStoryRequest.getResultMsg());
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
			// 刷新
			case 2:
				// 无论成败都收起刷新头
				mPullRefreshListView.refreshComplete();
				// The refresh header is collapsed above before the status is checked, so it closes
				// on failure as well.
				if (httpCode == 200) {// 请求成功
					switch (mGetPartTimeStoryRequest.getResultCode()) {
					case 0:
						mPullRefreshListView.refreshComplete();
						// A successful refresh replaces the rows, the same as the first load.
						updateAdapterContent(0);
						break;
					default:
						mPullRefreshListView.refreshComplete();
						showToast(mGetPartTimeStoryRequest.getResultMsg());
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
				// Load-more is marked finished above whatever the result, so the user can try
				// again after an error.
				if (httpCode == 200) {// 请求成功
					switch (mGetPartTimeStoryRequest.getResultCode()) {
					case 0:
						mPullRefreshListView.loadMoreComplete();
						// Tag 1 appends the new page under the stories already shown.
						updateAdapterContent(1);
						break;
					default:
						mPullRefreshListView.loadMoreComplete();
						showToast(mGetPartTimeStoryRequest.getResultMsg());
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
			// Only the free-time string is used from the detail; a non-zero result code is ignored
			// without a toast.
			case 4:
				/** 请求学生空闲时间 */
				if (httpCode == 200) {// 请求成功
					switch (getStudentDetailRequest.getResultCode()) {
					case 0:
						mAdapter.setFreeTime(getStudentDetailRequest
								.getFreeTime());
						// Rebinds so row 0 passes the new free time to its day view.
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
			default:
				break;
			}
		}
	};

	/**
	 * First load, sent from onCreate and answered as message 1.
	 */
	private void getPartTimeStoryList() {
		// 创建PartTimeStoryListRequset
		createRequest();
		// The handler reads the result from mGetPartTimeStoryRequest, so the field must still hold
		// the request that produced a message. Each new load overwrites it.
		RequestManager.sendRequest(mContext, mGetPartTimeStoryRequest,
				mHandler.obtainMessage(1));
	}

	private void getPartTimeStoryListFroRefresh() {
		// 创建PartTimeStoryListRequset
		createRequest();
		// Refresh answered as message 2, which collapses the pull header.
		RequestManager.sendRequest(mContext, mGetPartTimeStoryRequest,
				mHandler.obtainMessage(2));
	}

	/**
	 * 加载更多
	 */
	private void loadMorePartTimeStoryList() {
		// 创建PartTimeStoryListRequset
		createRequest();
		// Load-more answered as message 3, which appends rather than replaces.
		RequestManager.sendRequest(mContext, mGetPartTimeStoryRequest,
				mHandler.obtainMessage(3));
	}

	/**
	 * Writes the counts into the floating bar only; row 1 in the list gets them on its next bind.
	 */
	private void updateStoryNumAndCommentNum() {
		comment_student_num.setText(commentStudentCount);
		part_time_story_num.setText(partTimeStoryCount);
	}

	/**
	 * 设置当前抽屉对象总数
	 * 
	 * @param count
	 */
	private void setContentViewCount(int count) {
		// PullRefreshListView gets the list size including the two header rows.
		mPullRefreshListView.setTotalCount(count);
	}

	@Override
	public void onClick(View v) {
		// Both comment buttons send a broadcast with the action "select_comment_student_tab";
		// whatever receives it does the rest.
		switch (v.getId()) {
		case R.id.bt_comment_student:
			getActivity().sendBroadcast(
					new Intent("select_comment_student_tab"));
			break;

		default:
			break;
		}
	}

	/**
	 * Row layout: position 0 is the profile, position 1 is the counts bar, and position 2 onward
	 * holds stories at index position minus 2, so position 5 shows story 3.
	 */
	private class MyAdapter extends BaseAdapter {

		private List<PartTimeStory> mPartTimeStoryList = new ArrayList<PartTimeStory>();
		/**
		 * Free-time string from message 4; it stays null until that message arrives.
		 */
		private String freeTime;

		public void setFreeTime(String freeTime) {
			this.freeTime = freeTime;
		}

		public void addPartTimeStoryList(List<PartTimeStory> listPartTimeStory) {
			// ArrayList.addAll throws NullPointerException on a null list, so a load-more response
			// must carry a list.
			mPartTimeStoryList.addAll(listPartTimeStory);
		}

		public void setPartTimeStoryList(List<PartTimeStory> listPartTimeStory) {
			if (listPartTimeStory != null && listPartTimeStory.size() > 0) {
				mPartTimeStoryList.clear();
				mPartTimeStoryList.addAll(listPartTimeStory);
			}
		}

		@Override
		public int getCount() {
			// Stories plus the two header rows: 3 stories give 5 rows, and an empty list still
			// gives 2.
			return mPartTimeStoryList.size() + 2;
		}

		/**
		 * Only valid from position 2 on; positions 0 and 1 give indexes -2 and -1, and get throws
		 * for those.
		 */
		@Override
		public Object getItem(int position) {
			// 减去两个头部行
			return mPartTimeStoryList.get(position - 2);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// The two header rows cannot be selected or clicked as list items.
			return position == 0 || position == 1 ? false : super
					.isEnabled(position);
		}

		@Override
		public int getItemViewType(int position) {
			// The types match getViewTypeCount's 3. ListView only hands back a recycled view of
			// the same type, so each getTag cast below finds the holder class it expects.
			if (position == 0) {
				return 0;
			} else if (position == 1) {
				return 1;
			} else {
				return 2;
			}
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		/**
		 * A new view is inflated and bound with the student's fixed data only once. The last
		 * switch runs on every bind and refreshes the parts that change: the free time, the counts
		 * and the story content.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			TitleViewHolder titleHolder = null;
			StickyViewHolder stickyViewHolder = null;

			int type = getItemViewType(position);
			if (convertView == null) {
				switch (type) {
				case 0:
					convertView = mInflater.inflate(
							R.layout.fragment_student_title_item, parent,
							false);
					titleHolder = new TitleViewHolder();

					// 头像
					titleHolder.student_head_icon = (ImageView) convertView
							.findViewById(R.id.student_head_icon);

					// The thumbnail comes from HEADER_PIC_THUM plus the picture name plus "_thum",
					// while a tap previews the full-size HEADER_PIC_URL image.
					ImageLoader
							.getInstance()
							.displayImage(
									HttpRequest.HEADER_PIC_THUM + student.getHeadPic() + "_thum",
									titleHolder.student_head_icon,
									imageOptions);

					titleHolder.student_head_icon
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									String[] pics = { HttpRequest.HEADER_PIC_URL
											+ student.getHeadPic() };
									Intent intent = new Intent(getActivity(),
											ImagePreviewActivity.class);
									intent.putExtra("pics", pics);
									startActivity(intent);
								}
							});

					titleHolder.freeDayView = (UserFreeDayView) convertView
							.findViewById(R.id.my_freeTime);

					// The free-day view is display only here.
					titleHolder.freeDayView.setCanClick(false);

					// 姓名
					titleHolder.student_name = (TextView) convertView
							.findViewById(R.id.student_name);
					titleHolder.student_name.setText(student.getReallyName());
					// 距离
					titleHolder.student_distance = (TextView) convertView
							.findViewById(R.id.student_distance);
					titleHolder.student_distance.setText(student.getDistance());
					// 性别
					titleHolder.student_sex = (ImageView) convertView
							.findViewById(R.id.student_sex);
					// "0" shows the girl icon, and any other value shows the boy icon.
					if (student.getSex().equals("0")) {
						titleHolder.student_sex
								.setImageResource(R.drawable.com_icon_girl);
					} else {
						titleHolder.student_sex
								.setImageResource(R.drawable.com_icon_boy);
					}

					// 空闲时间
					titleHolder.student_freetimeimg = (ImageView) convertView
							.findViewById(R.id.student_freetimeimg);
					titleHolder.student_freetimeimg
							.setImageResource(R.drawable.profile_icon_free_time);

					// 空闲时间
					titleHolder.student_freetime = (TextView) convertView
							.findViewById(R.id.student_freetime);
					titleHolder.student_freetime.setText("空闲时间");

					// 身高
					titleHolder.student_height = (TextView) convertView
							.findViewById(R.id.student_height);
					titleHolder.student_height.setText(student.getHeight());
					// 体重
					titleHolder.student_weight = (TextView) convertView
							.findViewById(R.id.student_weight);
					titleHolder.student_weight.setText(student.getWeight());

					titleHolder.student_school = (TextView) convertView
							.findViewById(R.id.student_school);
					titleHolder.student_school.setText(student.getSchool());

					// 求职意向
					titleHolder.student_intention_container = (LinearLayout) convertView
							.findViewById(R.id.student_intention_container);
					// Cleared before adding so only the current student's job names appear.
					titleHolder.student_intention_container.removeAllViews();
					List<PartTimeJob> jobList = student.getJobList();
					if (jobList != null) {
						for (int i = 0; i < jobList.size(); i++) {
							// Stops at LIST_INTENTION_NUM: a student with 7 job intentions shows
							// only the first 5.
							if (i == LIST_INTENTION_NUM) {
								break;
							}
							TextView textView = getTextView(jobList.get(i)
									.getPartJobName());
							titleHolder.student_intention_container.addView(
									textView, i);
						}
					}

					titleHolder.student_rating = (RatingBar) convertView
							.findViewById(R.id.student_rating);
					// The score is parsed as a float, and a value that is not a number throws
					// NumberFormatException. "-1" is parsed too, then hidden by the branch below.
					titleHolder.student_rating.setRating(Float
							.valueOf(student.getScore()));

					titleHolder.student_rating_score = (LinearLayout) convertView
							.findViewById(R.id.student_rating_score);
					titleHolder.student_rating_num = (TextView) convertView
							.findViewById(R.id.student_rating_num);
					// "-1" hides the rating bar, shows a no-rating text and removes the click. Any
					// other score shows the bar, and a tap opens GradeActivity with the student id
					// and typeId "1".
					if (student.getScore().equals("-1")) {
						titleHolder.student_rating_num.setVisibility(View.VISIBLE);
						titleHolder.student_rating.setVisibility(View.GONE);
						titleHolder.student_rating_num
								.setText("暂无评分");
						titleHolder.student_rating_score
								.setOnClickListener(null);
					} else {
						titleHolder.student_rating_num.setVisibility(View.GONE);
						titleHolder.student_rating.setVisibility(View.VISIBLE);
						titleHolder.student_rating_score
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												getActivity(),
												GradeActivity.class);
										intent.putExtra("userId",
												student.getId());
										intent.putExtra("typeId", "1");
										startActivity(intent);
									}
								});
					}

					// 兼职数
					titleHolder.student_part_nums = (TextView) convertView
							.findViewById(R.id.student_part_nums);
					titleHolder.student_part_nums.setText("兼职"
							+ student.getJobNum() + "次");
					// 向右箭头
					titleHolder.arrow_right_tiny = (ImageView) convertView
							.findViewById(R.id.arrow_right_tiny);
					titleHolder.arrow_right_tiny
							.setImageResource(R.drawable.arrow_right_tiny);
					// 手机号码
					titleHolder.student_telephone = (TextView) convertView
							.findViewById(R.id.student_telephone);
					titleHolder.student_call_phone = (Button) convertView
							.findViewById(R.id.student_call_phone);
					// Phone display: the activity's phoneStatus flag always shows the number.
					// Without it, an empty user id hides the number, and otherwise the student's
					// own status "1" shows it; any other status hides it. ACTION_CALL needs the
					// CALL_PHONE permission.
					if (phoneStatus) {
						titleHolder.student_telephone.setText(student
								.getTelephone());
						titleHolder.student_call_phone
								.setVisibility(View.VISIBLE);

						titleHolder.student_call_phone
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												Intent.ACTION_CALL, Uri
														.parse("tel:"
																+ student
																		.getTelephone()));
										startActivity(intent);
									}
								});
					} else {
						// Reads the user field that createRequest filled in.
						if (user.getUserId().equals("")) {
							titleHolder.student_telephone
									.setText("未公开");
							titleHolder.student_call_phone
									.setVisibility(View.GONE);
						} else {
							if (student.getPhoneStatus().equals("1")) {
								titleHolder.student_telephone.setText(student
										.getTelephone());
								titleHolder.student_call_phone
										.setVisibility(View.VISIBLE);
								titleHolder.student_call_phone
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														Intent.ACTION_CALL,
														Uri.parse("tel:"
																+ student
																		.getTelephone()));
												startActivity(intent);
											}
										});
							} else {
								titleHolder.student_telephone
										.setText("未公开");
								titleHolder.student_call_phone
										.setVisibility(View.GONE);
							}
						}
					}

					titleHolder.student_description = (TextView) convertView
							.findViewById(R.id.student_description);
					titleHolder.student_description.setText(student
							.getDescription());
					convertView.setTag(titleHolder);
					break;
				case 1:
					convertView = mInflater.inflate(
							R.layout.fragment_student_sticky_right_header,
							parent, false);
					stickyViewHolder = new StickyViewHolder();

					stickyViewHolder.comment_student_num = (TextView) convertView
							.findViewById(R.id.comment_student_num);
					stickyViewHolder.part_time_story_num = (TextView) convertView
							.findViewById(R.id.part_time_story_num);
					stickyViewHolder.bt_comment_student = (RelativeLayout) convertView
							.findViewById(R.id.bt_comment_student);
					// Forwards to the fragment's onClick, the same as the floating bar's button.
					stickyViewHolder.bt_comment_student
							.setOnClickListener(PartTimeStoryFragment.this);
					convertView.setTag(stickyViewHolder);
					break;
				case 2:
					convertView = mInflater.inflate(
							R.layout.list_item_parttime_story, parent, false);

					holder = new ViewHolder();

					holder.part_time_story_title = (TextView) convertView
							.findViewById(R.id.part_time_story_title);
					holder.part_time_story_description = (TextView) convertView
							.findViewById(R.id.part_time_story_description);

					holder.part_time_story_images = (LinearLayout) convertView
							.findViewById(R.id.part_time_story_images);

					holder.part_time_story_date = (TextView) convertView
							.findViewById(R.id.part_time_story_date);
					holder.part_time_story_image_num = (TextView) convertView
							.findViewById(R.id.part_time_story_image_num);
					convertView.setTag(holder);
					break;
				default:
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
				default:
					break;
				}
			}
			switch (type) {
			case 0:
				// freeTime is still null if message 4 has not arrived; the bind after that message
				// fills it in.
				titleHolder.freeDayView.parseSelectedData(freeTime);
				break;
			case 1:
				// The counts are set on every bind, so this row follows updateAdapterContent.
				stickyViewHolder.comment_student_num
						.setText(commentStudentCount);
				stickyViewHolder.part_time_story_num
						.setText(partTimeStoryCount);
				break;
			case 2:
				// Story index is position minus 2, because of the two header rows.
				PartTimeStory partTimeStory = mPartTimeStoryList
						.get(position - 2);
				holder.part_time_story_title.setText(partTimeStory
						.getJobTitle());
				holder.part_time_story_description.setText(partTimeStory
						.getJobDetails());
				holder.part_time_story_date.setText(partTimeStory
						.getCreateDate());
				String picNum = partTimeStory.getPicNum();
				// A picture count of "0" hides the image strip. Otherwise the strip is cleared
				// first, because a recycled row still holds the previous story's images, and up to
				// LIST_STORY_IMAGE_NUM images are added.
				if (!picNum.equals("0")) {
					holder.part_time_story_images.setVisibility(View.VISIBLE);
					holder.part_time_story_images.removeAllViews();
					// Final so the click listener can capture it. The preview gets the whole
					// array: 5 pictures draw 3 thumbnails, but all 5 are previewed.
					final String[] pics = partTimeStory.getPics();
					for (int i = 0; i < pics.length; i++) {
						if (i == LIST_STORY_IMAGE_NUM) {
							break;
						}
						storyImage = getImageView();
						storyImage.setScaleType(ImageView.ScaleType.FIT_XY);
						holder.part_time_story_images.addView(storyImage, i);

						// Each thumbnail loads with the shared options, so a failed URL shows the
						// default drawable.
						ImageLoader.getInstance().displayImage(pics[i],
								storyImage, mImageOptions);

					}

					holder.part_time_story_images
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(),
											ImagePreviewActivity.class);
									intent.putExtra("pics", pics);
									startActivity(intent);
								}
							});
				} else {
					holder.part_time_story_images.setVisibility(View.GONE);
				}

				// The label shows the server's picture count even when it is above the number of
				// thumbnails drawn.
				holder.part_time_story_image_num
						.setText(picNum + "张");
				break;
			default:
				break;
			}
			return convertView;
		}

		/**
		 * Holder for story rows (type 2), kept in the row view's tag.
		 */
		class ViewHolder {
			TextView part_time_story_title;
			TextView part_time_story_description;
			LinearLayout part_time_story_images;
			TextView part_time_story_date;
			TextView part_time_story_image_num;
		}

		/**
		 * Holder for the in-list counts bar (type 1).
		 */
		class StickyViewHolder {
			TextView comment_student_num;
			TextView part_time_story_num;
			RelativeLayout bt_comment_student;
		}

		/**
		 * Holder for the profile row (type 0); only freeDayView is updated after the first bind.
		 */
		class TitleViewHolder {
			ImageView student_head_icon;
			UserFreeDayView freeDayView;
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
		}
	}

	/**
	 * Makes one wrap-content label for a job intention: a 3 px left margin, 14 sp centred text,
	 * and 10 px of right padding to space it from the next label. The result is also stored in
	 * studentIntention, which each call overwrites.
	 */
	private TextView getTextView(String str) {
		studentIntention = new TextView(getActivity());
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.setMargins(3, 0, 0, 0);
		studentIntention.setText(str);
		studentIntention
				.setTextColor(getResources().getColor(R.color.app_text_color));
		studentIntention.setTextSize(14f);
		studentIntention.setPadding(0, 1, 10, 1);
		studentIntention.setGravity(Gravity.CENTER);
		studentIntention.setLayoutParams(llp);
		return studentIntention;
	}

	/**
	 * Makes a 150×150 pixel thumbnail with a 5 px left margin; the grey background shows until the
	 * image loader draws the picture.
	 */
	private ImageView getImageView() {
		storyImage = new ImageView(getActivity());
		LinearLayout.LayoutParams imageViewLayout = new LinearLayout.LayoutParams(
				150, 150);
		imageViewLayout.setMargins(5, 0, 0, 0);
		storyImage.setLayoutParams(imageViewLayout);
		storyImage.setBackgroundColor(Color.GRAY);
		return storyImage;
	}

	@Override
	protected void initProgressDialog() {
		// Supplies the dialog that showProgressDialog and closeProgressDialog use around the story
		// requests.
		mProgressDialog = new ProgressDialog(getActivity());
	}
}
