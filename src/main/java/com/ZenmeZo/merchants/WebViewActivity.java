package com.ZenmeZo.merchants;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ZenmeZo.uni.R;

public class WebViewActivity extends Activity {

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		webView = (WebView) findViewById(R.id.webView);
		// links stay inside this WebView
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("link"));
	}
}
