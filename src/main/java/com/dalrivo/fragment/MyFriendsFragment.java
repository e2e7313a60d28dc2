/*
 * Lists the people the current user follows. onCreateView inflates item_myfriend, initView
 * configures a pull-to-refresh list, and send() posts the stored uid and password to friendpeople.
 * getJson parses the returned array into OverLook items and either shows the empty message or
 * installs a fresh OverLookAdapter. Pull-down and pull-up both rerun the same full request, so the
 * list is always reloaded rather than extended. arrayList is shared between getJson, which
 * replaces it, and the item click listener, which reads from it.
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
 * 我关注的友 我关注的人
 */
public class MyFriendsFragment extends Fragment {
    private View view;
    private PullToRefreshListView pListView;
    private WhoLookMeAdapter dAdapter;
    private List<OverLook> arrayList;
    private MyProgressDialog dialog;
    private OverLookAdapter adapter;
    private TextView tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = inflater.inflate(R.layout.item_myfriend, container, false);
        initView();
        send();
        return view;
    }

    private void initView() {
        tv = (TextView) view.findViewById(R.id.textView);
        pListView = (PullToRefreshListView) view.findViewById(R.id.pullListView);
        pListView.setScrollbarFadingEnabled(true);
        // BOTH enables pull-down and pull-up gestures. Both are handled by listener2.
        pListView.setMode(PullToRefreshBase.Mode.BOTH);
        pListView.setOnRefreshListener(listener2);
        pListView.setOnItemClickListener(clickListener);
        // getLoadingLayoutProxy(false, true) targets only the bottom loading layout, so only the
        // pull-up label changes.
        pListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        // getJson closes this dialog on every path, whether the result is empty, filled or
        // unparseable.
        dialog = new MyProgressDialog(getActivity(), "正在加载");
    }

    /**
     * Both directions call send(), which rebuilds the whole list. Pull-up therefore does not page.
     */
    PullToRefreshBase.OnRefreshListener2<ListView> listener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            send();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            send();
        }
    };
    AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent intent = new Intent(getActivity(), MyCardActivity.class);
            intent.putExtra("request", 1);
            // The list's refresh header takes position 0, so row positions are offset by one.
            // Tapping the first person gives position 1 and reads arrayList index 0.
            intent.putExtra("fuid", arrayList.get(position - 1).getUid());
            intent.putExtra("fname", arrayList.get(position - 1).getName());
            intent.putExtra("image", arrayList.get(position - 1).getHead());
            startActivity(intent);
        }
    };

    /**
     * 请求网络
     */
    public void send() {
        BaseService service = new BaseService(getActivity());
        RequestParams params = new RequestParams();
        // Both the stored password and uid are sent in the POST body. Missing values are sent as
        // empty strings.
        String password = Cfg.loadStr(getActivity(), "password", "");
        params.addBodyParameter("password", password);
        String uid = Cfg.loadStr(getActivity(), "uid", "");
        params.addBodyParameter("uid", uid);
        service.executePostRequest("index.php/User/Message/friendpeople",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("hpp", "我关注度友" + responseInfo.result);
                        getJson(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Any HTTP failure shows the same text as an empty result and hides the
                        // list.
                        tv.setText("暂无关注的度友");
                        tv.setVisibility(View.VISIBLE);
                        pListView.setVisibility(View.GONE);
                        pListView.onRefreshComplete();
                    }
                });
    }

    private void getJson(String data) {
        try {
            // Parsing first with org.json means a body that is not a JSON array (an object or
            // plain text) throws JSONException. That is caught below, and the current list stays
            // as it was.
            JSONArray array = new JSONArray(data);
            arrayList = new ArrayList<OverLook>();
            arrayList.clear();
            // fastjson maps each array element onto an OverLook. This replaces the list the click
            // listener reads.
            arrayList = JSON.parseArray(array.toString(), OverLook.class);

            // An empty array "[]" shows the empty message instead of the list.
            if (arrayList.size() == 0) {
                tv.setText("暂无关注的度友");
                tv.setVisibility(View.VISIBLE);
                pListView.setVisibility(View.GONE);
                pListView.onRefreshComplete();
                dialog.closeProgressDialog();
            } else {
                tv.setVisibility(View.GONE);
                pListView.setVisibility(View.VISIBLE);

                // A new adapter is built on every load, so a refresh replaces the rows rather than
                // merging them.
                adapter = new OverLookAdapter(getActivity(), arrayList);
                pListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                pListView.onRefreshComplete();
                dialog.closeProgressDialog();
            }
        } catch (JSONException e) {
            dialog.closeProgressDialog();
            pListView.onRefreshComplete();
            e.printStackTrace();
        }

    }
}
