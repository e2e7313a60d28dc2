/*
 * Shows the friends list fetched from the server for the stored search settings, with
 * pull-to-refresh in both directions. onCreateView builds the views and caches the saved "content"
 * value. It then either starts getData or shows the search prompt. getData posts the saved
 * credentials and settings; its callback switches which views are visible and passes the reply to
 * getJson, which rebuilds the adapter and ends the refresh. Tapping a row opens MyCardActivity for
 * that friend, while taps on the image button or the search text go to the FriendToSearch callback
 * set by the host.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalrivo.R;
import com.dalrivo.activity.MyCardActivity;
import com.dalrivo.adapter.FriendsFragmentAdapter;
import com.dalrivo.modle.Friends;
import com.dalrivo.utils.BaseService;
import com.dalrivo.utils.Cfg;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FriendsFragment extends Fragment {
	private View view;
	private TextView textView, tv_search;
	private ImageView imageView;
	private PullToRefreshListView pListView;
	private List<Friends> arrayList;
	private FriendsFragmentAdapter adapter;
	/**
	 * Saved "content" setting, read once in onCreateView. The refresh listener tests this cached
	 * copy, while getData reads the setting again for its request.
	 */
	private String content = "";

	/**
	 * Set by the host through setFriendToSearch; while it is null, the two search taps do nothing.
	 */
	private FriendToSearch todataSearch;

	public FriendToSearch getFriendToSearch() {
		return todataSearch;
	}

	public void setFriendToSearch(FriendToSearch f) {
		todataSearch = f;
	}

	/**
	 * Lets the host react when the user asks to search, from either the image button or the search
	 * text.
	 */
	public interface FriendToSearch {
		public void getFriendSearch();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_friends, container, false);
		initView();
		arrayList = new ArrayList<Friends>();
		content = Cfg.loadStr(getActivity(), "content", "");
		// Fetches only when the saved value has at least two characters. For "" or a one-character
		// value, the list and image button are hidden and the search prompt is shown instead.
		if (content.length() != 1 && !content.isEmpty()) {
			getData();
		} else {
			tv_search.setVisibility(View.VISIBLE);
			pListView.setVisibility(View.GONE);
			imageView.setVisibility(View.GONE);
		}
		pListView.setOnItemClickListener(clickListener);
		MobclickAgent.onEvent(getActivity(), "event_friend");
		return view;
	}

	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(getActivity(), MyCardActivity.class);
			intent.putExtra("request", 1);
			// The pull-to-refresh list keeps its loading header at position 0, so data rows start
			// at 1: tapping the first friend gives position 1 and reads arrayList index 0.
			intent.putExtra("fuid", arrayList.get(position - 1).getUid());
			intent.putExtra("fname", arrayList.get(position - 1).getName());
			startActivity(intent);

		}
	};

	private void initView() {
		pListView = (PullToRefreshListView) view
				.findViewById(R.id.pullListView);
		pListView.setScrollbarFadingEnabled(true);
		// BOTH enables pulling down and pulling up, and listener2 makes each one reload the full
		// list.
		pListView.setMode(PullToRefreshBase.Mode.BOTH);
		pListView.setOnRefreshListener(listener2);
		textView = (TextView) view.findViewById(R.id.textView);
		tv_search = (TextView) view.findViewById(R.id.tv_search);
		// Only the pull-up (footer) label is changed; the header keeps the library default.
		pListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");

		imageView = (ImageView) view.findViewById(R.id.imagebutton);
		// setAlpha(int) takes 0 to 255, so 100 draws the button at about 40% opacity.
		imageView.setAlpha(100);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (todataSearch != null) {
					todataSearch.getFriendSearch();
				}
			}
		});

		tv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (todataSearch != null) {
					todataSearch.getFriendSearch();
				}
			}
		});

	}

	PullToRefreshBase.OnRefreshListener2<ListView> listener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Tests only for a one-character cached value, so an empty one still goes to getData.
			if (content.length() != 1) {
				getData();
			} else {
				tv_search.setVisibility(View.VISIBLE);
				pListView.setVisibility(View.GONE);
				imageView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (content.length() != 1) {
				getData();
			} else {
				// The pull-up branch hides the list and button without making the search prompt
				// visible.
				pListView.setVisibility(View.GONE);
				imageView.setVisibility(View.GONE);
			}
		}

	};

	/**
	 * Posts the saved password, sort (sent as type_id), content and uid, plus an empty dno, to the
	 * du endpoint. Each value is read from Cfg at call time, with "" when it is missing.
	 */
	public void getData() {
		BaseService service = new BaseService(getActivity());
		String content = Cfg.loadStr(getActivity(), "content", "");
		RequestParams params = new RequestParams();
		String password = Cfg.loadStr(getActivity(), "password", "");
		params.addBodyParameter("password", password);
		String uid = Cfg.loadStr(getActivity(), "uid", "");
		String sort = Cfg.loadStr(getActivity(), "sort", "");
		params.addBodyParameter("type_id", sort);
		params.addBodyParameter("content", content);
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("dno", "");
		Log.e("hpp", "uid" + "dfjk" + "ss0" + sort + "fk" + content
				+ "dm" + uid + "dkjf0");

		service.executePostRequest("index.php/Home/Index/du", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("hpp", "度友lll" + responseInfo.result);
						// An empty body or the literal text "null" counts as no friends: the list
						// is hidden and the search prompt shown. The refresh is ended here because
						// getJson is skipped.
						if (responseInfo.result != null
								&& !responseInfo.result.isEmpty()
								&& !responseInfo.result.equals("null")) {
							imageView.setVisibility(View.VISIBLE);
							pListView.setVisibility(View.VISIBLE);
							textView.setVisibility(View.GONE);
							tv_search.setVisibility(View.GONE);
							// getJson ends the refresh in both of its outcomes.
							getJson(responseInfo.result);
						} else {
							imageView.setVisibility(View.VISIBLE);
							tv_search.setVisibility(View.VISIBLE);
							pListView.setVisibility(View.GONE);
							pListView.onRefreshComplete();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the image button keeps its current visibility; the list is
						// hidden and the refresh ended so the spinner stops.
						tv_search.setVisibility(View.VISIBLE);
						pListView.setVisibility(View.GONE);
						pListView.onRefreshComplete();
					}

				});
	}

	public void getJson(String json) {
		try {
			// org.json first checks that the reply is a JSON array; anything else throws before
			// the clear, so the old rows stay and only the refresh ends. fastjson then maps the
			// re-serialized text to Friends objects.
			JSONArray jsonArray = new JSONArray(json);
			arrayList.clear();
			arrayList = JSON.parseArray(jsonArray.toString(), Friends.class);
			// A new adapter is built over the new list each time, so clicks read the same
			// arrayList that the rows show.
			adapter = new FriendsFragmentAdapter(getActivity(), arrayList);
			pListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			pListView.onRefreshComplete();
		} catch (JSONException e) {
			e.printStackTrace();
			pListView.onRefreshComplete();
		}

	}
}
