/*
 * Fetches a real-time ranking as a JSON array by POST, turns it into ByTime records and shows them
 * in a pull-to-refresh list. A progress dialog opens when a request starts and is closed on
 * success, on network failure and on a JSON error, each time together with ending the refresh
 * animation. Pulling in either direction reruns the same request and replaces the whole list.
 * Tapping a row opens MyCardActivity for that record's uid and name.
 */
package com.dalrivo.fragment;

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
import com.dalrivo.adapter.TimeFragmentAdapter;
import com.dalrivo.modle.ByTime;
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

/**
 * 
 *@info 顶部、实时
 * 
 */
public class TimeFragment extends Fragment {

	private View view;
	private PullToRefreshListView pListView;
	private MyProgressDialog dialog;
	private TimeFragmentAdapter adapter;
	private List<ByTime> arrayList;
	private String name = "";
	private Boolean flag = true;
	private String host = "http://203.0.113.41/";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_time, container, false);
		// The list is created here so the click listener never sees null, even before the first
		// response arrives.
		arrayList = new ArrayList<ByTime>();
		initView();
		getData();
		pListView.setOnItemClickListener(clickListener);
		// Records an analytics event each time the view is created.
		MobclickAgent.onEvent(getActivity(),"event_time");
		return view;
	}

	private void initView() {
		pListView = (PullToRefreshListView) view.findViewById(R.id.pullListView);
		pListView.setScrollbarFadingEnabled(true);
		// BOTH enables pulling from the top and from the bottom, and the label below applies only
		// to the bottom loading layout.
		pListView.setMode(PullToRefreshBase.Mode.BOTH);
		pListView.setOnRefreshListener(listener2);
		pListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
		dialog = new MyProgressDialog(getActivity(), "正在加载");
	}

	public void getData() {
		BaseService service = new BaseService(getActivity());
		// Each call starts a new request, so repeated pulls can have several in flight, and each
		// response rebuilds the list separately.
		service.executePostRequest("index.php/Home/Realtime/Index", new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				dialog.showProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("hpp", "实时" + responseInfo.result);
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
	 * JSONArray rejects input that is not an array before parsing. parseArray returns a new list,
	 * so clear empties only the previous list and arrayList then points to the new one. A new
	 * adapter is set on every load, and an empty array simply shows an empty list.
	 */
	public void getJson(String result) {
		try {
			JSONArray jsonArray = new JSONArray(result);
			arrayList.clear();
			arrayList = JSON.parseArray(jsonArray.toString(), ByTime.class);
			adapter = new TimeFragmentAdapter(getActivity(), arrayList);
			pListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			pListView.onRefreshComplete();
			dialog.closeProgressDialog();
		} catch (JSONException e) {
			e.printStackTrace();
			dialog.closeProgressDialog();
			pListView.onRefreshComplete();
		}
	}

	/**
	 * Example: tapping the first data row gives position 1, which reads arrayList.get(0). The
	 * request extra is always 1.
	 */
	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(getActivity(), MyCardActivity.class);
			intent.putExtra("request", 1);
			// the list header shifts positions by one
			intent.putExtra("fuid", arrayList.get(position - 1).getUid());
			intent.putExtra("fname", arrayList.get(position - 1).getName());
			startActivity(intent);
		}
	};

	/**
	 * Both directions call getData, so pulling up reloads the same first page rather than adding
	 * more rows.
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> listener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
			getData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
			getData();
		}
	};
}
