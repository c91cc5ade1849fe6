/*
 * Shows the signed-in user's profile and the comments about them in one pull-to-refresh list. Row
 * 0 is a profile card, row 1 is a header with fan and comment counts, and each row from 2 on is a
 * comment, fetched fifty per page. onCreate builds the image options, registers a receiver for
 * profile changes and sends the first page request. Pulling down resets the page counter to 1 and
 * reloads, and scrolling to the end asks for the next page. Each request is built by createRequest
 * into a shared field, and mHandler reads its result by message code (1 first load, 2 refresh, 3
 * load more) before updateAdapterContent replaces or appends rows and advances the page.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.prinovik.android.lycheepark.bean.Comment;
import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.core.BaseFragment;
import com.prinovik.android.lycheepark.library.OnLoadListener;
import com.prinovik.android.lycheepark.library.OnRefreshListener;
import com.prinovik.android.lycheepark.library.ProgressDialog;
import com.prinovik.android.lycheepark.library.PullRefreshListView;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.logic.http.HttpUtil;
import com.prinovik.android.lycheepark.logic.http.RequestManager;
import com.prinovik.android.lycheepark.logic.http.impl.GetCommentRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class CommentMyFragment extends BaseFragment {

	private MyAdapter mAdapter;
	private LinearLayout my_sticky;
	private ImageView storyImage;
	private TextView my_fans_num;
	private TextView my_comment_my_num;
	private RelativeLayout bt_my_fans_group;
	private ListView my_comment_list;
	private PullRefreshListView mPullRefreshListView;

	/** 列表项的每页数据个数 */
	private static final int PAGESIZE = 50;
	/**
	 * Upper bound for the profile card's picture loop, which stops at index 2, so at most two
	 * pictures are added however many the user has.
	 */
	private static final int LIST_STORY_IMAGE_NUM = 2;
	/** 当前访问页 */
	private AtomicInteger mAtomicInteger = new AtomicInteger(1);

	private DisplayImageOptions mImageOptions;
	/** HTTP访问 */
	private GetCommentRequest mGetCommentRequest;
	/** 广播接收器 */
	private UserInfoReceiver mReceiver;

	/** 我的粉丝总数 */
	private String fansTotalCount = "0";

	/** 评论总数 */
	private String commentTotalCount = "0";

	private Boolean bool = true;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The options must exist before the adapter loads any picture, and the receiver registered
		// here is unregistered in onDestroy. The first page request is sent from onCreate, and its
		// reply arrives later through mHandler with code 1.
		initOptions();
		registerBroadcastReceiver();
		getCommentList();
	}

	/**
	 * Shared by every picture load in the profile card: the default drawable shows while loading,
	 * for an empty URI and on failure, and results are cached in memory and on disk as RGB_565
	 * bitmaps with a 300 ms fade-in.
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

	/**
	 * 功能：注册广播接收器
	 */
	private void registerBroadcastReceiver() {
		mReceiver = new UserInfoReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("modify_user_info_success");
		// Registered on the host activity, so it must be unregistered on that same activity;
		// onDestroy does this.
		getActivity().registerReceiver(mReceiver, mFilter);
	}

	@Override
	protected void setLayoutView() {
		// Fills the view field inherited from BaseFragment, which getView(id) in init then
		// searches.
		view = mInflater.inflate(R.layout.fragment_my_comment, null);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void init() {
		my_sticky = (LinearLayout) getView(R.id.my_sticky);
		my_fans_num = (TextView) getView(R.id.my_fans_num);
		my_comment_my_num = (TextView) getView(R.id.my_comment_my_num);
		bt_my_fans_group = (RelativeLayout) getView(R.id.bt_my_fans_group);

		mPullRefreshListView = (PullRefreshListView) getView(R.id.mPullRefreshListView);
		my_comment_list = mPullRefreshListView.getContentView();
		// A cache color hint of 0 makes it transparent, so rows keep their own background while
		// scrolling.
		my_comment_list.setCacheColorHint(0);
		my_comment_list.setSelector(R.drawable.item_bg_selector);
		my_comment_list.setFastScrollEnabled(false);
		mAdapter = new MyAdapter();
		// The adapter always reports two header rows, so the profile card and count header appear
		// even before any comment has loaded.
		my_comment_list.setAdapter(mAdapter);
	}

	@Override
	protected void setListener() {
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Points the next request back at page 1, so the code 2 reply replaces every row.
				// For example, after pages 1 and 2 have loaded the counter is 3, and a refresh
				// sets it to 1 and then to 2 on success.
				if (mAtomicInteger.intValue() != 0)
					mAtomicInteger.set(1);
				getCommentsListForRefresh();
			}
		});
		// 滚到底部加载下一页
		mPullRefreshListView.setOnLoadListener(new OnLoadListener() {
			@Override
			public void onLoadMore() {
				loadMoreCommentsList();
			}
		});
		mPullRefreshListView
				.setOnStickyShowListener(new PullRefreshListView.OnStickyShowListener() {
					@Override
					public void onStickyShow(int firstVisibleItem) {
						// The fixed bar my_sticky shows only while the first visible index is 2 or
						// more, and hides again when the list is scrolled back up.
						if (firstVisibleItem > 1) {
							my_sticky.setVisibility(View.VISIBLE);
						} else {
							my_sticky.setVisibility(View.GONE);
						}
					}
				});
		my_comment_list.setOnItemClickListener(this);
		// The fixed fans button and the one inside list row 1 share onClick, so both send the same
		// broadcast.
		bt_my_fans_group.setOnClickListener(this);
	}

	private void createRequest() {
		// A new request object replaces the field on each call, and mHandler reads results from
		// this field, so it always reflects the most recently built request.
		mGetCommentRequest = new GetCommentRequest();
		User user = MyApplication.getInstance().getCurrentUser();
		mGetCommentRequest.setUserId(user.getUserId());
		mGetCommentRequest.setSelectUserId(user.getUserId());
		mGetCommentRequest.setTypeId(0);
		// The counter advances only after a successful reply, so a page that fails is requested
		// again the next time.
		mGetCommentRequest.setPageIndex(mAtomicInteger.intValue());
		mGetCommentRequest.setPageSize(PAGESIZE);
		// Shown for every request; handleMessage closes it first thing, whatever the reply code.
		showProgressDialog(R.string.is_loading);
	}

	/**
	 * 功能：访问成功后更新适配器的内容
	 */
	private void updateAdapterContent(int tag) {
		// Moves to the next page only on success. A first load of page 1 leaves the counter at 2,
		// so the next load-more asks for page 2.
		mAtomicInteger.incrementAndGet();
		fansTotalCount = mGetCommentRequest.getCount();
		commentTotalCount = mGetCommentRequest.getOthersCount();
		// Adds the two header rows to the comment total, e.g. "12" gives 14. Integer.valueOf
		// throws NumberFormatException if the server count is not an integer string.
		setContentViewCount(Integer.valueOf(commentTotalCount) + 2);
		updateFanNumAndCommentNum();
		List<Comment> listComment = mGetCommentRequest.getCommentList();
		// Tag 0 (first load and refresh) replaces the list, and any other tag (load more) appends
		// to it.
		if (tag == 0) {
			mAdapter.setCommentList(listComment);
		} else {
			mAdapter.addCommentList(listComment);
		}
		mAdapter.notifyDataSetChanged();
	}

	/** 第一次访问时，触发访问 */
	private void getCommentList() {
		createRequest();
		// Code 1 selects the first-load branch of mHandler, which is also the only branch that
		// checks the HTTP status.
		RequestManager.sendRequest(mContext, mGetCommentRequest,
				mHandler.obtainMessage(1));
	}

	/** 刷新时，触发访问 */
	private void getCommentsListForRefresh() {
		createRequest();
		RequestManager.sendRequest(mContext, mGetCommentRequest, mHandler
				.obtainMessage(2));
	}

	/** 加载更多时，触发访问 */
	private void loadMoreCommentsList() {
		createRequest();
		RequestManager.sendRequest(mContext, mGetCommentRequest, mHandler
				.obtainMessage(3));
	}

	/**
	 * 功能：更新我的粉丝数量和评论数量
	 */
	private void updateFanNumAndCommentNum() {
		my_fans_num.setText(fansTotalCount);
		my_comment_my_num.setText(commentTotalCount);
	}

	/**
	 * 功能：设置内容界面的总条目数
	 */
	private void setContentViewCount(int totalCount) {
		mPullRefreshListView.setTotalCount(totalCount);
	}

	@Override
	public void onClick(View v) {
		// These ids come from the header rows and the fixed fans button. Each is turned into an
		// app-wide broadcast, and any other id is ignored.
		switch (v.getId()) {
		case R.id.bt_my_fans_group:
			getActivity().sendBroadcast(
					new Intent("select_my_fans_group_tab"));
			break;
		// This button gets this listener only when the user's approval status is "0".
		case R.id.my_to_certification:
			getActivity().sendBroadcast(
					new Intent("select_certification"));
			break;
		case R.id.my_address:
			getActivity().sendBroadcast(
					new Intent("modify_address"));
			break;
		case R.id.my_contacts:
			getActivity().sendBroadcast(
					new Intent("modify_contacts"));
			break;
		case R.id.my_phone:
			getActivity().sendBroadcast(
					new Intent("modify_phone"));
			break;
		case R.id.my_description:
			getActivity().sendBroadcast(
					new Intent("modify_description"));
			break;
		default:
			break;
		}
	}

	private ImageView getImageView() {
		// The field is overwritten on each call, so it only ever holds the last picture view
		// created.
		storyImage = new ImageView(getActivity());
		// LayoutParams sizes are in pixels: each picture is 150 by 150 with a 5 px left margin.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				150, 150);
		layoutParams.setMargins(5, 0, 0, 0);
		storyImage.setBackgroundResource(R.drawable.r1);
		storyImage.setLayoutParams(layoutParams);
		// This replaces the drawable background set two lines above, so a gray fill sits behind
		// the picture.
		storyImage.setBackgroundColor(Color.GRAY);
		return storyImage;
	}

	/**
	 * Returns true as soon as any element contains k as a substring, and false for an empty array.
	 * For example, {"a.jpg", "http…b.jpg"} with "http" gives true. A null element throws
	 * NullPointerException.
	 */
	public static boolean isHave(String[] strings, String k) {
		for (int i = 0; i < strings.length; i++) {
			if (strings[i].indexOf(k) != -1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Views of the profile card row. Most are filled once at inflation, and only the four detail
	 * text views are refreshed on every bind.
	 */
	class TitleViewHolder {
		TextView my_title;
		Button my_to_certification;
		TextView my_user_type;
		TextView my_native_type;
		ImageView my_alipay_type;
		TextView my_rating_num;
		RatingBar my_rating;
		LinearLayout my_address;
		TextView my_address_detail;
		LinearLayout my_contacts;
		TextView my_contacts_detail;
		LinearLayout my_phone;
		TextView my_phone_detail;
		LinearLayout my_description;
		TextView my_description_detail;
		LinearLayout my_work_environment;
		View my_env_divider;
		LinearLayout my_pics;
		TextView my_pics_num;
		LinearLayout my_total_rating;
	}

	/**
	 * Views of list row 1, the in-list copy of the fan and comment counts.
	 */
	class StickyViewHolder {
		TextView my_fans_num;
		TextView my_comment_my_num;
		RelativeLayout bt_my_fans_group;
	}

	class ViewHolder {
		RatingBar comment_rating;
		TextView comment_cotent;
		TextView comment_author;
		TextView comment_date;
		TextView comment_score;
	}

	/**
	 * Positions 0 and 1 are header rows, and comment i sits at position i + 2. getItem is only
	 * valid for positions 2 and above, since position - 2 would be negative for the headers.
	 */
	private class MyAdapter extends BaseAdapter {

		private List<Comment> mCommentList;

		public MyAdapter() {
			mCommentList = new ArrayList<Comment>();
		}

		public void addCommentList(List<Comment> list) {
			mCommentList.addAll(list);
		}

		public void setCommentList(List<Comment> list) {
			if (mCommentList != null) {
				mCommentList.clear();
				mCommentList.addAll(list);
			}
		}

		@Override
		public int getCount() {
			// An empty comment list still yields two rows, the profile card and the count header.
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
			// Disabling the two header rows keeps them from being selected or clicked as list
			// items.
			if (position == 0 || position == 1) {
				return false;
			}
			return super.isEnabled(position);
		}

		@Override
		public int getItemViewType(int position) {
			int typePosition = 2;
			if (position == 0) {
				typePosition = 0;
			} else if (position == 1) {
				typePosition = 1;
			}
			return typePosition;
		}

		@Override
		public int getViewTypeCount() {
			// Must match the three types returned above, so ListView keeps a separate recycling
			// pool per type and each convertView's tag matches the holder class cast below.
			return 3;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TitleViewHolder titleHolder = null;
			StickyViewHolder stickyViewHolder = null;
			ViewHolder holder = null;
			int type = getItemViewType(position);
			// Read on every bind, so the detail texts set in the last switch always reflect the
			// current user object.
			final User user = MyApplication.getInstance().getCurrentUser();
			// On inflation the title card is filled completely. A recycled card keeps its badges,
			// rating and pictures from that first fill.
			if (convertView == null) {
				switch (type) {
				case 0:
					convertView = mInflater.inflate(
							R.layout.fragment_my_title_item, parent, false);
					titleHolder = new TitleViewHolder();

					titleHolder.my_title = (TextView) convertView
							.findViewById(R.id.my_title);
					titleHolder.my_title.setText(user.getReallyName());
					titleHolder.my_to_certification = (Button) convertView
							.findViewById(R.id.my_to_certification);
					titleHolder.my_user_type = (TextView) convertView
							.findViewById(R.id.my_user_type);
					// Status "0" shows a clickable certification button, "1" shows it greyed and
					// non-clickable with "审核中", and "2" hides it and shows the user type. Any
					// other value leaves the layout defaults.
					if (user.getApproveStatus().equals("0")) {
						titleHolder.my_to_certification.setVisibility(View.VISIBLE);
						titleHolder.my_to_certification.setOnClickListener(CommentMyFragment.this);
					} else if (user.getApproveStatus().equals("1")) {
						titleHolder.my_to_certification.setVisibility(View.VISIBLE);
						titleHolder.my_to_certification.setClickable(false);
						titleHolder.my_to_certification.setBackgroundResource(R.drawable.button3_bg_normal);
						titleHolder.my_to_certification.setText("审核中");
						titleHolder.my_to_certification.setTextColor(getResources().getColor(R.color.app_hint_color));
					} else if (user.getApproveStatus().equals("2")) {
						titleHolder.my_to_certification.setVisibility(View.GONE);
						titleHolder.my_user_type.setVisibility(View.VISIBLE);
						// A user flag of "0" shows "个人", and any other value shows "商家".
						if (user.getUserFlag().equals("0")) {
							titleHolder.my_user_type.setText("个人");
						} else {
							titleHolder.my_user_type.setText("商家");
						}
					}
					titleHolder.my_native_type = (TextView) convertView
							.findViewById(R.id.my_native_type);
					if (user.getIsLocalCertification().equals("1")) {
						titleHolder.my_native_type.setVisibility(View.VISIBLE);
					} else {
						titleHolder.my_native_type.setVisibility(View.GONE);
					}
					titleHolder.my_alipay_type = (ImageView) convertView
							.findViewById(R.id.my_alipay_type);
					if (user.getIsAlipayBaoFlag().equals("1")) {
						titleHolder.my_alipay_type.setVisibility(View.VISIBLE);
					} else {
						titleHolder.my_alipay_type.setVisibility(View.GONE);
					}
					titleHolder.my_rating_num = (TextView) convertView
							.findViewById(R.id.my_rating_num);
					titleHolder.my_rating = (RatingBar) convertView
							.findViewById(R.id.my_rating);
					String mScore = user.getScore();
					// The score string is used both as a float for the bar and as the raw text.
					// Float.valueOf throws NumberFormatException if it is not numeric.
					titleHolder.my_rating.setRating(Float.valueOf(mScore));
					titleHolder.my_rating_num.setText(mScore);
					titleHolder.my_total_rating = (LinearLayout) convertView
							.findViewById(R.id.my_total_rating);
					titleHolder.my_total_rating
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											CommentMyFragment.this
													.getActivity(),
											GradeActivity.class);
									intent.putExtra("userId", user.getUserId());
									intent.putExtra("typeId", "0");
									CommentMyFragment.this
											.startActivity(intent);
								}
							});

					titleHolder.my_address = (LinearLayout) convertView
							.findViewById(R.id.my_address);
					titleHolder.my_address
							.setOnClickListener(CommentMyFragment.this);
					titleHolder.my_contacts = (LinearLayout) convertView
							.findViewById(R.id.my_contacts);
					titleHolder.my_contacts
							.setOnClickListener(CommentMyFragment.this);
					titleHolder.my_phone = (LinearLayout) convertView
							.findViewById(R.id.my_phone);
					titleHolder.my_phone
							.setOnClickListener(CommentMyFragment.this);
					titleHolder.my_description = (LinearLayout) convertView
							.findViewById(R.id.my_description);
					titleHolder.my_description
							.setOnClickListener(CommentMyFragment.this);
					titleHolder.my_work_environment = (LinearLayout) convertView
							.findViewById(R.id.my_work_environment);
					titleHolder.my_env_divider = convertView
							.findViewById(R.id.my_env_divider);
					titleHolder.my_pics = (LinearLayout) convertView
							.findViewById(R.id.my_pics);
					titleHolder.my_pics_num = (TextView) convertView
							.findViewById(R.id.my_pics_num);
					// A picture count of "0" hides the work-environment section and its divider,
					// and any other value shows it.
					if (!user.getPicNum().equals("0")) {
						titleHolder.my_pics_num.setText(user.getPicNum() + "");
						titleHolder.my_work_environment.setVisibility(View.VISIBLE);
						titleHolder.my_env_divider
								.setVisibility(View.VISIBLE);
						// Clears old pictures before adding new ones, so they are not duplicated.
						titleHolder.my_pics.removeAllViews();
						final String[] pics = user.getPics();
						// Stops at the array end or at index 2. Five pictures give two views, and
						// one picture gives one.
						for (int i = 0; i < pics.length && i != LIST_STORY_IMAGE_NUM; i++) {
							ImageView picView = getImageView();
							picView.setScaleType(ImageView.ScaleType.FIT_XY);
							titleHolder.my_pics.addView(picView, i);
							// The check runs over the whole array: if any entry contains "http",
							// every entry is loaded unchanged; otherwise each is prefixed with
							// COMPANY_PIC_URL.
							if (isHave(pics, "http")) {
								ImageLoader.getInstance().displayImage(pics[i],
										picView, mImageOptions);
							} else {
								ImageLoader.getInstance().displayImage(
										HttpRequest.COMPANY_PIC_URL + pics[i],
										picView, mImageOptions);
							}
						}
						titleHolder.my_pics
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												CommentMyFragment.this
														.getActivity(),
												ImagePreviewActivity.class);
										// Passes the full array to the preview screen, not just
										// the two pictures shown.
										intent.putExtra("pics", pics);
										CommentMyFragment.this
												.startActivity(intent);
									}
								});
					} else {
						titleHolder.my_work_environment.setVisibility(View.GONE);
						titleHolder.my_env_divider
								.setVisibility(View.GONE);
					}
					titleHolder.my_address_detail = (TextView) convertView
							.findViewById(R.id.my_address_detail);
					titleHolder.my_contacts_detail = (TextView) convertView
							.findViewById(R.id.my_contacts_detail);
					titleHolder.my_phone_detail = (TextView) convertView
							.findViewById(R.id.my_phone_detail);
					titleHolder.my_description_detail = (TextView) convertView
							.findViewById(R.id.my_description_detail);

					convertView.setTag(titleHolder);
					break;
				case 1:
					convertView = mInflater.inflate(
							R.layout.fragment_my_sticky_right_header, parent,
							false);
					stickyViewHolder = new StickyViewHolder();
					stickyViewHolder.my_fans_num = (TextView) convertView
							.findViewById(R.id.my_fans_num);
					stickyViewHolder.my_comment_my_num = (TextView) convertView
							.findViewById(R.id.my_comment_my_num);
					stickyViewHolder.bt_my_fans_group = (RelativeLayout) convertView
							.findViewById(R.id.bt_my_fans_group);
					stickyViewHolder.bt_my_fans_group
							.setOnClickListener(CommentMyFragment.this);
					convertView.setTag(stickyViewHolder);
					break;
				case 2:
					convertView = mInflater.inflate(R.layout.list_item_comment,
							parent, false);
					holder = new ViewHolder();
					holder.comment_rating = (RatingBar) convertView
							.findViewById(R.id.comment_rating);
					holder.comment_cotent = (TextView) convertView
							.findViewById(R.id.comment_cotent);
					holder.comment_author = (TextView) convertView
							.findViewById(R.id.comment_author);
					holder.comment_date = (TextView) convertView
							.findViewById(R.id.comment_date);
					holder.comment_score = (TextView) convertView
							.findViewById(R.id.comment_score);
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
			// The bind step runs for both fresh and recycled views and fills only the data that
			// can change between binds.
			switch (type) {
			case 0:
				titleHolder.my_address_detail.setText(user.getAddress());
				titleHolder.my_contacts_detail.setText(user.getNickName());
				titleHolder.my_phone_detail.setText(user.getContact());
				titleHolder.my_description_detail
						.setText(user.getDescription());
				break;
			case 1:
				// These are the counts from the last successful reply, and "0" until one arrives.
				stickyViewHolder.my_fans_num.setText(fansTotalCount);
				stickyViewHolder.my_comment_my_num.setText(commentTotalCount);
				break;
			case 2:
				// position - 2 skips the two header rows. The comment score must be numeric for
				// Float.valueOf.
				holder.comment_rating.setRating(Float
						.valueOf(mCommentList.get(position-2).getScore()));
				holder.comment_cotent
						.setText(mCommentList.get(position-2).getRemark());
				holder.comment_author
						.setText(mCommentList.get(position-2).getReallyName());
				holder.comment_date
						.setText(mCommentList.get(position-2).getCreateDate());
				holder.comment_score
						.setText(mCommentList.get(position-2).getScore());
				break;
			}
			return convertView;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate on the same activity.
		getActivity().unregisterReceiver(mReceiver);
	}

	/**
	 * 功能：处理HTTP请求的界面回调
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			closeProgressDialog();
			// The status comes from the message's data bundle. Only code 1 acts on it; a status
			// not listed below shows no toast.
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			case 1:
				if (httpCode == 200) {
					// Result code 0 means success, and any other code shows the server's message.
					switch (mGetCommentRequest.getResultCode()) {
					case 0:
						updateAdapterContent(0);
						break;
					default:
						showToast(mGetCommentRequest.getResultMsg());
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
				int resultCode = mGetCommentRequest.getResultCode();
				if (resultCode == 0) {
					// The refresh indicator is stopped on both success and failure, before the
					// rows are updated.
					mPullRefreshListView.refreshComplete();
					updateAdapterContent(0);
				} else {
					mPullRefreshListView.refreshComplete();
					showToast(mGetCommentRequest.getResultMsg());
				}
				break;
			case 3:
				int result_Code = mGetCommentRequest.getResultCode();
				if (result_Code == 0) {
					mPullRefreshListView.loadMoreComplete();
					// Tag 1 appends the new page below the rows already loaded.
					updateAdapterContent(1);
				} else {
					mPullRefreshListView.loadMoreComplete();
					showToast(mGetCommentRequest.getResultMsg());
				}
			}
		}
	};

	@Override
	protected void initProgressDialog() {
		mProgressDialog = new ProgressDialog(getActivity());
	}

	/**
	 * 功能：处理修改用户信息的广播接收器
	 */
	private class UserInfoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// notifyDataSetChanged rebinds every row, but the profile card only re-reads address,
			// nickname, contact and description, because the rest is set when the card is
			// inflated.
			if (action.equals("modify_user_info_success")) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
