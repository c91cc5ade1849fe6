/*
 * Turns a JSON array of objects with jobRemarkId, remarkName and optional selected into
 * WelfareInfo items, with one checkbox each, wrapped into horizontal rows by an estimated width in
 * dp. Each checkbox's id is its item's index, so onCheckedChanged writes the checked state back
 * into welfareList, where getSelectedWelfare and getSelectedWelfareJson read it.
 * parseWelfareJsonString waits for the first layout when the width is still unknown. The size,
 * padding, margin, background and show-all setters only affect the next build, while setCanSelect
 * also updates checkboxes that already exist.
 */
package com.prinovik.android.lycheepark.library;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.bean.WelfareInfo;
import com.prinovik.android.lycheepark.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelfareView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Applied to new checkboxes when they are built, and to existing ones by setCanSelect.
	 */
	private boolean canclick = true;
	/**
	 * When false, items past the first full row are hidden behind a single "..." instead of
	 * wrapping.
	 */
	private boolean isShowAll = true;
	private Context mContext;
	private LinearLayout welfare_container;
	private List<WelfareInfo> welfareList;
	private List<CheckBox> checkBoxs;
	private int textSize_dp = 14;
	private int pd_L_dp = 4;
	private int pd_R_dp = 4;
	private int pd_T_dp = 4;
	private int pd_B_dp = 4;
	private int margin_L_dp = 0;
	private int margin_R_dp = 13;
	private int itemBackground = R.drawable.com_checkbox2_selector;
	/**
	 * Zero means not yet measured, and parseWelfareJsonString then defers building.
	 */
	private int viewWidth = 0;// dp

	public WelfareView(Context context) {
		super(context);
		this.mContext = context;
		LayoutInflater.from(context).inflate(R.layout.activity_welfare_layout,
				this, true);
		// 代码创建时不会回调onFinishInflate
		initView();
	}

	/**
	 * Creation from XML leaves initView to onFinishInflate, so the lists and container are set
	 * there.
	 */
	public WelfareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		LayoutInflater.from(context).inflate(R.layout.activity_welfare_layout,
				this, true);
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}
	private void initView() {
		welfareList = new ArrayList<WelfareInfo>();
		checkBoxs = new ArrayList<CheckBox>();
		welfare_container = (LinearLayout) findViewById(R.id.welfare_container);
		
		// Captures the width once; the listener stays registered, but the flag makes later layouts
		// do nothing.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					private boolean getWidthOver = false;
					public void onGlobalLayout() {
						if (!getWidthOver) {
							viewWidth = Util.px2dip(mContext, getWidth());
							getWidthOver = true;
						}
					}
				});
	}

	private void addViewIntoContainer(String jsonstr) {
		// Clearing all three first lets repeated calls replace the content, and keeps welfareList
		// indexes aligned with the checkbox ids.
		welfare_container.removeAllViews();
		welfareList.clear();
		checkBoxs.clear();

		if (jsonstr == null || TextUtils.isEmpty(jsonstr)) {
			return;
		}

		try {
			JSONArray jsonarr = new JSONArray(jsonstr);
			int itemlen = jsonarr.length();
			if (itemlen > 0) {
				int viewlen_dp = 0;
				LinearLayout linear = new LinearLayout(mContext);
				LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				linear.setOrientation(LinearLayout.HORIZONTAL);
				linear.setPadding(0, Util.dip2px(mContext, pd_T_dp), 0, Util.dip2px(mContext, pd_B_dp));
				linear.setLayoutParams(para);
				welfare_container.addView(linear);
				boolean addmore = false;
				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject itemobj = jsonarr.getJSONObject(i);

					WelfareInfo items = new WelfareInfo();
					String welfare_Id = itemobj.getString("jobRemarkId");
					String welfare_name = itemobj.getString("remarkName");
					int isselected = 0;
					
					 if (itemobj.has("selected")) { 
						 // The value is read as a string and turned into an int; only 1 counts as
						 // checked.
						 isselected=Integer.valueOf(itemobj.getString("selected"));
						 items.isselected = isselected; 
					 }
					 
					items.welfareId = welfare_Id;
					items.welfareName = welfare_name;
					welfareList.add(items);

					LinearLayout.LayoutParams paral = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

					paral.leftMargin = Util.dip2px(mContext, 0);
					paral.rightMargin = Util.dip2px(mContext, 12);
					paral.bottomMargin = Util.dip2px(mContext, 6);
					CheckBox checkBox = new CheckBox(mContext);
					
					checkBox.setClickable(canclick);
					checkBox.setFocusable(canclick);
					// The id is the item's index in welfareList, which onCheckedChanged uses to
					// find the item to update.
					checkBox.setId(i);
					checkBox.setBackgroundResource(itemBackground);
					checkBox.setTextColor(mContext.getResources().getColorStateList(R.drawable.com_text_checkbox));
					checkBox.setButtonDrawable(R.drawable.com_bg_transparent_bg);
					checkBox.setPadding(Util.dip2px(mContext, pd_L_dp),
							Util.dip2px(mContext, 2),
							Util.dip2px(mContext, pd_R_dp),
							Util.dip2px(mContext, 2));
					checkBox.setText(welfare_name);
					checkBox.setSingleLine(true);
					checkBox.setTextSize(textSize_dp);
					checkBox.setGravity(Gravity.CENTER);
					checkBox.setLayoutParams(paral);
					// The listener is attached before setChecked, so checking the box writes 1
					// into the item already added at index i.
					checkBox.setOnCheckedChangeListener(this);
					
					if(isselected==1){
						checkBox.setChecked(true);
					}else{
						checkBox.setChecked(false);
					}
					checkBoxs.add(checkBox);

					Paint textpaint = new Paint();
					textpaint.setTextSize(Util.sp2px(mContext, textSize_dp));
					int textlen = (int) textpaint.measureText(welfare_name, 0,
							welfare_name.length());

					// The running row width adds both margins, both paddings and the text width.
					// With the defaults, 0+13+4+4 = 21 dp, so a 60 dp label adds 81 dp.
					if (isShowAll) {
						viewlen_dp += margin_L_dp + margin_R_dp + pd_L_dp + pd_R_dp
								+ Util.px2dip(mContext, textlen);
					} else {
						String andSoOn = "...";
						int andSoOnlen = (int) textpaint.measureText(andSoOn, 0,
								andSoOn.length());
						viewlen_dp += margin_L_dp + margin_R_dp + pd_L_dp + pd_R_dp
								+ Util.px2dip(mContext, textlen + andSoOnlen);
					}

					// A checkbox goes into the current row only while the total stays below the
					// measured width.
					if (viewlen_dp < viewWidth) {
						linear.addView(checkBox);
					} else {
						if (isShowAll) {
							// The new row's running width starts from this item alone.
							viewlen_dp = margin_L_dp + margin_R_dp + pd_L_dp + pd_R_dp
									+ Util.px2dip(mContext, textlen);
							linear = new LinearLayout(mContext);
							linear.setOrientation(LinearLayout.HORIZONTAL);
							linear.setPadding(0, Util.dip2px(mContext, pd_T_dp), 0, Util.dip2px(mContext, pd_B_dp));
							linear.setLayoutParams(para);
							linear.addView(checkBox);
							welfare_container.addView(linear);
						}else{
							// Only one "..." is added. The running width is not reset, so every
							// later item also misses the row, but it is still kept in welfareList
							// and checkBoxs.
							if(!addmore){
								addmore = true;
								TextView tv_andSoOn = new TextView(mContext);
								tv_andSoOn.setTextColor(mContext.getResources().getColor(R.color.app_color));
								tv_andSoOn.setText("...");
								tv_andSoOn.setPadding(Util.dip2px(mContext, pd_L_dp),
										Util.dip2px(mContext, 2),
										Util.dip2px(mContext, pd_R_dp),
										Util.dip2px(mContext, 2));
								tv_andSoOn.setGravity(Gravity.BOTTOM);
								linear.addView(tv_andSoOn);
							}
						}
					}
				}
			} else {
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void parseWelfareJsonString(final String jsonstr) {
		// Each call made before the width is known adds its own one-shot listener that measures
		// and then builds with this call's string.
		if (viewWidth == 0) {
			getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						private boolean widthOver = false;

						@SuppressWarnings("deprecation")
						public void onGlobalLayout() {
							if (!widthOver) {
								viewWidth = Util.px2dip(mContext, getWidth());
								addViewIntoContainer(jsonstr);
								widthOver = true;
							}
						}
					});
		} else {
			addViewIntoContainer(jsonstr);
		}
	}

	public void setCanSelect(boolean canselect) {
		canclick = canselect;
		for (int i = 0; i < checkBoxs.size(); i++) {
			checkBoxs.get(i).setClickable(canclick);
			checkBoxs.get(i).setFocusable(canclick);
		}
	}

	public void setTextSize(int textSize) {
		// Values of 5 or less are raised to 5.
		if (textSize <= 5) {
			textSize = 5;
		}
		textSize_dp = textSize;
	}

	public void setViewPadding(int l, int r, int t, int b) {
		// Non-positive values fall back to 4 dp.
		pd_L_dp = l <= 0 ? 4 : l;
		pd_R_dp = r <= 0 ? 4 : r;
		pd_T_dp = t <= 0 ? 4 : t;
		pd_B_dp = b <= 0 ? 4 : b;
	}

	public void setViewMargin(int l, int r) {
		// Non-positive values fall back to 4, not to the default right margin of 13.
		margin_L_dp = l <= 0 ? 4 : l;
		margin_R_dp = r <= 0 ? 4 : r;
	}
	
	public void setitemBackground(int itemBackground){
		this.itemBackground = itemBackground;
	}

	public void isShowAll(boolean isshow) {
		isShowAll = isshow;
	}

	/**
	 * Joins the ids of checked items in list order, for example "3,7". Returns an empty string
	 * when nothing is checked.
	 */
	public String getSelectedWelfare() {
		String welfare = "";
		for (WelfareInfo bean : welfareList) {
			if (bean.isselected==1) {
				if (TextUtils.isEmpty(welfare)) {
					welfare = bean.welfareId;
				} else {
					welfare = welfare + "," + bean.welfareId;
				}
			}
		}
		return welfare;
	}

	/**
	 * Uses the same keys as the input, with selected set to "1", so the result can be passed back
	 * to parseWelfareJsonString to rebuild the checked boxes.
	 */
	public String getSelectedWelfareJson() {
		JSONArray arrwel = new JSONArray();
		try {

			for (WelfareInfo bean : welfareList) {
				if (bean.isselected==1) {
					JSONObject objwel = new JSONObject();

					objwel.put("jobRemarkId", bean.welfareId);
					objwel.put("remarkName", bean.welfareName);
					objwel.put("selected", "1");
					arrwel.put(objwel);

				}
			}
		} catch (Exception e) {

		}
		return arrwel.toString();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			welfareList.get(buttonView.getId()).isselected=1;
		} else {
			welfareList.get(buttonView.getId()).isselected=0;
		}
	}
}
