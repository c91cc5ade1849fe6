/*
 * Shows a sample document image with its explanatory text, chosen by the integer "type" extra: 0
 * gives the business licence sample, any other value the ID card sample. The finish button simply
 * closes the screen.
 */
package com.prinovik.android.lycheepark.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.core.BaseActivity;
import com.prinovik.android.lycheepark.library.ProgressDialog;

public class LicenseDemoActivity extends BaseActivity {

	private Button license_finish;						//完成

	private ImageView license_demo; 						//许可证图片
	
	private TextView license_description; 				//描述信息
	
	private int type = 0;								//判断显示类型	0：营业执照	其他：身份证
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra reads as 0, so the business licence sample is the default.
		type = getIntent().getIntExtra("type", 0);
		if (type == 0) {
			// license_demo and license_description must already be bound through init by the time
			// super.onCreate returns, since they are used right after it.
			license_demo.setBackgroundResource(R.drawable.register_example_license);
			license_description.setText(R.string.business_demo_des);
		} else {
			license_demo.setBackgroundResource(R.drawable.register_example_id);
			license_description.setText(R.string.personal_demo_des);
		}
	}
	
	@Override
	protected void setContainer() {
		setContentView(R.layout.activity_license_demo);
	}

	@Override
	protected void setListener() {
		license_finish.setOnClickListener(this);
	}

	@Override
	protected void init() {
		license_finish = (Button) getView(R.id.license_finish);
		license_demo = (ImageView) getView(R.id.license_demo);
		license_description = (TextView) getView(R.id.license_description);
	}
	
	@Override
	protected void addActivity() {
		mApplication.addActivity(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.license_finish:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void initProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
	}
}
