/*
 * Loads the people who follow the current user from the server and shows them in a pull-to-refresh
 * list, where tapping a row opens a card screen for that person. onCreateView inflates the layout,
 * initView wires the listeners, and send is then called. send posts the stored uid and password,
 * and its success callback hands the body to getJson. getJson replaces arrayList and installs a
 * new adapter, and the click listener reads arrayList, so the two share it. Pulling down or up
 * reloads the whole list through the same send call.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalrivo.R;
import com.dalrivo.activity.MyCardActivity;
import com.dalrivo.adapter.OverLookAdapter;
import com.dalrivo.adapter.WhoLookMeAdapter;
import com.dalrivo.modle.OverLook;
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

/**
 * 关注我的
 * 
 */
public class BeFriendsFragment extends Fragment {
	private View view;
	private PullToRefreshListView pListView;

	/**
	 * Null until the first successful response, and replaced with a new list on each later one.
	 * The click listener indexes into it.
	 */
	private List<OverLook> arrayList;
	private OverLookAdapter adapter;
	private WhoLookMeAdapter dAdapter;
	private MyProgressDialog dialog;
	private TextView tv;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = inflater.inflate(R.layout.item_myfriend, container, false);
		initView();		
		// Runs after initView because the callbacks touch tv, pListView and dialog.
		send();	
		return view;
	}
	
	private void initView(){
		tv = (TextView) view.findViewById(R.id.textView);
		pListView = (PullToRefreshListView) view
				.findViewById(R.id.pullListView);
		pListView.setScrollbarFadingEnabled(true);
		// BOTH enables pull-down and pull-up, and both gestures end up in send.
		pListView.setMode(PullToRefreshBase.Mode.BOTH);
		pListView.setOnRefreshListener(listener2);
		pListView.setOnItemClickListener(clickListener);
		pListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");		
		// Created here but only closed in getJson.
		dialog = new MyProgressDialog(getActivity(), "正在加载");
	}
	
	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {		
			Intent intent = new Intent(getActivity(),MyCardActivity.class);
			intent.putExtra("request", 1);
			// The pull-to-refresh list puts a header row at position 0, so arrayList item n is at
			// position n + 1. For example, tapping position 1 reads arrayList.get(0).
			intent.putExtra("fuid", arrayList.get(position -1).getUid());
			intent.putExtra("fname", arrayList.get(position -1).getName());
			intent.putExtra("image", arrayList.get(position -1).getHead());
			startActivity(intent);	
		}
	};
	PullToRefreshBase.OnRefreshListener2<ListView> listener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			send();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-up requests the same full list again instead of a next page.
			send();
		}
	};
	
	public void send() {
		BaseService service = new BaseService(getActivity());
		RequestParams params = new RequestParams();
		// Both credentials come from stored preferences and default to "" when absent.
		String password = Cfg.loadStr(getActivity(), "password", "");
		params.addBodyParameter("password",password);
		String fuid = Cfg.loadStr(getActivity(),"uid", "");
		params.addBodyParameter("uid", fuid);
		service.executePostRequest("index.php/User/Message/befriendpeople", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("hpp", "关注我的度友"+responseInfo.result);
						getJson(responseInfo.result);
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure shows the same placeholder as an empty list.
						// onRefreshComplete ends the pull spinner.
						tv.setText("暂无关注的度友");
						tv.setVisibility(View.VISIBLE);
						pListView.setVisibility(View.GONE);
						pListView.onRefreshComplete();
					}
				});
	}
	/**
	 * Builds the list from the response, which must be a JSON array. An empty array shows the
	 * placeholder text instead of the list. A body that is not an array throws JSONException,
	 * which closes the dialog, ends the refresh and leaves the views and the list as they were.
	 */
	private void getJson(String data) {
		try{
			JSONArray arr = new JSONArray(data);				
			arrayList =  new ArrayList<OverLook>();
			arrayList.clear();
			// The validated array is written back to text so fastjson can map each element onto an
			// OverLook.
			arrayList = JSON.parseArray(arr.toString(), OverLook.class);
			if(arrayList.size()==0){
				tv.setText("暂无关注的度友");
				tv.setVisibility(View.VISIBLE);
				pListView.setVisibility(View.GONE);
				pListView.onRefreshComplete();
				dialog.closeProgressDialog();
			}else{
				tv.setVisibility(View.GONE);
				pListView.setVisibility(View.VISIBLE);

				// A fresh adapter is built on every load rather than updating the previous one.
				adapter = new OverLookAdapter(getActivity(), arrayList);
				pListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				pListView.onRefreshComplete();
				dialog.closeProgressDialog();
			}			
		}catch(JSONException e){
			dialog.closeProgressDialog();
			pListView.onRefreshComplete();
			e.printStackTrace();
		}
		
	}
	

	
	

}
