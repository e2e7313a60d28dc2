/*
 * Shows hot search words, each with the searches that matched it, and opens HotWordSortActivity
 * with a word's searches when its row is tapped. getData posts to the hotword path under the host
 * string resource with no parameters. Its callback shows the progress dialog at start and passes
 * the reply to getJson, which turns each key of the returned JSON object into a HotWord holding
 * its HotWordInfo list. Every refresh, pulled down or up, repeats the same request and replaces
 * the whole list.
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalrivo.R;
import com.dalrivo.activity.HotWordSortActivity;
import com.dalrivo.adapter.HotWordsFragmentAdapter;
import com.dalrivo.modle.HotWord;
import com.dalrivo.modle.HotWordInfo;
import com.dalrivo.view.MyProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotWordFragment extends Fragment {
	private View view;
	private PullToRefreshListView pListView;
	private List<HotWord> arrayList;
	private HotWordsFragmentAdapter adapter;
	private MyProgressDialog dialog;
	/**
	 * Reassigned for each key in getJson, so after a parse it holds only the last key's searches,
	 * while each HotWord keeps its own list.
	 */
	private List<HotWordInfo> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_time, container, false);
		arrayList = new ArrayList<HotWord>();
		initView();
		getData();
		return view;
	}

	private void initView() {
		pListView = (PullToRefreshListView) view
				.findViewById(R.id.pullListView);
		pListView.setScrollbarFadingEnabled(true);
		pListView.setMode(PullToRefreshBase.Mode.BOTH);
		pListView.setOnRefreshListener(listener2);
		pListView.setOnItemClickListener(clickListener);
		pListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
		dialog = new MyProgressDialog(getActivity(), "正在加载");
		MobclickAgent.onEvent(getActivity(), "event_hotword");
	}

	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(getActivity(), HotWordSortActivity.class);
			// position - 1 skips the pull-to-refresh header. The cast needs the returned list to
			// be Serializable; getJson builds each one as an ArrayList.
			intent.putExtra("list", (Serializable) arrayList.get(position - 1).getList());
			getActivity().startActivity(intent);

		}
	};

	PullToRefreshBase.OnRefreshListener2<ListView> listener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			getData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			getData();
		}

	};

	public void getData() {
		HttpUtils httpUtils = new HttpUtils();
		// The full URL is the host string resource followed by the path; no request parameters are
		// sent.
		httpUtils.send(HttpRequest.HttpMethod.POST, getString(R.string.host)
				+ "index.php/Home/Index/hotword", null,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						dialog.showProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("hpp", "热词" + responseInfo.result);
						// The dialog stays up until getJson closes it on either outcome.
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
	 * Expects a JSON object; an array or other text throws at the first step, which only closes
	 * the dialog and ends the refresh. Example: a reply with keys a and b, holding 2 and 0
	 * records, yields two rows whose lists have 2 and 0 searches.
	 */
	public void getJson(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Filled anew and kept only when the whole reply parses, so a bad record leaves the shown
			// list and arrayList as they were.
			List<HotWord> words = new ArrayList<HotWord>();
			// each key is a hot word, its value the list of matching searches
			for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext();) {
				String key = iterator.next();
				// getJSONArray throws if a key's value is not an array, which ends the whole parse
				// like a missing field does.
				JSONArray searches = jsonObject.getJSONArray(key);
				list = new ArrayList<HotWordInfo>();
				for (int i = 0; i < searches.length(); i++) {
					JSONObject object = searches.getJSONObject(i);

					HotWordInfo bean = new HotWordInfo();
					// All eight fields are required. getString throws on a missing one, which ends
					// the whole parse.
					String head = object.getString("head");
					String type_id = object.getString("type_id");
					String uid = object.getString("uid");
					String uname = object.getString("uname");
					String content = object.getString("content");
					String so_time = object.getString("so_time");
					String signature = object.getString("signature");
					String sex = object.getString("sex");

					bean.setHead(head);
					bean.setType_id(type_id);
					bean.setUname(uname);
					bean.setUid(uid);
					bean.setContent(content);
					bean.setSo_time(so_time);
					bean.setSignature(signature);
					bean.setSex(sex);
					list.add(bean);
				}
				HotWord bean1 = new HotWord();
				bean1.setHotword(key);
				bean1.setList(list);
				words.add(bean1);
			}
			// The new list replaces arrayList only here, so clicks and rows keep using the same
			// list.
			arrayList = words;
			adapter = new HotWordsFragmentAdapter(getActivity(), arrayList);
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
}
