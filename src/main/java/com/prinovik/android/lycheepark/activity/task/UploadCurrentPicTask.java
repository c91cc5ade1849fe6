/*
 * Uploads one local image in the background and reports the result on the activity that started
 * it. The constructor stores the file path, user and validate type. onPreExecute shows a progress
 * dialog that cannot be dismissed. doInBackground passes the path, the first execute argument, the
 * user id and the validate type to ImageUploadUtil.uploadFile. onPostExecute closes the dialog and
 * reads the returned JSON: a resultCode of 0 opens MainActivity and finishes the current activity,
 * and any other code shows an error toast.
 */
package com.prinovik.android.lycheepark.activity.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.activity.MainActivity;
import com.prinovik.android.lycheepark.activity.manager.ViewManager;
import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.library.ProgressDialog;
import com.prinovik.android.lycheepark.util.ImageUploadUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadCurrentPicTask extends AsyncTask<String, Void, String> {
	
	private Activity mActivity;
	private String filePath;
	private User mUser;
	private ProgressDialog progressDialog;
	private int mValidateType;
	public UploadCurrentPicTask(Activity activity, String filePath, User user, int validateType ){
		this.mActivity = activity;
		this.filePath = filePath;
		this.mUser = user;
		this.mValidateType = validateType;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog cannot be cancelled by back or by an outside touch, so the user stays on this
		// screen until onPostExecute dismisses it.
		progressDialog = new ProgressDialog( mActivity );
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		progressDialog.setMessage( R.string.is_uploading );
	}
	
	@Override
	protected String doInBackground(String... params) {
		// execute() must be given at least one string, because params[0] is read unconditionally.
		String json = ImageUploadUtil.uploadFile( filePath , params[0] , mUser.getUserId() , mValidateType );
		
		return json;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		
		// The util's FAILURE constant marks an upload that produced no server reply, so no JSON
		// parsing is tried.
		if ( ImageUploadUtil.FAILURE.equals( result ) ) {
			Toast.makeText( mActivity, "内部处理错误!", Toast.LENGTH_LONG).show();
		} else {
			try {
				JSONObject jObject = new JSONObject( result );
				// resultCode arrives as a string and is converted to int; only 0 counts as
				// success.
				int resultCode = Integer.valueOf( jObject.getString( "resultCode" ) );
				if (resultCode == 0) {
					ViewManager.showToast(mActivity, R.string.photo_upload_success);
					mActivity.startActivity( new Intent( mActivity, MainActivity.class ) );
					// Finishing here removes the upload screen, so back from MainActivity does not
					// return to it.
					mActivity.finish();
				}
				else{
					ViewManager.showToast(mActivity, R.string.is_error_500 );
				}
				
			} catch (JSONException e) {
				// A response that is not valid JSON, or has no resultCode, is only printed; no
				// toast is shown.
				e.printStackTrace();
			}
		}
	}

}
