/*
 * Hosts the main screen: four fragment tabs with icon-and-label indicators, a chat connection, and
 * user lookups for the chat screens. onCreate registers this activity as the RongIM user-info
 * provider, builds the tabs, loads the stored login values from Cfg and then connects with the
 * saved token. onResume re-sends an admin-status check each time the screen returns. getUser and
 * getUserInfo share the map cache: lookups start a server request that fills it later, and repeat
 * lookups for the same id are answered from it. The back key needs two presses within two seconds
 * to exit the app.
 */
package com.dalrivo;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrivo.fragment.MeFragment;
import com.dalrivo.fragment.SearchFragment;
import com.dalrivo.fragment.TalkFragment;
import com.dalrivo.fragment.TopFragment;
import com.dalrivo.interfaces.WatcherListener;
import com.dalrivo.modle.Model;
import com.dalrivo.utils.AppManager;
import com.dalrivo.utils.BaseService;
import com.dalrivo.utils.Cfg;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 */
@SuppressLint("InflateParams")
public class HomeActivity extends BaseActivity implements
		WatcherListener,RongIM.UserInfoProvider {
	private FrameLayout frameLayout;
	private ArrayList<Fragment> fragmentList;
	private TextView titleTextView;
	private ImageView imageView;
	private FragmentTabHost mTabHost;
	private boolean isFirst = true;
	/**
	 * Start empty and are replaced by initData with values read from Cfg during onCreate.
	 */
	private String token = "";
	private String image = "";
	private String uname = "";
	private String uid = "";
	/**
	 * Chat user records keyed by uid, filled by getUser's callback and read by getUserInfo; a
	 * repeated uid overwrites the earlier entry.
	 */
	private Map<String, UserInfo> map = new HashMap<String, UserInfo>();

	/**
	 * The three arrays are matched by index: tab i uses fragmentArray[i], mImageViewArray[i] and
	 * mTextviewArray[i], so they must keep the same length and order.
	 */
	@SuppressWarnings("deprecation")
	private Class fragmentArray[] = { SearchFragment.class, TalkFragment.class,
			TopFragment.class, MeFragment.class };

	// 控制选中状态的
	public int[] mImageViewArray = { R.drawable.search_selector,
			R.drawable.talk_selector, R.drawable.top_selector,
			R.drawable.me_selector };
	// 界面上的文字
	private String mTextviewArray[] = { "搜索", "会话", "排行", "我" };
	@Override
	protected void onResume() {
		super.onResume();
		// onCreate has already run initData, so uid is loaded before this request is built.
		send();
	}
	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Registered before connecting, so the chat UI resolves user ids through getUserInfo
		// below.
		RongIM.setUserInfoProvider(this, true);
		AppManager.getAppManager().addActivity(this);
		MyApplication.getInstance().watched.add(this);
		initTab();
		initData();
		// The token is read again here and passed straight to connect.
		token = Cfg.loadStr(this, "token", "");
		connect(token);
	}

	private void initData() {
		token = Cfg.loadStr(this, "token", "");
		image = Cfg.loadStr(this, "image", "");//头像
		uid = Cfg.loadStr(this, "uid", "");
		uname = Cfg.loadStr(this, "name", "");//姓名
	}

	/**
	 * 初始化Fragmnet
	 */
	public void initTab() {
		frameLayout = (FrameLayout) findViewById(R.id.realtabcontent);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must come before addTab; each tab's fragment is shown inside the realtabcontent
		// container.
		mTabHost.setup(this, getSupportFragmentManager(),
				R.id.realtabcontent);

		for (int i = 0; i < fragmentArray.length; i++) {
			// The label text also serves as the tab's tag.
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i])
					.setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
		}
		mTabHost.setCurrentTab(0);
		mTabHost.getTabWidget().setDividerDrawable(null);
		mTabHost.getTabWidget().setBackgroundColor(Color.TRANSPARENT);
	}

	private View getTabItemView(int index) {
		// Inflated without a parent view, which is why the class suppresses the InflateParams lint
		// warning.
		View view = LayoutInflater.from(this).inflate(
				R.layout.item_maintab_buttons, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(mImageViewArray[index]);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		TextView textView = (TextView) view.findViewById(R.id.textView);
		textView.setText(mTextviewArray[index]);
		return view;
	}

	public void GongTab() {
		mTabHost.setVisibility(View.GONE);
	}

	public void getTab() {
		mTabHost.setVisibility(View.VISIBLE);
	}
	private long exitTime = 0;// 默认值为 0 ，流逝的时间表示间隔为毫秒
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only acts when the fragment back stack is empty; otherwise the default handling runs and
		// the stack can be popped.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)
				&&( getSupportFragmentManager().getBackStackEntryCount() == 0)) {
			// exitTime starts at 0, so the first press always shows the toast. Example: a press at
			// 10000 ms stores 10000; a press at 11500 gives 1500, which is not above 2000, so the
			// app exits. A press at 13000 would instead show the toast again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出系统", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				AppManager.getAppManager().AppExit(HomeActivity.this);
				handled = true;
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	@Override
	public void updateNotify(Object observable) {
	}
	// 聊天拿用户的信息
	@SuppressWarnings("unchecked")
	public void getUser(final String fuid){
		BaseService baseService = new BaseService(this);
		RequestParams params = new RequestParams();
		String password = Cfg.loadStr(getApplicationContext(), "password", "");
		params.addBodyParameter("password", password);
		params.addBodyParameter("fuid", fuid);
		params.addBodyParameter("uid", uid);
		// Sends the stored password, the looked-up fuid and our own uid; the reply is parsed for
		// uid, name and head fields.
		baseService.executePostRequest(
				"index.php/User/Login/userinfo",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("hpp", "所有人信息"+responseInfo.result);
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							String uid = json.getString("uid");
							String name = json.getString("name");
							// The head field is a relative path, prefixed with the host string
							// resource to form the avatar URI.
							String head = getString(R.string.host) + json.getString("head");
							ArrayList<Model> users = new ArrayList<Model>();
							Model model = new Model();
							model.setUid(uid);
							model.setName(name);
							model.setHead(head);
							users.add(model);
							// Our own record is rebuilt from Cfg and cached too, so chat screens
							// can show the current user as well as the peer.
							Model info = new Model();
							String myUid = Cfg.loadStr(HomeActivity.this, "uid", "");
							String myName = Cfg.loadStr(HomeActivity.this, "name", "");
							String myHead = getString(R.string.host) + Cfg.loadStr(HomeActivity.this, "image", "");
							info.setUid(myUid);
							info.setName(myName);
							info.setHead(myHead);
							users.add(info);
							for (int i = 0; i < users.size(); i++) {
								UserInfo user = new UserInfo(users.get(i).getUid(), users.get(i).getName(), Uri.parse(users.get(i).getHead()));
								map.put(users.get(i).getUid(), user);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {}
				});
	}
//	融云连接
	private void connect(String token) {
		// Connects only in the process whose name equals the package name, so other processes of
		// the app skip this call.
		if (getApplicationInfo().packageName.equals(MyApplication.getCurProcessName(getApplicationContext()))) {
			RongIM.connect(token, new RongIMClient.ConnectCallback() {
				/**
				 * Token 错误
				 */
				@Override
				public void onTokenIncorrect() {
					Log.e("hpp", "--onTokenIncorrect");
				}

				/**
				 * 连接融云成功
				 * 
				 * @param userid
				 *            当前 token 对应的用户 id
				 */
				@Override
				public void onSuccess(String userid) {
					Log.e("hpp", "--onSuccess" + userid);
					// The status listener is installed only after a successful connect, and only
					// when the client instance exists.
					if (RongIM.getInstance() != null
							&& RongIM.getInstance().getRongIMClient() != null) {

						/**
						 * 设置连接状态变化的监听器.
						 */
						RongIMClient
								.setConnectionStatusListener(connectionStatusListener);
					}
				}

				/**
				 * 连接融云失败
				 * 
				 * @param errorCode
				 *            错误码
				 */
				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					Log.e("hpp", "--onError" + errorCode);
				}
			});
		}
	}
	@Override
	public UserInfo getUserInfo(String userId) {
		// The request is asynchronous, so on the first lookup for an id the map usually lacks it
		// and the fallback below answers. Once the reply arrives, later lookups for that id are
		// served from the map.
		getUser(userId);
		// When there is no cached entry, the value from RongUserInfoEngine is returned instead.
		return map.containsKey(userId) ? map.get(userId)
				: RongUserInfoEngine.getInstance(this).startEngine(userId);
	}
//	提示被禁言
	public void send() {
		BaseService baseService = new BaseService(this);
		RequestParams params = new RequestParams();
		String password = Cfg.loadStr(getApplicationContext(), "password", "");
		params.addBodyParameter("password", password);
		params.addBodyParameter("uid", uid);
		baseService.executePostRequest(
				"index.php/User/Login/isadmins",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						Log.e("hpp", "管理员信息"+result);
						try {
							JSONObject json = new JSONObject(result);
							String state = json.getString("state");
							// Only state "0" writes "3" under the forbidden key; any other state
							// leaves the stored value as it was.
							if(state.equals("0")){
								Cfg.saveStr(getApplicationContext(), "forbidden", "3");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {}
				});
	}
}
