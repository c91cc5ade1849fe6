/*
 * Lets the user pay the salaries of the students passed in "personList", either through Alipay or,
 * when the server grants the right, by platform payment. Creation sums the salaries and asks
 * whether platform payment is allowed; the pay button sends an order request whose reply either
 * finishes at once for platform payment or starts the Alipay SDK. The Alipay result goes back to
 * the server, and success returns to the salary screen. All replies arrive in mHandler by what
 * code 0 to 3, each reading the request field that sent it.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alipay.sdk.app.PayTask;
import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.bean.Student;
import com.prinovik.android.lycheepark.core.BaseActivity;
import com.prinovik.android.lycheepark.library.ProgressDialog;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.logic.http.RequestManager;
import com.prinovik.android.lycheepark.logic.http.impl.GetIsHavePayRightsRequest;
import com.prinovik.android.lycheepark.logic.http.impl.PaySalaryRequest;
import com.prinovik.android.lycheepark.logic.http.impl.UpdatePaySalaryRequest;
import com.prinovik.android.lycheepark.util.StringUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择支付方式: 支付宝, 或有代付权限时由平台代付
 */
public class SelectPayTypeActivity extends BaseActivity {

	private RelativeLayout pay_type_alipay;
	private CheckBox pay_type_alipay_check;
	private RelativeLayout pay_type_replace;
	private ImageView pay_type_paopao_replace;
	private CheckBox pay_type_replace_check;
	private Button pay_type_to_pay;

	private List<Student> paySalaryList;
	private String totalPrice;
	/**
	 * Sent to the server as the payment method and checked again when the order reply arrives.
	 */
	private String payFlag = "1";// 1 支付宝 2 代付

	private GetIsHavePayRightsRequest mRightsRequest;
	private PaySalaryRequest mPayRequest;
	private UpdatePaySalaryRequest mUpdateRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects a non-null list; an empty one gives a total of 0.
		paySalaryList = (List<Student>) getIntent().getSerializableExtra("personList");
		BigDecimal sum = BigDecimal.ZERO;
		for (Student student : paySalaryList) {
			// BigDecimal keeps the sum exact: salaries 120.5 and 80 total 200.5.
			sum = sum.add(new BigDecimal(student.getSalaryPrice()));
		}
		totalPrice = sum.toPlainString();

		// 是否可以代付
		mRightsRequest = new GetIsHavePayRightsRequest();
		mRightsRequest.setUser(mApplication.getCurrentUser());
		showProgressDialog(R.string.is_loading);
		RequestManager.sendRequest(this, mRightsRequest, mHandler.obtainMessage(0));
	}

	@Override
	protected void setContainer() {
		setContentView(R.layout.activity_select_pay_type);
	}

	@Override
	protected void init() {
		pay_type_alipay = getView(R.id.pay_type_alipay);
		pay_type_alipay_check = getView(R.id.pay_type_alipay_check);
		pay_type_replace = getView(R.id.pay_type_replace);
		pay_type_paopao_replace = getView(R.id.pay_type_paopao_replace);
		pay_type_replace_check = getView(R.id.pay_type_replace_check);
		pay_type_to_pay = getView(R.id.pay_type_to_pay);
	}

	@Override
	protected void setListener() {
		// 代付在确认有权限后才可选
		pay_type_alipay.setOnClickListener(this);
		pay_type_to_pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The two choices act as radio buttons: each click sets payFlag and checks only its own
		// box.
		case R.id.pay_type_alipay:
			payFlag = "1";
			pay_type_alipay_check.setChecked(true);
			pay_type_replace_check.setChecked(false);
			break;
		case R.id.pay_type_replace:
			payFlag = "2";
			pay_type_alipay_check.setChecked(false);
			pay_type_replace_check.setChecked(true);
			break;
		case R.id.pay_type_to_pay:
			// 生成订单
			mPayRequest = new PaySalaryRequest();
			// The order carries the user, students, total and method; the reply comes back as what
			// 1.
			mPayRequest.setUser(mApplication.getCurrentUser());
			mPayRequest.setStudents(paySalaryList);
			mPayRequest.setTotalPrice(totalPrice);
			mPayRequest.setPayFlag(payFlag);
			mPayRequest.setBaseUrl(HttpRequest.BUSINESS_URL);
			showProgressDialog(R.string.is_comiting);
			RequestManager.sendRequest(this, mPayRequest, mHandler.obtainMessage(1));
			break;
		}
	}

	/** 支付宝支付, 在子线程中等待结果 */
	private void alipay(final String orderInfo) {
		// payV2 blocks until Alipay finishes, so it runs off the main thread and posts its result
		// map to mHandler as what 2.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> result = new PayTask(SelectPayTypeActivity.this).payV2(orderInfo, true);
				Message msg = mHandler.obtainMessage(2);
				msg.obj = result;
				msg.sendToTarget();
			}
		}).start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Closes the dialog on every reply, whether or not one is showing.
			closeProgressDialog();
			// The Alipay message carries no data bundle, so httpCode reads 0 there and is not
			// used.
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			case 0:
				if (httpCode == 200 && mRightsRequest.getResultCode() == 0
						&& "1".equals(mRightsRequest.getResult())) {
					pay_type_paopao_replace.setImageResource(R.drawable.pay_money_icon_pppay);
					// Only now does the platform option respond to clicks, and its icon changes to
					// show it is available.
					pay_type_replace.setOnClickListener(SelectPayTypeActivity.this);
				}
				break;
			case 1:
				if (httpCode == 200 && mPayRequest.getResultCode() == 0) {
					// The result is the order number, reused later in the update request.
					String orderNum = mPayRequest.getResult();
					if (StringUtils.isEmpty(orderNum)) {
						showToast(R.string.is_null_orderInfo);
					} else if (payFlag.equals("2")) {
						// 代付由平台完成
						showToast("支付成功");
						backToSalary();
					} else {
						alipay(orderNum);
					}
				} else if (httpCode == 200 || httpCode == 500) {
					showToast(R.string.is_error_pay_failure);
				} else {
					showToast(R.string.is_error_network);
				}
				break;
			case 2:
				// 把支付宝的结果告诉服务器
				Map<String, String> result = (Map<String, String>) msg.obj;
				String alipayOrderNum = "";
				try {
					// Reads trade_no from the JSON in the result entry; if that fails the number
					// stays empty and the update still goes out.
					alipayOrderNum = new JSONObject(result.get("result"))
							.getJSONObject("alipay_trade_app_pay_response").getString("trade_no");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mUpdateRequest = new UpdatePaySalaryRequest();
				mUpdateRequest.setUser(mApplication.getCurrentUser());
				mUpdateRequest.setOrderNum(mPayRequest.getResult());
				mUpdateRequest.setAlipayOrderNum(alipayOrderNum);
				mUpdateRequest.setPayStaus(result.get("resultStatus"));
				RequestManager.sendRequest(SelectPayTypeActivity.this, mUpdateRequest, mHandler.obtainMessage(3));
				break;
			case 3:
				// The server's return value is shown as the message on success.
				if (httpCode == 200 && mUpdateRequest.getResultCode() == 0) {
					showToast(mUpdateRequest.getReturnValue());
					backToSalary();
				} else {
					showToast(R.string.is_error_pay_failure);
				}
				break;
			}
		}
	};

	/** 支付完成, 回到发工资界面 */
	private void backToSalary() {
		Intent intent = new Intent(this, NewPaySalaryActivity.class);
		// If the salary screen is already in the task, the screens above it are closed.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	protected void addActivity() {
		mApplication.addActivity(this);
	}

	@Override
	protected void initProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
	}
}
