/*
 * Shows the signed-in user's profile header followed by a paged, pull-to-refresh list of the
 * user's fans. Each load goes through the same path: createRequest builds a GetMyFansListRequest
 * for the current page, RequestManager sends it with a Handler message whose what value (1 first
 * load, 2 refresh, 3 load more) marks the kind of load, and the Handler calls updateAdapterContent
 * on success. That method advances the shared page counter, updates the fan and comment counts,
 * and replaces or appends the adapter's rows. The adapter puts two fixed rows ahead of the fans:
 * the profile title at position 0 and a counts header at position 1. A broadcast receiver
 * registered in onCreate and unregistered in onDestroy rebinds the list when user info changes.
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
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.prinovik.android.lycheepark.bean.Student;
import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.core.BaseFragment;
import com.prinovik.android.lycheepark.library.OnLoadListener;
import com.prinovik.android.lycheepark.library.OnRefreshListener;
import com.prinovik.android.lycheepark.library.ProgressDialog;
import com.prinovik.android.lycheepark.library.PullRefreshListView;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.logic.http.HttpUtil;
import com.prinovik.android.lycheepark.logic.http.RequestManager;
import com.prinovik.android.lycheepark.logic.http.impl.GetMyFansListRequest;

import org.apache.http.HttpStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MyFansGroupFragment extends BaseFragment {
	private PullRefreshListView mPullRefreshListView;
	private ListView my_fans_list;
	private MyAdapter mAdapter;
	private LinearLayout my_sticky;
	private TextView my_fans_num;
	private TextView my_comment_my_num;
	private RelativeLayout bt_comment_my;
	private TextView job_apply_num, studentIntention;
	private ImageView storyImage;
	private DisplayImageOptions mImageOptions;

	private GetMyFansListRequest mGetMyFansListRequest;
	private List<Student> fansList;
	/**
	 * Page index for the next request, starting at 1. updateAdapterContent advances it after each
	 * successful load, and a pull-to-refresh sets it back to 1.
	 */
	private AtomicInteger mAtomicInteger = new AtomicInteger(1);
	/**
	 * Number of fans asked for per page, sent with every request.
	 */
	private static final int PAGESIZE = 50;
	/**
	 * Kept as strings because they come straight from the response and are shown as-is in both the
	 * overlay and the list's counts row; "0" is what shows before the first response.
	 */
	private String fansTotalCount = "0";
	private String commentTotalCount = "0";
	private Boolean bool = true;
	private UserInfoReceiver mReceiver;

	/**
	 * 学生意向度和成功故事的数量
	 */
	private static final int LIST_INTENTION_NUM = 3;
	private static final int LIST_STORY_IMAGE_NUM = 2;

	/**
	 * Image options must exist before any row binds an image, the receiver is registered here so
	 * onDestroy can unregister it, and the first page is requested at once with message 1.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initOptions();
		registerBroadcastReceiver();
		getMyFansList();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * 初始化 imageloader 选项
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
	 * 注册广播接收器
	 */
	private void registerBroadcastReceiver() {
		// Listens only for the "modify_user_info_success" action; see UserInfoReceiver for what it
		// does on receipt.
		mReceiver = new UserInfoReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("modify_user_info_success");
		getActivity().registerReceiver(mReceiver, filter);
	}

	@Override
	protected void setLayoutView() {
		view = mInflater.inflate(R.layout.fragment_my_fans_group, null);
	}

	@Override
	protected void init() {
		my_sticky = (LinearLayout) getView(R.id.my_sticky);
		my_fans_num = (TextView) getView(R.id.my_fans_num);
		my_comment_my_num = (TextView) getView(R.id.my_comment_my_num);
		bt_comment_my = (RelativeLayout) getView(R.id.bt_comment_my);
		mPullRefreshListView = (PullRefreshListView) getView(R.id.mPullRefreshListView);
		// The pull-refresh widget wraps a plain ListView, which is set up here and given the
		// three-row-type adapter.
		my_fans_list = mPullRefreshListView.getContentView();
		my_fans_list.setCacheColorHint(0);
		my_fans_list.setSelector(R.drawable.item_bg_selector);
		my_fans_list.setFastScrollEnabled(false);
		my_fans_list.setDivider(null);
		mAdapter = new MyAdapter();
		my_fans_list.setAdapter(mAdapter);
	}

	@Override
	protected void setListener() {
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Moves the page index back to 1 so the refresh fetches the first page
						// again; the later tag-0 update replaces the rows rather than appending to
						// them.
						if (mAtomicInteger.intValue() != 0) {
							mAtomicInteger.set(1);
						}
						getMyFansListForRefresh();
					}
				});
		// 滚到底部加载下一页
		mPullRefreshListView.setOnLoadListener(new OnLoadListener() {
			@Override
			public void onLoadMore() {
				loadMoreFansList();
			}
		});
		mPullRefreshListView
				.setOnStickyShowListener(new PullRefreshListView.OnStickyShowListener() {

					@Override
					public void onStickyShow(int firstVisibleItem) {
						// Position 1 is the in-list counts header, so once the first visible item
						// is past it, the overlay copy (my_sticky) is shown in its place and
						// hidden again when the user scrolls back up.
						if (firstVisibleItem > 1) {
							my_sticky.setVisibility(View.VISIBLE);
						} else {
							my_sticky.setVisibility(View.GONE);
						}
					}
				});
		// The fragment itself handles item clicks and the overlay's comment button; onClick also
		// serves the buttons wired up inside the adapter's rows.
		my_fans_list.setOnItemClickListener(this);
		bt_comment_my.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Adapter rows 0 and 1 are the title and the sticky header; getItem takes the position
		// and reads the fan shown there. isEnabled keeps clicks off those two rows.
		Student student = (Student) mAdapter.getItem(position);
		Intent intent = new Intent(getActivity(), ViewStudentActivity.class);
		intent.putExtra("student", student);
		intent.putExtra("flag", "0");
		intent.putExtra("phoneStatus", true);
		startActivity(intent);
	}

	/**
	 * 创建请求类对象
	 */
	private void createRequest() {
		// Builds a new request on every call, so the Handler always reads the result of the latest
		// one. It takes location from the current user and the page from mAtomicInteger, and opens
		// the progress dialog that handleMessage closes.
		mGetMyFansListRequest = new GetMyFansListRequest();
		User user = MyApplication.getInstance().getCurrentUser();
		mGetMyFansListRequest.setUser(user);
		mGetMyFansListRequest.setLongitude(String.valueOf(user.getLongitude()));
		mGetMyFansListRequest.setLatitude(String.valueOf(user.getLatitude()));
		mGetMyFansListRequest.setPageIndex(mAtomicInteger.intValue());
		mGetMyFansListRequest.setPageSize(PAGESIZE);
		showProgressDialog(R.string.is_loading);
	}

	/**
	 * 更新 ListView 的数据和对应的显示(刷新或者加载更多)
	 * 
	 * @param tag
	 *            :0表示刷新或者第一次进入，1表示加载更多
	 */
	private void updateAdapterContent(int tag) {
		// Moving the counter only on success means a failed load-more asks for the same page next
		// time. Example: the first load sends page 1 and leaves 2, a load-more sends page 2 and
		// leaves 3, and a refresh sets it back to 1.
		mAtomicInteger.incrementAndGet();
		fansTotalCount = mGetMyFansListRequest.getFansCount();
		commentTotalCount = mGetMyFansListRequest.getCommentCount();

		// The widget's total includes the two header rows, so 120 fans from the server gives 122.
		// The string is parsed here, which throws NumberFormatException if the count is not
		// numeric.
		setContentViewCount(Integer.valueOf(fansTotalCount) + 2);
		updateFanNumAndCommentNum();
		fansList = mGetMyFansListRequest.getFansList();
		// Tag 0 replaces the adapter's rows and tag 1 appends to them. A null or empty page
		// changes no rows in either case, but the counts above and the notify below still run.
		if (tag == 0) {
			if (fansList != null && fansList.size() > 0) {
				mAdapter.setFansList(fansList);
			}
		} else {
			if (fansList != null && fansList.size() > 0) {
				mAdapter.addFansList(fansList);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取我的粉丝列表
	 */
	private void getMyFansList() {
		createRequest();
		// Message 1 sends this response down the Handler's first-load branch, which neither ends a
		// refresh nor ends a load-more.
		RequestManager.sendRequest(mContext, mGetMyFansListRequest,
				mHandler.obtainMessage(1));
	}

	/**
	 * 刷新时候获取我的粉丝列表
	 */
	private void getMyFansListForRefresh() {
		createRequest();
		RequestManager.sendRequest(mContext, mGetMyFansListRequest,
				mHandler.obtainMessage(2));
	}

	/**
	 * 加载更多的粉丝列表
	 */
	private void loadMoreFansList() {
		createRequest();
		RequestManager.sendRequest(mContext, mGetMyFansListRequest,
				mHandler.obtainMessage(3));
	}

	/**
	 * 设置列表的总条数
	 */
	private void setContentViewCount(int count) {
		mPullRefreshListView.setTotalCount(count);
	}

	/**
	 * 更新粉丝数和留言数的 UI
	 */
	private void updateFanNumAndCommentNum() {
		my_fans_num.setText(fansTotalCount);
		my_comment_my_num.setText(commentTotalCount);
	}

	/**
	 * 点击事件回调
	 */
	@Override
	public void onClick(View v) {
		// Each tap becomes a broadcast with a fixed action string instead of being handled here.
		// The overlay and the list's counts row both use the id bt_comment_my, so either one lands
		// in the first case.
		switch (v.getId()) {
		case R.id.bt_comment_my:
			getActivity().sendBroadcast(
					new Intent("select_comment_my_tab"));
			break;
		case R.id.my_to_certification:
			getActivity().sendBroadcast(
					new Intent("select_certification"));
			break;
		case R.id.my_address: // 地址
			getActivity().sendBroadcast(new Intent("modify_address"));
			break;
		case R.id.my_contacts: // 联系人
			getActivity().sendBroadcast(new Intent("modify_contacts"));
			break;
		case R.id.my_phone: // 手机号
			getActivity().sendBroadcast(new Intent("modify_phone"));
			break;
		case R.id.my_description: // 商家简介
			getActivity().sendBroadcast(new Intent("modify_description"));
			break;
		default:
			break;
		}
	}

	/**
	 * ListView 显示的逻辑
	 */
	private class MyAdapter extends BaseAdapter {
		/**
		 * Holds only the fans. Every position used by getCount, getItem and getView is offset by
		 * the two header rows, so fan i sits at position i + 2.
		 */
		private List<Student> mFansList = new ArrayList<Student>();

		/**
		 * Appends without removing duplicates; a page loaded twice shows its fans twice.
		 */
		public void addFansList(List<Student> listFans) {
			mFansList.addAll(listFans);
		}

		/**
		 * Ignores a null or empty list, so the rows already shown stay in place.
		 */
		public void setFansList(List<Student> listFans) {
			if (listFans != null && listFans.size() > 0) {
				mFansList.clear();
				mFansList.addAll(listFans);
			}
		}

		@Override
		public int getCount() {
			// Adds the title row and the counts row, so with no fans the list still shows those
			// two rows.
			return mFansList.size() + 2;
		}

		@Override
		public Object getItem(int position) {
			// 减去两个头部行
			return mFansList.get(position - 2);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Keeps the two header rows from taking item clicks, which also keeps onItemClick from
			// calling getItem with a negative index.
			if (position == 0 || position == 1) {
				return false;
			}
			return super.isEnabled(position);
		}

		/**
		 * 根据position参数返回布局类型的标识：0为标题，1为粘性头部，2为粉丝条目。
		 * 
		 * @param position
		 * @return
		 */
		public int getItemViewType(int position) {
			if (position == 0) {
				return 0;
			} else if (position == 1) {
				return 1;
			}
			return 2;
		}

		/**
		 * 表示有几种布局。
		 * 
		 * @return
		 */
		public int getViewTypeCount() {
			// Must match the three values getItemViewType returns, so that ListView hands a
			// recycled view only to a row of the same type and the tag casts below hold.
			return 3;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TitleViewHolder titleHolder = null;
			StickyViewHolder stickyViewHolder = null;
			ViewHolder holder = null;
			// The current user is read on every call. For the title row, though, most fields are
			// bound only when its view is first inflated.
			final int type = getItemViewType(position);
			final User user = MyApplication.getInstance().getCurrentUser();
			if (convertView == null) {
				switch (type) {
				case 0:
					convertView = mInflater.inflate(
							R.layout.fragment_my_title_item, parent, false);
					titleHolder = new TitleViewHolder();
					titleHolder.my_title = (TextView) convertView
							.findViewById(R.id.my_title);
					// 认证标识处理
					titleHolder.my_title.setText(user.getReallyName());
					titleHolder.my_to_certification = (Button) convertView
							.findViewById(R.id.my_to_certification);
					titleHolder.my_user_type = (TextView) convertView
							.findViewById(R.id.my_user_type);
					// The approval status ("0", "1" or "2") decides the certification button's
					// state. Only the "0" case makes the button send the "select_certification"
					// broadcast through onClick, and "2" swaps the button for the user-type label.
					if (user.getApproveStatus().equals("0")) { // 未认证
						titleHolder.my_to_certification.setVisibility(View.VISIBLE);
						titleHolder.my_to_certification.setOnClickListener(MyFansGroupFragment.this);
					} else if (user.getApproveStatus().equals("1")) { // 待审核
						titleHolder.my_to_certification.setVisibility(View.VISIBLE);
						titleHolder.my_to_certification.setClickable(false);
						titleHolder.my_to_certification
								.setBackgroundResource(R.drawable.button3_bg_normal);
						titleHolder.my_to_certification.setText("审核中");
						titleHolder.my_to_certification.setTextColor(getResources()
								.getColor(R.color.app_hint_color));
					} else if (user.getApproveStatus().equals("2")) { // 已认证
						titleHolder.my_to_certification.setVisibility(View.GONE);
						titleHolder.my_user_type.setVisibility(View.VISIBLE);
						// 用户类型
						if (user.getUserFlag().equals("0")) {
							titleHolder.my_user_type.setText("个人");
						} else {
							titleHolder.my_user_type.setText("商家");
						}
					}

					// 判断是否为本地认证
					titleHolder.my_native_type = (TextView) convertView
							.findViewById(R.id.my_native_type);
					if (user.getIsLocalCertification().equals("1")) {
						titleHolder.my_native_type.setVisibility(View.VISIBLE);
					} else {
						titleHolder.my_native_type.setVisibility(View.GONE);
					}

					// 判断是否为支付宝认证
					titleHolder.my_alipay_type = (ImageView) convertView
							.findViewById(R.id.my_alipay_type);
					if (user.getIsAlipayBaoFlag().equals("1")) {
						titleHolder.my_alipay_type.setVisibility(View.VISIBLE);
					} else {
						titleHolder.my_alipay_type.setVisibility(View.GONE);
					}

					// 商家评分
					titleHolder.my_rating_num = (TextView) convertView
							.findViewById(R.id.my_rating_num);
					titleHolder.my_rating = (RatingBar) convertView
							.findViewById(R.id.my_rating);
					String score = user.getScore();
					// Float.valueOf parses the score string for the rating bar, and the same
					// string is shown as text beside it.
					titleHolder.my_rating.setRating(Float.valueOf(score));
					titleHolder.my_rating_num.setText(score);

					// 跳转到打分界面
					titleHolder.my_total_rating = (LinearLayout) convertView
							.findViewById(R.id.my_total_rating);
					titleHolder.my_total_rating
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// 跳转到打分界面
									Intent intent = new Intent(
											getActivity(),
											GradeActivity.class);
									intent.putExtra("userId", user.getUserId());
									intent.putExtra("typeId", "0");
									startActivity(intent);
								}
							});
					// 用户基本信息
					titleHolder.my_address = (LinearLayout) convertView
							.findViewById(R.id.my_address);
					titleHolder.my_address
							.setOnClickListener(MyFansGroupFragment.this);
					titleHolder.my_contacts = (LinearLayout) convertView
							.findViewById(R.id.my_contacts);
					titleHolder.my_contacts
							.setOnClickListener(MyFansGroupFragment.this);
					titleHolder.my_phone = (LinearLayout) convertView
							.findViewById(R.id.my_phone);
					titleHolder.my_phone
							.setOnClickListener(MyFansGroupFragment.this);
					titleHolder.my_description = (LinearLayout) convertView
							.findViewById(R.id.my_description);
					titleHolder.my_description
							.setOnClickListener(MyFansGroupFragment.this);

					// 工作环境
					titleHolder.my_work_environment = (LinearLayout) convertView
							.findViewById(R.id.my_work_environment);
					titleHolder.my_env_divider = convertView
							.findViewById(R.id.my_env_divider);
					titleHolder.my_pics = (LinearLayout) convertView
							.findViewById(R.id.my_pics);
					titleHolder.my_pics_num = (TextView) convertView
							.findViewById(R.id.my_pics_num);
					// A picture count of "0" hides the whole work-environment block and its
					// divider. Any other value rebuilds the thumbnail strip from the user's pics
					// array, after clearing any views left from earlier.
					if (!user.getPicNum().equals("0")) {
						titleHolder.my_pics_num.setText("" + user.getPicNum());
						titleHolder.my_work_environment.setVisibility(View.VISIBLE);
						titleHolder.my_env_divider.setVisibility(View.VISIBLE);
						titleHolder.my_pics.removeAllViews();
						final String[] pics = user.getPics();
						for (int i = 0; i < pics.length; i++) {
							// Stops after LIST_STORY_IMAGE_NUM thumbnails. With five pics, only
							// indices 0 and 1 get image views, but tapping the strip still hands
							// all five to the preview screen.
							if (i == LIST_STORY_IMAGE_NUM) {
								break; // 最多显示两个图片，其余图片点击查看
							}
							ImageView imageView = getImageView();
							imageView.setScaleType(ImageView.ScaleType.FIT_XY);
							titleHolder.my_pics.addView(imageView, i);
							// One check over the whole array decides for every picture. If any
							// entry contains "http", all entries are loaded as given; otherwise
							// each is prefixed with COMPANY_PIC_URL.
							if (isHave(pics, "http")) {
								ImageLoader.getInstance().displayImage(
										pics[i], imageView, mImageOptions);
							} else {
								ImageLoader.getInstance().displayImage(
										HttpRequest.COMPANY_PIC_URL + pics[i], imageView,
										mImageOptions);
							}
						}
						titleHolder.my_pics
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// 点击进入图片预览
										Intent intent = new Intent(
												getActivity(),
												ImagePreviewActivity.class);
										intent.putExtra("pics", pics);
										startActivity(intent);
									}
								});
					} else {
						titleHolder.my_work_environment.setVisibility(View.GONE);
						titleHolder.my_env_divider.setVisibility(View.GONE);
					}

					// 用户详细信息
					titleHolder.my_address_detail = (TextView) convertView
							.findViewById(R.id.my_address_detail);
					titleHolder.my_contacts_detail = (TextView) convertView
							.findViewById(R.id.my_contacts_detail);
					titleHolder.my_phone_detail = (TextView) convertView
							.findViewById(R.id.my_phone_detail);
					titleHolder.my_description_detail = (TextView) convertView
							.findViewById(R.id.my_description_detail);
					// Only the four detail TextViews are stored for rebinding. The certification,
					// rating and picture views bound above are not refreshed when this view is
					// reused.
					convertView.setTag(titleHolder);
					break;
				case 1:
					convertView = mInflater.inflate(
							R.layout.fragment_my_sticky_left_header, parent,
							false);
					stickyViewHolder = new StickyViewHolder();
					stickyViewHolder.my_fans_num = (TextView) convertView
							.findViewById(R.id.my_fans_num);
					stickyViewHolder.my_comment_my_num = (TextView) convertView
							.findViewById(R.id.my_comment_my_num);
					stickyViewHolder.bt_comment_my = (RelativeLayout) convertView
							.findViewById(R.id.bt_comment_my);
					stickyViewHolder.bt_comment_my
							.setOnClickListener(MyFansGroupFragment.this);
					convertView.setTag(stickyViewHolder);
					break;
				case 2:
					convertView = mInflater.inflate(R.layout.list_item_student,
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
					holder.student_intention = (LinearLayout) convertView
							.findViewById(R.id.student_intention);
					holder.student_head_icon_bg = (LinearLayout) convertView
							.findViewById(R.id.student_head_icon_bg);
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

			// Runs for both new and recycled views and fills in the data that can change between
			// binds: the user's contact details, the current counts, or the fan at position - 2.
			switch (type) {
			case 0:
				titleHolder.my_address_detail.setText(user.getAddress());
				titleHolder.my_contacts_detail.setText(user.getNickName());
				titleHolder.my_phone_detail.setText(user.getContact());
				titleHolder.my_description_detail.setText(user.getDescription());
				break;
			case 1:
				stickyViewHolder.my_fans_num.setText(fansTotalCount);
				stickyViewHolder.my_comment_my_num.setText(commentTotalCount);
				break;
			case 2:
				// The fan's head icon is a thumbnail URL built from HEADER_PIC_THUM, the fan's
				// headPic value and a "_thum" suffix.
				final Student student = mFansList.get(position - 2);
				ImageLoader.getInstance().displayImage(
						HttpRequest.HEADER_PIC_THUM + mFansList.get(position - 2).getHeadPic()
								+ "_thum", holder.student_head_icon,
						imageOptions);
				holder.student_name.setText(student.getReallyName());
				holder.student_location.setText(student.getDistance());

				if (student.getSex().equals("0")) {
					holder.student_sex
							.setImageResource(R.drawable.com_icon_women);
				} else {
					holder.student_sex
							.setImageResource(R.drawable.com_icon_man);
				}
				// A status of "2" gives the head icon a student badge background. The else branch
				// clears it, which matters because recycled views may still carry a badge from
				// another fan.
				if (student.getApproveStatus().equals("2")) {
					holder.student_head_icon_bg
							.setBackgroundResource(R.drawable.com_icon_student);
				} else {
					holder.student_head_icon_bg.setBackgroundResource(0);
				}
				// The intention labels are built fresh on every bind, so the old ones from a
				// recycled view are removed first.
				holder.student_intention.removeAllViews();

				// 正在申请的兼职数量
				List<PartTimeJob> jobList = student.getJobList();
				if (jobList != null) {
					for (int i = 0; i < jobList.size(); i++) {
						// Shows at most LIST_INTENTION_NUM job names; a fan applying to five jobs
						// shows the first three.
						if (i == LIST_INTENTION_NUM) {
							break; // 最多只显示3条意向
						}
						TextView textView = getTextView(jobList.get(i)
								.getPartJobName());
						holder.student_intention.addView(textView, i);
					}
				}
				break;
			}
			return convertView;
		}

		private class TitleViewHolder {
			private TextView my_title;
			private Button my_to_certification;
			private TextView my_user_type;
			private ImageView my_alipay_type;
			private TextView my_native_type;
			private TextView my_rating_num;
			private RatingBar my_rating;
			private LinearLayout my_total_rating;
			private TextView my_address_detail;
			private TextView my_contacts_detail;
			private TextView my_phone_detail;
			private TextView my_description_detail;
			private LinearLayout my_address;
			private LinearLayout my_description;
			private LinearLayout my_contacts;
			private LinearLayout my_phone;
			private LinearLayout my_work_environment;
			private LinearLayout my_pics;
			private TextView my_pics_num;
			private View my_env_divider;
		}

		private class StickyViewHolder {
			private TextView my_fans_num;
			private TextView my_comment_my_num;
			private RelativeLayout bt_comment_my;
		}

		private class ViewHolder {
			private ImageView student_head_icon;
			private TextView student_name;
			private TextView student_location;
			private ImageView student_sex;
			private LinearLayout student_intention;
			private LinearLayout student_head_icon_bg;
		}
	}

	/**
	 * Builds a 150×150 thumbnail with a 5-pixel left margin. The size is passed to LayoutParams as
	 * raw pixels, not dp.
	 */
	private ImageView getImageView() {
		storyImage = new ImageView(getActivity());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				150, 150);
		layoutParams.setMargins(5, 0, 0, 0);
		storyImage.setBackgroundResource(R.drawable.r1);
		storyImage.setLayoutParams(layoutParams);
		storyImage.setBackgroundColor(Color.GRAY);
		return storyImage;
	}

	/**
	 * Builds a small, centered 12sp label with a 3-pixel left margin, used for each job name in a
	 * fan row.
	 */
	private TextView getTextView(String s) {
		studentIntention = new TextView(getActivity());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(3, 0, 0, 0);
		studentIntention.setText(s);
		studentIntention
				.setTextColor(getResources().getColor(R.color.app_second_color));
		studentIntention.setTextSize(12f);
		studentIntention.setPadding(0, 1, 10, 1);
		studentIntention.setGravity(Gravity.CENTER);
		studentIntention.setLayoutParams(layoutParams);
		return studentIntention;
	}

	/**
	 * 判断图片链接是 url 地址还是 相对路径
	 * @param strings
	 * @param s
	 * @return
	 */
	public static boolean isHave(String[] strings, String s) {
		// Returns true as soon as any element contains s. An empty array returns false, and a null
		// element throws NullPointerException.
		for (int i = 0; i < strings.length; i++) {
			if (strings[i].indexOf(s) != -1) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate; without it the receiver would stay registered
		// after the fragment is destroyed.
		super.onDestroy();
		// 注销广播接收器
		getActivity().unregisterReceiver(mReceiver);
	}

	/**
	 * 广播接收器
	 */
	private class UserInfoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Does not reload anything. It only re-runs getView, which rebinds the user's detail
			// text and the current counts from the stored values.
			if (intent.getAction().equals("modify_user_info_success")) {
				// 刷新 adapter
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every request showed the progress dialog in createRequest, so it is closed here
			// first, whatever the outcome.
			closeProgressDialog();
			Bundle bundle = msg.getData();
			// RequestManager reports the result as an int under "httpCode". A code not matched by
			// any branch below leaves the list unchanged and shows no toast.
			int httpCode = bundle.getInt("httpCode");

			switch (msg.what) {
			case 1: // 获取我的粉丝列表 -- 第一次进入
				// A 200 response can still carry a server-side failure. Only resultCode 0 updates
				// the list; any other code shows the server's message.
				if (HttpStatus.SC_OK == httpCode) {
					switch (mGetMyFansListRequest.getResultCode()) {
					case 0:
						updateAdapterContent(0);
						break;
					default:
						showToast(mGetMyFansListRequest.getResultMsg());
						break;
					}
				} else if (HttpStatus.SC_INTERNAL_SERVER_ERROR == httpCode) {
					showToast(R.string.is_error_500);
				} else if (HttpUtil.HTTP_CODE_JSON_ERROR == httpCode) {
					showToast(R.string.is_error_json);
				} else if (HttpUtil.HTTP_CODE_NETWORK_ERROR == httpCode) {
					showToast(R.string.is_error_network);
				}
				break;
			case 2: // 刷新粉丝列表
				// 无论成败都收起刷新头
				mPullRefreshListView.refreshComplete();
				if (HttpStatus.SC_OK == httpCode) {
					switch (mGetMyFansListRequest.getResultCode()) {
					case 0:
						mPullRefreshListView.refreshComplete();
						updateAdapterContent(0);
						break;
					default:
						mPullRefreshListView.refreshComplete();
						showToast(mGetMyFansListRequest.getResultMsg());
						break;
					}
				} else if (HttpStatus.SC_INTERNAL_SERVER_ERROR == httpCode) {
					showToast(R.string.is_error_500);
				} else if (HttpUtil.HTTP_CODE_JSON_ERROR == httpCode) {
					showToast(R.string.is_error_json);
				} else if (HttpUtil.HTTP_CODE_NETWORK_ERROR == httpCode) {
					showToast(R.string.is_error_network);
				}
				break;
			case 3: // 加载更多粉丝列表
				// 无论成败都结束加载, 之后可再次加载
				mPullRefreshListView.loadMoreComplete();
				if (HttpStatus.SC_OK == httpCode) {
					switch (mGetMyFansListRequest.getResultCode()) {
					case 0:
						mPullRefreshListView.loadMoreComplete();
						updateAdapterContent(1);
						break;
					default:
						mPullRefreshListView.loadMoreComplete();
						showToast(mGetMyFansListRequest.getResultMsg());
						break;
					}
				} else if (HttpStatus.SC_INTERNAL_SERVER_ERROR == httpCode) {
					showToast(R.string.is_error_500);
				} else if (HttpUtil.HTTP_CODE_JSON_ERROR == httpCode) {
					showToast(R.string.is_error_json);
				} else if (HttpUtil.HTTP_CODE_NETWORK_ERROR == httpCode) {
					showToast(R.string.is_error_network);
				}
				break;
			}
		}
	};

	/**
	 * 初始化进度对话框
	 */
	@Override
	protected void initProgressDialog() {
		// Creates the ProgressDialog shown by createRequest and closed by handleMessage.
		mProgressDialog = new ProgressDialog(getActivity());
	}
}
