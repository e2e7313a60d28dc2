/*
 * Runs a search for the "content" extra in a WebView. Set.sendUrl builds the URL from the engine
 * index saved under "httpUrl" (default 0), the content and the category "全部"; the content also
 * becomes the title.
 */
package com.dalrivo.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalrivo.BaseActivity;
import com.dalrivo.R;
import com.dalrivo.utils.Cfg;
import com.dalrivo.utils.Set;

/**
 * 用保存的搜索引擎搜索content
 */
public class WebActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		String content = getIntent().getStringExtra("content");
		findViewById(R.id.imageTitleBack).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.textTitleName)).setText(content);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(Set.sendUrl(Cfg.loadInt(this, "httpUrl", 0), content, this, "全部"));
	}
}
