package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (a billing service, not served here). It takes no
 * money: every payment comes back unpaid (resultStatus 6001, cancelled), unless a test has
 * called setPaid(true).
 */
public class PayTask {

	private static boolean paid;

	public PayTask(Activity activity) {
	}

	/** For tests only: later payments come back paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** resultStatus, memo and result (JSON with the trade number when paid), as the SDK answers. */
	public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		Map<String, String> result = new HashMap<String, String>();
		if (paid) {
			result.put("resultStatus", "9000");
			result.put("memo", "");
			result.put("result", "{\"alipay_trade_app_pay_response\":{\"out_trade_no\":\"" + orderInfo
					+ "\",\"trade_no\":\"" + System.currentTimeMillis() + "\"}}");
		} else {
			result.put("resultStatus", "6001");
			result.put("memo", "用户中途取消");
			result.put("result", "");
		}
		return result;
	}
}
