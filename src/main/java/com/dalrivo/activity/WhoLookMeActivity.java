/*
 * Shows the people who viewed the current user's profile. The list is fetched from the server when
 * the screen opens and again on every pull in either direction. onCreate sets up the views and
 * then calls getData, which posts the saved uid and password to the look endpoint. On success it
 * parses the JSON array into WhoLookme objects and gives a fresh WhoLookMeAdapter to the
 * pull-to-refresh list. arrayList is shared with the click listener, which reads the tapped
 * visitor from it and opens MyCardActivity for that person.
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
import com.dalrivo.adapter.WhoLookMeAdapter;
import com.dalrivo.modle.WhoLookme;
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

/***
 * 谁看了我
 *
 */
public class WhoLookMeActivity extends BaseActivity{

	private ImageView	imageView;
	private TextView	textTitle;
	private TextView	tv;
	private PullToRefreshListView pListView;
	private WhoLookMeAdapter adapter;
	private List<WhoLookme> arrayList;
	private MyProgressDialog dialog;
	private TextView leftTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myhistory);
		// initView must run before getData, because the request callbacks use dialog, tv and
		// pListView.
		initView();
		getData();
	}
	private void initView() {

		textTitle = (TextView) findViewById(R.id.textTitleName);
		textTitle.setText("谁看过我");
		imageView = (ImageView) findViewById(R.id.imageTitleBack);
		dialog=new MyProgressDialog(WhoLookMeActivity.this, "正在加载");
		imageView.setVisibility(View.VISIBLE);
		tv = (TextView) findViewById(R.id.textView);
		pListView = (PullToRefreshListView) findViewById(R.id.pullListView);
		pListView.setScrollbarFadingEnabled(true);
		// BOTH enables pulling down and pulling up, and both gestures call getData, so either one
		// reloads the whole list rather than appending more rows.
		pListView.setMode(PullToRefreshBase.Mode.BOTH);
		pListView.setOnRefreshListener(listener2);
		pListView.setOnItemClickListener(clickListener);
		//上拉加载的提示
		pListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
		
	}
	
	//列表的刷新监听
	PullToRefreshBase.OnRefreshListener2<ListView> listener2=new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 下拉刷新
			getData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			getData();
		}
	};
	//列表中每条项目的点击事件
	AdapterView.OnItemClickListener clickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			//点击看别人的名片
			
			Intent intent=new Intent(WhoLookMeActivity.this, MyCardActivity.class);
			intent.putExtra("request", 1);
			// The position is treated as one past the data index: a tap at position 1 reads
			// arrayList entry 0.
			intent.putExtra("fuid", arrayList.get(position-1).getUid());
			intent.putExtra("fname", arrayList.get(position-1).getName());
			intent.putExtra("image", arrayList.get(position-1).getHead());
			startActivity(intent);
			
		}
	};
	/*
	 * 读取数据
	 */
	public void getData(){
		BaseService service = new BaseService(this);
		// Both values are read from Cfg with an empty-string fallback and sent as POST body
		// fields.
		String uid = Cfg.loadStr(this, "uid", "");
		RequestParams params=new RequestParams();
		String password = Cfg.loadStr(getApplicationContext(),"password", "");//登陆用户的密码
		params.addBodyParameter("password",password);//用户的密码
		params.addBodyParameter("uid", uid);
		service.executePostRequest("index.php/User/Message/look",params,new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				dialog.showProgressDialog();
			}
			@Override
			public void onSuccess(ResponseInfo<String>responseInfo) {
				Log.e("hpp", "谁看过我"+responseInfo.result);
				// A new list is assigned before parsing, so once this runs the click listener no
				// longer sees the previous response's items.
				arrayList = new ArrayList<WhoLookme>();
				try {
					// A body that is the literal text "null" is treated as no visitors: the list
					// is hidden and the empty-state text is shown.
					if(responseInfo.result.equals("null")){
						tv.setVisibility(View.VISIBLE);
						pListView.setVisibility(View.GONE);
						tv.setText("暂无度友来过");
						pListView.onRefreshComplete();
						dialog.closeProgressDialog();
					}else{
						tv.setVisibility(View.GONE);
						pListView.setVisibility(View.VISIBLE);
						JSONArray array=new JSONArray(responseInfo.result);
						arrayList.clear();
						// org.json validates the text first, and malformed input throws
						// JSONException into the catch below, which shows the same empty state;
						// fastjson then maps each element onto a WhoLookme.
						arrayList = JSON.parseArray(array.toString(), WhoLookme.class);
						adapter = new WhoLookMeAdapter(WhoLookMeActivity.this,arrayList);
						pListView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						//结束刷新
						pListView.onRefreshComplete();
						dialog.closeProgressDialog();
					}
				} catch (JSONException e) {
					dialog.closeProgressDialog();
					pListView.onRefreshComplete();
					tv.setVisibility(View.VISIBLE);
					pListView.setVisibility(View.GONE);
					tv.setText("暂无度友来过");
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// On a network failure the previous list stays on screen; only the spinner and the
				// refresh indicator are stopped.
				dialog.closeProgressDialog();
				pListView.onRefreshComplete();
			}
		});
	}
}
