/*
 * Shows a ranking of users fetched from the server, reloaded in full on every pull down or pull
 * up. onCreateView builds the list and a progress dialog in initView, then initData creates the
 * list and starts the request. getJson() posts to the ranking endpoint with no body parameters. On
 * success, its String overload parses the reply into HotPeople rows and installs a fresh adapter.
 * Tapping a row opens MyCardActivity with that user's uid, name and head image.
 */
package com.dalrivo.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalrivo.R;
import com.dalrivo.activity.MyCardActivity;
import com.dalrivo.adapter.HotPeopleFragmentAdapter;
import com.dalrivo.modle.HotPeople;
import com.dalrivo.utils.BaseService;
import com.dalrivo.view.MyProgressDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("ResourceAsColor")
public class HotPeopleFragment extends Fragment {
	private View view;
	private PullToRefreshListView pListView;
	private List<HotPeople> arrayList;
	private HotPeopleFragmentAdapter adapter;
	/**
	 * Shown when a request starts, and closed by onFailure or by either outcome of
	 * getJson(String).
	 */
	private MyProgressDialog dialog;
	private String name = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_time, container, false);
		initView();
		initData();
		pListView.setOnItemClickListener(clickListener);
		return view;

	}

	private void initData() {
		// arrayList must exist before the first reply arrives, since getJson(String) calls clear
		// on it.
		arrayList = new ArrayList<HotPeople>();
		getJson();
	}

	private void initView() {
		pListView = (PullToRefreshListView) view
				.findViewById(R.id.pullListView);
		pListView.setScrollbarFadingEnabled(true);
		pListView.setMode(PullToRefreshBase.Mode.BOTH);
		pListView.setOnRefreshListener(listener2);
		pListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
		dialog = new MyProgressDialog(getActivity(), "正在加载");
		MobclickAgent.onEvent(getActivity(), "event_hotpeople");
	}

	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(getActivity(), MyCardActivity.class);
			intent.putExtra("request", 1);
			// position - 1 skips the pull-to-refresh header at position 0, so the first user is at
			// position 1.
			intent.putExtra("fuid", arrayList.get(position - 1).getUid());
			intent.putExtra("fname", arrayList.get(position - 1).getName());
			intent.putExtra("image", arrayList.get(position - 1).getHead());
			startActivity(intent);
		}
	};

	/**
	 * Neither direction passes an offset; each reply replaces the whole list.
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> listener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			getJson();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			getJson();
		}

	};

	public void getJson() {
		BaseService service = new BaseService(getActivity());
		service.executePostRequest("index.php/Home/Index/ranking",
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						dialog.showProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("hpp", "搜索狂人" + responseInfo.result);
						// The dialog is not closed here; the parse below closes it both on success
						// and on a JSON error.
						getJson(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.closeProgressDialog();
						pListView.onRefreshComplete();
					}

				});
	}

	/**
	 * Requires a JSON array. Anything else throws before the clear, so the previous rows stay
	 * shown while the dialog is closed and the refresh ended.
	 */
	public void getJson(String json) {
		try {
			JSONArray jsonArray = new JSONArray(json);
			arrayList.clear();
			// The cleared list is replaced by a new one that fastjson builds from the checked
			// array's text.
			arrayList = JSON.parseArray(jsonArray.toString(), HotPeople.class);
			adapter = new HotPeopleFragmentAdapter(getActivity(), arrayList);
			pListView.setAdapter(adapter);
			dialog.closeProgressDialog();
			adapter.notifyDataSetChanged();
			pListView.onRefreshComplete();
		} catch (JSONException e) {
			e.printStackTrace();
			dialog.closeProgressDialog();
			pListView.onRefreshComplete();
		}

	}
}
