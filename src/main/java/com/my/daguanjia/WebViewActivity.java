/*
 * Shows one web page under a title, both taken from the intent extras "title" and "url".
 */
package com.my.daguanjia;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * 网页显示（服务协议）：标题为 "title"，页面为 "url"
 */
public class WebViewActivity extends Activity {

	private TextView tvTitle;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BJApp.getApp().addActivity(this);
		setContentView(R.layout.activity_webview);
		tvTitle = (TextView) findViewById(R.id.tvWebTitle);
		webView = (WebView) findViewById(R.id.webView);
		tvTitle.setText(getIntent().getStringExtra("title"));
		// 链接在本页面中打开
		webView.setWebViewClient(new WebViewClient());
		// Loads once in onCreate; going back from the page closes the activity instead of stepping
		// back through the WebView's history.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
