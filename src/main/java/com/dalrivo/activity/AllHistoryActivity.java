/*
 * Shows the search history of all members for the uid passed in the Intent, in a pull-to-refresh
 * list. getData posts uid to the server, parses a JSON array into History objects and rebuilds the
 * adapter; it runs on every onResume and on every pull in either direction. Tapping a row asks for
 * confirmation, then send posts that row's content to the block endpoint and reports the result
 * from its state.
 */
package com.dalrivo.activity;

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
import com.dalrivo.utils.MyDialogTool;
import com.dalrivo.view.MyProgressDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有会员的搜索历史
 *
 */
public class AllHistoryActivity extends BaseActivity {

    /**
     * 自定义标题栏名字
     */
    private TextView titleName;
    private ImageView backImageView;
    private String title = "";//标题栏的名字
    private PullToRefreshListView pListView;
    private MyHistoryAdapter adapter;
    /**
     * Replaced on each successful load; the click handler reads from it, so it must hold the same
     * rows the adapter shows.
     */
    private List<History> arrayList;
    private TextView tView;//文字提示无搜索历史
    private MyProgressDialog dialog;
    private String uid = "";
    private String url = "";

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen comes to the front, including right after onCreate, so
        // initView has already set up the list and dialog the callbacks use.
        getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myhistory);
        title = getIntent().getStringExtra("title");
        uid = getIntent().getStringExtra("uid");
        initView();
    }

    private void initView() {
        titleName = (TextView) findViewById(R.id.textTitleName);
        backImageView = (ImageView) findViewById(R.id.imageTitleBack);
        titleName.setText(title);
        backImageView.setVisibility(View.VISIBLE);

        pListView = (PullToRefreshListView) findViewById(R.id.pullListView);
        pListView.setScrollbarFadingEnabled(true);//滚动条不滚动时淡出
        // BOTH enables pull-down and pull-up. Both call getData, which reloads the whole list
        // rather than adding a page.
        pListView.setMode(PullToRefreshBase.Mode.BOTH);
        pListView.setOnRefreshListener(listener2);
        tView = (TextView) findViewById(R.id.textView);
        pListView.setOnItemClickListener(onItemClickListener);
        pListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");// 上拉时显示的提示
        // One dialog is reused across loads; it is shown in onStart and closed on every outcome.
        dialog = new MyProgressDialog(AllHistoryActivity.this, "正在加载");
    }

    /*
    获取相关搜索记录数据
     */
    public void getData() {
        BaseService service = new BaseService(AllHistoryActivity.this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        service.executePostRequest("index.php/Home/Admin/everyOne", params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                dialog.showProgressDialog();

            }

            @SuppressWarnings("static-access")
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("hpp", "所有的搜索记录" + responseInfo.result);
                // An empty reply shows the no-records text. Parsing "" below then throws
                // JSONException, whose catch closes the dialog and ends the refresh.
                if (responseInfo.result.isEmpty()) {
                    tView.setVisibility(View.VISIBLE);
                    tView.setText("暂无搜索记录");
                }

                try {
                    // org.json first checks that the reply is an array; fastjson then maps it to
                    // History objects.
                    JSONArray jsonArray = new JSONArray(responseInfo.result);
                    arrayList = new ArrayList<History>();
                    arrayList.clear();
                    arrayList = JSON.parseArray(jsonArray.toString(), History.class);

                    dialog.closeProgressDialog();
                    // The hint shows only for an empty list: a reply of [] gives zero rows and the
                    // hint.
                    tView.setVisibility(arrayList.isEmpty() ? View.VISIBLE : View.GONE);
                    tView.setText("暂无搜索记录");
                    pListView.setVisibility(View.VISIBLE);
                    // A new adapter is built on each load, so the list and arrayList always hold
                    // the same data for the click handler.
                    adapter = new MyHistoryAdapter(AllHistoryActivity.this, arrayList);
                    pListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    pListView.onRefreshComplete();
                    dialog.closeProgressDialog();

                } catch (JSONException e) {
                    dialog.closeProgressDialog();
                    pListView.onRefreshComplete();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.closeProgressDialog();
                pListView.onRefreshComplete();
            }
        });
    }

    /**
     * 刷新的监听  下拉刷新和上拉加载都重新获取数据
     */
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
    /**
     * listview监听
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

            MyDialogTool.showCustomDialog(AllHistoryActivity.this, "是否屏蔽该词", "屏蔽", "取消",
                    new MyDialogTool.DialogCallBack() {

                        @Override
                        public void setOnConfrimListener() {
                            // Subtracting 1 maps the list position to the arrayList index:
                            // position 1 reads element 0.
                            String content = arrayList.get(position - 1).getContent()
                                    .toString();
                            send(content);
                        }

                        @Override
                        public void setOnCancelListener() {
                        }
                    });

        }
    };

    /*
    屏蔽搜索词
     */
    public void send(String content) {
        BaseService service = new BaseService(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("content", content);
        service.executePostRequest("index.php/Home/Admin/forbiddenVocabulary", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("hpp", "屏蔽词" + responseInfo.result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                    String state = jsonObject.getString("state");
                    // State "0" is treated as blocked, and any other value reports failure. A
                    // reply that is not JSON only prints the stack trace, so the user sees no
                    // message.
                    if (state.equals("0")) {
                        showlog("已屏蔽该词");

                    } else {
                        showlog("屏蔽失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure shows the app's generic error string.
                showlog(getResources().getString(R.string.error));

            }
        });
    }
}
