/*
 * Shows the user-agreement page from the text_login_url string resource in a JavaScript-enabled
 * WebView, with a fixed title and the back button.
 */
package com.dalrivo.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalrivo.BaseActivity;
import com.dalrivo.R;

/**
 * 设置里的用户协议网页
 */
public class WebActivity2 extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview2);
		findViewById(R.id.imageTitleBack).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.textTitleName)).setText("用户协议");
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Without a client, the WebView would send link clicks to an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getString(R.string.text_login_url));
	}
}
