/*
 * Opens the page given by the "url" intent extra in an in-app WebView with JavaScript enabled.
 * Link taps load in the same view instead of leaving the app. A progress bar follows loading
 * through the chrome client, and a button closes the screen.
 */
package com.prinovik.android.lycheepark.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.prinovik.android.lycheepark.R;

public class WebViewPageActivity extends Activity {
	private ProgressBar web_progress;
	private WebView myWebView;
	private String url;
	private WebSettings webSettings;
	private Button web_view_finish;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_layout);
		initView();
	}

	private void initView() {
		url = getIntent().getStringExtra("url");
		web_progress = (ProgressBar) findViewById(R.id.web_progress);
		myWebView = (WebView) findViewById(R.id.myWebView);
		webSettings = myWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		myWebView.loadUrl(url); 
        
        // 如果不设置WebViewClient，请求会跳转系统浏览器  
		myWebView.setWebViewClient(new WebViewClient() {
            // Loads the tapped link in this view, so navigation stays in the app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
        
        // 设置setWebChromeClient对象
		myWebView.setWebChromeClient(new MyWebChromeClient());
        
		web_view_finish = (Button) findViewById(R.id.web_view_finish);
		web_view_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private class MyWebChromeClient extends WebChromeClient{

		   /**
		    * 显示和更新网页访问进度
		    */
		   @Override
           public void onProgressChanged(WebView view, int newProgress) {        
			   // newProgress runs from 0 to 100 and is passed straight to the bar.
			   web_progress.setProgress(newProgress);
          
		   // At 100 the bar hides; any lower value, as when the next page starts loading, shows it
		   // again.
		   if(newProgress==100){
			   web_progress.setVisibility(ProgressBar.GONE);
		   }else{
			   web_progress.setVisibility(ProgressBar.VISIBLE);
		   }            
		   }
		   
		  } 
}
