/*
 * Search-result WebView page. A search page pushes a URL through getStringUrl, from
 * BeginSearchFragment.TodataUrl. The URL is kept in url, so it loads immediately if the view
 * exists or at the next onCreateView otherwise. The back control asks the TodataSearch owner to
 * return to the search page.
 */
package com.dalrivo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalrivo.R;

/**
 * 网页：显示搜索引擎的结果，返回键回到开搜页
 */
public class WebFragment extends Fragment implements BeginSearchFragment.TodataUrl {
	private WebView webView;
	/**
	 * Last requested URL; empty means there is nothing to load yet.
	 */
	private String url = "";
	private TodataSearch todataSearch;

	public void setTodataSearch(TodataSearch t) {
		this.todataSearch = t;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_web, container, false);
		webView = (WebView) view.findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		// Loads a URL that arrived before the view was created.
		if (!url.isEmpty()) {
			webView.loadUrl(url);
		}
		view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (todataSearch != null) {
					todataSearch.getSearchPage();
				}
			}
		});
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the reference lets getStringUrl see that no view exists and just store the URL.
		webView = null;
	}

	@Override
	public void getStringUrl(String s) {
		url = s;
		// With no view, the stored url is loaded at the next onCreateView.
		if (webView != null) {
			webView.loadUrl(url);
		}
	}

	/*
	 * 接口用于回到开搜页
	 */
	public interface TodataSearch {
		/**
		 * Implemented by the host to switch back to the search page; without setTodataSearch, the
		 * back click does nothing.
		 */
		void getSearchPage();
	}
}
