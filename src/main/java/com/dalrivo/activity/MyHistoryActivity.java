/*
 * Loads a user's history list from the server and shows it in a pull-to-refresh list, and opens
 * WebActivity with an entry's content when a row is tapped. The uid passed in the intent is
 * compared with the stored login uid to choose the request flag. getData runs on every onResume
 * and on both pull directions. Each successful response replaces arrayList and the adapter, so
 * item clicks index the most recent result. The progress dialog and refresh indicator are closed
 * on success, on a parse error and on HTTP failure alike.
 */
package com.dalrivo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalrivo.BaseActivity;
import com.dalrivo.R;
import com.dalrivo.adapter.MyHistoryAdapter;
import com.dalrivo.modle.History;
import com.dalrivo.utils.BaseService;
import com.dalrivo.utils.Cfg;
import com.dalrivo.view.MyProgressDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MyHistoryActivity extends BaseActivity {

	/**
	 * Holds the latest parsed response. It is replaced, not appended to, on each load, and the
	 * item click listener reads from it.
	 */
	private List<History> arrayList;
	private MyHistoryAdapter adapter;
	private PullToRefreshListView pListView;
	private TextView titleName,tView;
	private ImageView backImageView;
	/**
	 * title and uid come from the launching intent; loginUid is the uid saved in Cfg for the
	 * signed-in user, with an empty string if none is stored.
	 */
	private String title = "",uid="",url="",loginUid="";
	private MyProgressDialog dialog;

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads each time the screen comes to the foreground, which also covers the first
		// display after onCreate.
		getData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myhistory);
		title = getIntent().getStringExtra("title");
		uid = getIntent().getStringExtra("uid");
		loginUid = Cfg.loadStr(getApplicationContext(), "uid", "");
		initView();
	}

	private void initView() {
		titleName = (TextView) findViewById(R.id.textTitleName);
		backImageView = (ImageView) findViewById(R.id.imageTitleBack);
		titleName.setText(title);
		backImageView.setVisibility(View.VISIBLE);
		pListView = (PullToRefreshListView) findViewById(R.id.pullListView);
		pListView.setScrollbarFadingEnabled(true);
		// BOTH enables pull-down and pull-up; both handlers call getData, so either gesture
		// reloads the whole list rather than adding a page.
		pListView.setMode(PullToRefreshBase.Mode.BOTH);
		pListView.setOnRefreshListener(listener2);
		tView = (TextView) findViewById(R.id.textView);
		pListView.setOnItemClickListener(onItemClickListener);
		pListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
		dialog = new MyProgressDialog(this, "正在加载");
	}

	PullToRefreshBase.OnRefreshListener2<ListView> listener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			getData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			getData();
		}

	};

	public void getData() {
		BaseService service = new BaseService(this);
		RequestParams params = new RequestParams();
		String password = Cfg.loadStr(getApplicationContext(), "password", "");
		params.addBodyParameter("password", password);
		params.addBodyParameter("uid", uid);
		// Flag 1 is sent when the requested uid equals the signed-in uid, and 2 for any other uid.
		if (loginUid.equals(uid)) {
			params.addBodyParameter("flag", "1");
		} else {
			params.addBodyParameter("flag", "2");
		}
		service.executePostRequest("index.php/User/Message/history", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						dialog.showProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("hpp", "我的搜索记录" + responseInfo.result);
						JSONArray array;
						try {
							// A body that is not a JSON array goes to the catch, which closes the
							// dialog, ends the refresh and leaves the old list showing.
							array = new JSONArray(responseInfo.result);
							arrayList = new ArrayList<History>();
							arrayList.clear();
							arrayList = JSON.parseArray(array.toString(),
									History.class);
							// An empty array hides the list and shows the empty-state text in
							// tView instead; a non-empty one reverses both visibilities.
							if (arrayList.size() == 0) {
								tView.setVisibility(View.VISIBLE);
								tView.setText("暂无搜索记录");
								pListView.setVisibility(View.GONE);
								pListView.onRefreshComplete();
								dialog.closeProgressDialog();
							} else {
								tView.setVisibility(View.GONE);
								pListView.setVisibility(View.VISIBLE);
								// A new adapter is built for each response instead of the old one
								// being updated, so the list shows exactly this array.
								adapter = new MyHistoryAdapter(
										MyHistoryActivity.this, arrayList);
								pListView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
								pListView.onRefreshComplete();
								dialog.closeProgressDialog();
							}
						} catch (JSONException e1) {
							dialog.closeProgressDialog();
							pListView.onRefreshComplete();
							e1.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.closeProgressDialog();
						pListView.onRefreshComplete();
					}
				});
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent(getApplicationContext(),
					WebActivity.class);
			// The click position is lowered by one before indexing arrayList, so a row's position
			// is treated as one ahead of its index in the data.
			intent.putExtra("content", arrayList.get(position - 1)
					.getContent());
			startActivity(intent);
		}
	};
}
