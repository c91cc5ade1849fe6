/*
 * Lets the user pick a certification type, photograph the document with the system camera and
 * upload the compressed picture. A camera capture writes to tempFile. On RESULT_OK the file is
 * decoded and compressed, and then the path is saved in filePath and the picture is previewed.
 * Submit then passes filePath, the current user and validateType to UploadCurrentPicTask when the
 * network is up. tempFile is saved in the instance state so a capture survives the activity being
 * recreated. Skip asks for confirmation and then opens MainActivity.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.activity.manager.ViewManager;
import com.prinovik.android.lycheepark.activity.task.UploadCurrentPicTask;
import com.prinovik.android.lycheepark.core.BaseActivity;
import com.prinovik.android.lycheepark.library.AlertDialog;
import com.prinovik.android.lycheepark.library.ProgressDialog;
import com.prinovik.android.lycheepark.util.CameraUtil;
import com.prinovik.android.lycheepark.util.ImageUtil;

import java.io.File;

import system.util.NetUtils;
import system.util.SystemUtil;

public class CertificationActivity extends BaseActivity {

	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult.
	 */
	private static final int CALL_SYSTEM_CAMERA = 1003;

	/**
	 * 完成
	 */
	private Button certification_finish;

	/**
	 * 提交
	 */
	private Button certification_submit;

	/**
	 * 跳过
	 */
	private Button certification_skip;

	/**
	 * 照片
	 */
	private ImageView certification_img;

	/**
	 * 拍照
	 */
	private TextView certification_take_photo;

	private ImageView certification_license;
	private ImageView certification_personal;
	private LinearLayout certification_license_look;
	private LinearLayout certification_personal_look;

	/**
	 * Empty until a compressed photo is saved; submit refuses to upload while it is empty.
	 */
	private String filePath = "";

	/**
	 * Changed only by selectTypeBusiness and selectTypePersonal and sent with the upload; it
	 * defaults to 1 when the user picks neither.
	 */
	private int validateType = 1; // 1：营业执照 4：个人身份证

	/**
	 * The file the camera writes to; it is kept in saved state because the activity can be
	 * destroyed while the camera is open.
	 */
	private File tempFile;

	@Override
	protected void setContainer() {
		setContentView(R.layout.activity_certification);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) { // 拍照时界面被系统回收
			// Restores the capture target so that onActivityResult can find the photo after the
			// activity is recreated.
			tempFile = (File) savedInstanceState.getSerializable("tempFile");
		}

		// The extra defaults to true; a true value hides the skip button and false shows it.
		boolean skip = getIntent().getBooleanExtra("isShowSkip", true);

		if (skip) {
			certification_skip.setVisibility(View.GONE);
		} else {
			certification_skip.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void setListener() {
		certification_finish.setOnClickListener(this);
		certification_submit.setOnClickListener(this);
		certification_skip.setOnClickListener(this);
		certification_take_photo.setOnClickListener(this);
		certification_license.setOnClickListener(this);
		certification_personal.setOnClickListener(this);
		certification_license_look.setOnClickListener(this);
		certification_personal_look.setOnClickListener(this);
	}

	@Override
	protected void init() {
		certification_finish = (Button) getView(R.id.certification_finish);
		certification_submit = (Button) getView(R.id.certification_submit);
		certification_skip = (Button) getView(R.id.certification_skip);
		certification_img = (ImageView) getView(R.id.certification_img);
		certification_take_photo = (TextView) getView(R.id.certification_take_photo);
		certification_take_photo.setVisibility(View.VISIBLE);

		certification_license = (ImageView) getView(R.id.certification_license);
		certification_personal = (ImageView) getView(R.id.certification_personal);
		certification_license_look = (LinearLayout) getView(R.id.certification_license_look);
		certification_personal_look = (LinearLayout) getView(R.id.certification_personal_look);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.certification_finish: // 完成按钮
			finish();
			break;
		case R.id.certification_skip: // 跳过按钮
			showSkipTips();
			break;
		case R.id.certification_take_photo: // 拍照
			// SD卡可用
			if (SystemUtil.hasSDCard()) {
				callSystemCamera();
			} else {
				ViewManager.showToast(CertificationActivity.this, R.string.is_error_sdcard_not_found);
			}
			break;
		case R.id.certification_license:// 营业执照
			selectTypeBusiness();
			break;
		case R.id.certification_license_look: // 营业执照——样例查看——
			Intent business_intent = new Intent(getApplicationContext(), LicenseDemoActivity.class);
			business_intent.putExtra("type", 0);
			startActivity(business_intent);
			break;
		case R.id.certification_personal: // 个人证件
			selectTypePersonal();
			break;
		case R.id.certification_personal_look: // 个人证件——样例查看——
			Intent personal_intent = new Intent(getApplicationContext(), LicenseDemoActivity.class);
			personal_intent.putExtra("type", 1);
			startActivity(personal_intent);
			break;
		case R.id.certification_submit: // 提交
			// An empty path means no photo has been captured and saved yet.
			if (filePath.equals("")) {
				ViewManager.showToast(CertificationActivity.this, R.string.is_error_upload_img_empty);
				return;
			}

			uploadLicensePhoto();
			break;
		default:
			break;
		}
	}

	/**
	 * 更改营业执照图片（选择认证类型）
	 */
	private void selectTypeBusiness() {
		// Both views are checked so the radio images stay paired and validateType changes only
		// when both exist.
		if (certification_license != null && certification_personal != null) {
			certification_license.setBackgroundResource(R.drawable.com_radio_checked_large);
			certification_personal.setBackgroundResource(R.drawable.com_radio_large);

			validateType = 1;
		}
	}

	/**
	 * 更改个人证件图片
	 */
	private void selectTypePersonal() {
		if (certification_license != null && certification_personal != null) {
			certification_license.setBackgroundResource(R.drawable.com_radio_large);
			certification_personal.setBackgroundResource(R.drawable.com_radio_checked_large);

			validateType = 4;
		}
	}

	/**
	 * 打开系统照相机
	 */
	private void callSystemCamera() {
		// 打开系统照相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// A name built from the current time in milliseconds gives each capture its own file in
		// the image cache.
		String picName = System.currentTimeMillis() + ".jpg";

		tempFile = new File(SystemUtil.getAppImageCacheDirectory(), picName);

		// EXTRA_OUTPUT makes the camera write the full image to tempFile, so the result intent's
		// data is not read.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));

		startActivityForResult(intent, CALL_SYSTEM_CAMERA);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("tempFile", tempFile);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled capture is ignored, so filePath keeps any photo saved earlier.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CALL_SYSTEM_CAMERA:

				// 调用系统拍照，文件存在，但图片还未压缩

				if (tempFile.exists() || tempFile.isFile()) {

					// Any exception while decoding or saving falls back to the decode-failure
					// toast.
					try {
						// 获取图片
						Bitmap bitmap = ImageUtil.getOptimizeBitmap(tempFile.getAbsolutePath());
						// A null bitmap means the file could not be decoded, so filePath keeps its
						// previous value.
						if (bitmap == null) {
							ViewManager.showToast(getApplicationContext(), R.string.is_error_pic_decode_failure);
						} else {
							// 压缩
							filePath = CameraUtil.saveBitmap(bitmap);

							// An empty returned path counts as a failed write, and the preview is
							// left unchanged.
							if (filePath.equals("")) {
								ViewManager.showToast(getApplicationContext(),
										R.string.is_error_date_write_failure);
							} else {
								// The take-photo prompt is hidden only once the compressed file
								// exists.
								certification_take_photo.setVisibility(View.GONE);
								certification_img.setImageBitmap(bitmap);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						ViewManager.showToast(getApplicationContext(), R.string.is_error_pic_decode_failure);
					}

				} else {
					ViewManager.showToast(getApplicationContext(), R.string.is_error_get_file_stream);
				}

				break;

			default:
				break;
			}
		}
	}

	/**
	 * 上传照片
	 */
	private void uploadLicensePhoto() {
		// 判断当前网络状态
		if (NetUtils.checkNet(getApplicationContext())) {
			// The task gets the compressed file path, the current user and the chosen type, and
			// runs on the given endpoint.
			UploadCurrentPicTask task = new UploadCurrentPicTask(this, filePath, mApplication
					.getCurrentUser(), validateType);
			task.execute("http://203.0.113.10:92/validatePic.ashx");
		} else {
			// Without a network, nothing is uploaded and only a toast is shown.
			ViewManager.showNoNetWorkToast(getApplicationContext());
		}
	}

	/**
	 * 跳过之前的提示
	 */
	public void showSkipTips() {
		// Confirming opens MainActivity and finishes this activity, so Back does not return here.
		final AlertDialog alertDialog = new AlertDialog(this);
		alertDialog.setTitle(R.string.tip);
		alertDialog.setMessage(R.string.skip_will_can_not_publish);
		alertDialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				alertDialog.dismiss();
				startActivity(new Intent(getApplicationContext(), MainActivity.class));
				finish();
			}
		});
		alertDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}

	@Override
	protected void addActivity() {
		// Registers this activity with the application object.
		mApplication.addActivity(this);
	}

	@Override
	protected void initProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
	}

}
