/*
 * Shows a user's profile card, either the signed-in user's own or another user's named by the
 * "fuid" intent extra, and lets the viewer follow, chat, call, open a web link, report or block.
 * onCreate reads the extras plus the stored uid, password and forbidden flag, binds the views,
 * then posts two requests to the same userinfo endpoint: send4 reads the follow state into
 * overLookByMe and send fills the profile through getJson. Every onResume posts a visit record
 * through send3. Chat and follow taps first ask bindphone for the viewer's own phone state in
 * send2, which then routes to login, chat, send5 or send6, and the title icon opens a popup whose
 * rows share onClick.
 */
package com.dalrivo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrivo.BaseActivity;
import com.dalrivo.LogoActivity;
import com.dalrivo.R;
import com.dalrivo.utils.BaseService;
import com.dalrivo.utils.Cfg;
import com.dalrivo.utils.MyDialogTool;
import com.dalrivo.utils.UtilsTool;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import io.rong.imkit.RongIM;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息，公共个人信息
 */
@SuppressLint("ResourceAsColor")
public class MyCardActivity extends BaseActivity implements OnClickListener {
	/** 请求码 */
	private int requestCode = 0;
	/** 微信 */
	private String weiChat = "";
	/** QQ */
	private String qq = "";
	/** 微博 */
	private String weibo = "";
	/** 手机号 */
	private String phone = "";
	/** 积分 */
	private String points = "";
	/** 个人网址 */
	private String web = "";
	/** 昵称 */
	private String name = "";
	/** 朋友id */
	private String fuid;
	/** 本人id */
	private String uid;
	/** 朋友昵称 */
	private String fname = "";
	/** 弹出框 */
	private PopupWindow popupWindow;
	private ImageView imageView;
	/** 大头贴 */
	private ImageView imageView2;
	/** 性别 */
	private ImageView sex_iv;
	/** 关注图标 */
	private ImageView iv2;
	/** 签名 */
	private String sign = "";
	/** 举报 */
	private LinearLayout tv_report;
	/** 取消 */
	private LinearLayout tv_cancel;
	/** 查看个人历史记录 */
	private TextView tv_history;
	/** 提示框 */
	private AlertDialog mDialog;
	/** 标题左边的 */
	private TextView titleLeft;
	/** 手机绑定状态 */
	private String bindState = "";
	/** 手机状态 */
	private String state = "";
	/** 是否关注对方 */
	private String overLookByMe = "";
	/** 本人手机状态 */
	private String myPhoneState = "";
	/** 用户权限，为3时可屏蔽和查看所有搜索记录 */
	private String forbidden = "";
	/** 屏蔽该好友 */
	private LinearLayout pingbi;
	/** 所有搜索记录 */
	private LinearLayout history;
	/** 关注 */
	private RelativeLayout overLook;
	/** 发送文字 */
	private RelativeLayout chat;
	/** title上的快速获取好友关注状态 */
	private TextView tv1;
	/** 返回键 */
	private ImageView backImage;
	/** 搜索记录的布局 */
	private RelativeLayout layout;
	/** 标签 */
	private TextView tv_name, tv_sign, tv_weiChat, tv_qq, tv_weibo, tv_phone,
			tv_points, tv_web;
	/**
	 * Stored login password read in onCreate and sent as a body parameter with most requests
	 * below.
	 */
	private String password = "";
	/**
	 * Sex code from the server, where "M" and "W" are the values tested; it stays empty until
	 * getJson runs, so a history tap before the reply arrives puts no title extra on the intent.
	 */
	private String sex = "";
	/**
	 * Title-bar icon that opens the report popup; getJson hides it when the card is the viewer's
	 * own.
	 */
	private ImageView titleImageView;
	/**
	 * Layout that getJson hides on the viewer's own card and shows on anyone else's.
	 */
	private LinearLayout rLayout;

	/**
	 * initView must run before send4 and send, because their callbacks write straight into the
	 * views it looks up; the two replies may arrive in either order, since they touch different
	 * fields and views.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycard);
		requestCode = getIntent().getIntExtra("request", 0);
		fuid = getIntent().getStringExtra("fuid");
		fname = getIntent().getStringExtra("fname");
		// With no stored user the default is an empty uid, which then never equals fuid, so the
		// card is treated as someone else's.
		uid = Cfg.loadStr(MyCardActivity.this, "uid", "");
		password = Cfg.loadStr(getApplicationContext(), "password", "");
		forbidden = Cfg
				.loadStr(getApplicationContext(), "forbidden", "");
		initView();
		send4();
		send();
	}

	/**
	 * onResume also runs right after onCreate, so a visit is recorded on the first display and
	 * again on every return to this screen.
	 */
	protected void onResume() {
		super.onResume();
		send3();
	}

	/**
	 * 初始化
	 */
	@SuppressLint("NewApi")
	private void initView() {
		imageView = (ImageView) findViewById(R.id.card_image);
		imageView2 = (ImageView) findViewById(R.id.card_image2);
		sex_iv = (ImageView) findViewById(R.id.card_iv);
		tv1 = (TextView) findViewById(R.id.text1);
		iv2 = (ImageView) findViewById(R.id.iv2);
		titleImageView = (ImageView) findViewById(R.id.imaget);
		tv_name = (TextView) findViewById(R.id.card_name);
		tv_sign = (TextView) findViewById(R.id.card_sign);
		tv_weiChat = (TextView) findViewById(R.id.card_weixin);
		tv_qq = (TextView) findViewById(R.id.card_qq);
		tv_weibo = (TextView) findViewById(R.id.card_weibo);
		tv_phone = (TextView) findViewById(R.id.card_phone);
		tv_points = (TextView) findViewById(R.id.card_points);
		tv_web = (TextView) findViewById(R.id.card_web);
		chat = (RelativeLayout) findViewById(R.id.chat);
		overLook = (RelativeLayout) findViewById(R.id.overlook);
		backImage = (ImageView) findViewById(R.id.imageTitleBack);
		backImage.setVisibility(View.VISIBLE);
		layout = (RelativeLayout) findViewById(R.id.rl10);
		rLayout = (LinearLayout) findViewById(R.id.rl11);
		tv_history = (TextView) findViewById(R.id.tv_history1);
		// The phone and web labels route to onClick, which acts only when the label has text.
		imageView.setOnClickListener(this);
		tv_phone.setOnClickListener(this);
		tv_web.setOnClickListener(this);
		// send2 uses its flag to choose the action after the phone-state check: "1" starts a chat
		// and "0" toggles the follow.
		chat.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				send2("1");
			}
		});

		overLook.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				send2("0");
			}
		});
		// The title pronoun is chosen only for sex "M" or "W"; any other value leaves the title
		// extra unset.
		layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MyCardActivity.this,
						MyHistoryActivity.class);
				if (sex.equals("M")) {
					if (uid.equals(fuid)) {
						intent.putExtra("title", "我的搜索记录");
					} else {
						intent.putExtra("title", "他的搜索记录");
					}
				} else {
					if (sex.equals("W")) {
						if (uid.equals(fuid)) {
							intent.putExtra("title", "我的搜索记录");
						} else {
							intent.putExtra("title", "她的搜索记录");
						}

					}
				}
				// Both branches pass the viewed user's id, because when fuid equals uid the two
				// strings are the same.
				if (fuid.equals(uid)) {
					intent.putExtra("uid", uid);
				} else {
					intent.putExtra("uid", fuid);
				}
				startActivity(intent);
			}
		});
		titleImageView.setOnClickListener(this);
	}

	/**
	 * 获取个人资料信息
	 */
	public void send() {
		BaseService service = new BaseService(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("password", password);
		params.addBodyParameter("fuid", fuid);
		params.addBodyParameter("uid", uid);
		service.executePostRequest("index.php/User/Login/userinfo",
				params, new RequestCallBack<String>() {
					public void onStart() {
						super.onStart();
					}

					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("hpp", "对方信息" + responseInfo.result);
						getJson(responseInfo.result);
					}

					public void onFailure(HttpException error, String msg) {
						showlog(getString(R.string.error));
					}

				});
	}

	/**
	 * 解析个人信息接口数据
	 */
	public void getJson(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			// The avatar URL is the host string resource followed by the relative "head" path from
			// the reply.
			UtilsTool.imageload(this, imageView2, getString(R.string.host)
					+ jsonObject.getString("head"));
			name = jsonObject.getString("name").toString();
			sign = jsonObject.getString("signature").toString();
			weiChat = jsonObject.getString("wechat").toString();
			qq = jsonObject.getString("qq").toString();
			weibo = jsonObject.getString("weibo").toString();
			phone = jsonObject.getString("phone").toString();
			points = jsonObject.getString("points").toString();
			web = jsonObject.getString("url").toString();
			bindState = jsonObject.getString("bindState");
			sex = jsonObject.getString("sex");
			if (name.isEmpty()) {
				tv_name.setText("");
			} else {
				tv_name.setText(name);
			}
			// The "null" comparison exists because org.json's getString turns a JSON null into the
			// text "null", which would otherwise be displayed.
			if (sign.isEmpty() || sign.equals("null") || sign == null) {
				tv_sign.setText("暂无签名");
			} else {
				tv_sign.setText(sign);
			}
			if (weiChat.isEmpty() || weiChat.equals("null") || weiChat == null) {
				tv_weiChat.setText("");
			} else {
				tv_weiChat.setText(weiChat);
			}
			if (qq.isEmpty() || qq.equals("null") || qq == null) {
				tv_qq.setText("");
			} else {
				tv_qq.setText(qq);
			}
			if (weibo.isEmpty() || weibo.equals("null") || weibo == null) {
				tv_weibo.setText("");
			} else {
				tv_weibo.setText(weibo);
			}
			if (phone.isEmpty() || phone.equals("null") || phone == null) {
				tv_phone.setText("");
			} else {
				tv_phone.setText(phone);
			}
			if (points.isEmpty() || points.equals("null") || points == null) {
				tv_points.setText("");
			} else {
				// Points get a unit suffix, so a value of "120" is shown as "120积分".
				tv_points.setText(points + "积分");
			}
			if (web.isEmpty() || web.equals("null") || web == null) {
				tv_web.setText("");
			} else {
				tv_web.setText(web);
			}

			// On another user's card the history label uses the male pronoun only for "M"; every
			// other value, including "W" and unknown codes, gets the female one.
			if (fuid.equals(uid)) {
				titleImageView.setVisibility(View.GONE);
				rLayout.setVisibility(View.GONE);
				tv_history.setText("我的搜索记录");
			} else {
				titleImageView.setVisibility(View.VISIBLE);
				rLayout.setVisibility(View.VISIBLE);
				if (sex.equals("M")) {
					tv_history.setText("他的搜索记录");
				} else {
					tv_history.setText("她的搜索记录");
				}
			}
			// Any non-empty sex other than "M" gets the girl icon, while an empty or "null" value
			// only logs and leaves the icon unset.
			if (sex == null || sex.equals("null") || sex.isEmpty()) {
				Log.e("hpp", "性别错误");
			} else {
				if (sex.equals("M")) {
					sex_iv.setBackgroundResource(R.drawable.sex_boy);
				} else {
					sex_iv.setBackgroundResource(R.drawable.sex_girl);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 信息点击接口
	 */
	public void send2(final String flag) {
		BaseService service = new BaseService(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("password", password);
		params.addBodyParameter("uid", uid);
		service.executePostRequest("index.php/User/Login/bindphone",
				params, new RequestCallBack<String>() {
					public void onStart() {
						super.onStart();
					}

					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("hpp", "自己的信息" + responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// This local variable holds the viewer's state for this reply only;
							// the field of the same name is not changed.
							String myPhoneState = jsonObject.getString("state");
							if (flag.equals("1")) {
								if (myPhoneState.equals("1")) {
									Intent intent = new Intent(
											MyCardActivity.this,
											LogoActivity.class);
									startActivity(intent);
								} else if (myPhoneState.equals("0")) {
									if (bindState.equals("1")) {
										showlog("您的度友未绑定手机号，不能聊天");
									} else if (bindState.equals("0")) {
										// The chat target is fuid and its title is the name
										// getJson stored, which stays empty if the profile reply
										// has not arrived yet.
										if (RongIM.getInstance() != null) {
											RongIM.getInstance()
													.startPrivateChat(
															MyCardActivity.this,
															fuid, name);
										}
									}
								}
							} else if (flag.equals("0")) {

								if (myPhoneState.equals("1")) {
									Intent intent = new Intent(
											MyCardActivity.this,
											LogoActivity.class);
									startActivity(intent);
								} else {
									// overLookByMe is empty until send4 answers, so a follow tap
									// before then matches neither branch and sends nothing.
									if (overLookByMe.equals("0")) {
										send5();
									} else if (overLookByMe.equals("1")) {
										send6();
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					public void onFailure(HttpException error, String msg) {
						showlog(getString(R.string.error));
					}
				});
	}

	/**
	 * 记住我来过接口
	 */
	public void send3() {
		BaseService service = new BaseService(this);
		RequestParams params = new RequestParams();
		uid = Cfg.loadStr(MyCardActivity.this, "uid", "");
		String password = Cfg.loadStr(getApplicationContext(), "password",
				"");
		params.addBodyParameter("password", password);
		params.addBodyParameter("pid", fuid);
		params.addBodyParameter("uid", uid);
		service.executePostRequest("index.php/User/Message/lookme", params,
				new RequestCallBack<String>() {
					public void onStart() {
						super.onStart();
					}

					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("hpp", "信息" + responseInfo.result);

					}

					public void onFailure(HttpException error, String msg) {
						showlog(getResources().getString(R.string.error));

					}
				});
	}

	/**
	 * 获取对方的关注状态
	 */
	public void send4() {
		BaseService service = new BaseService(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("fuid", fuid);
		params.addBodyParameter("password", password);
		service.executePostRequest("index.php/User/Login/userinfo",
				params, new RequestCallBack<String>() {
					public void onStart() {
						super.onStart();
					}

					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("hpp", "获取对方的关注状态" + responseInfo.result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							overLookByMe = jsonObject.getString("state");
							if (overLookByMe.equals("1")) {
								tv1.setText("已关注");
								iv2.setBackgroundResource(R.drawable.loved_heart);
							} else if (overLookByMe.equals("0")) {
								tv1.setText("关注");
								iv2.setBackgroundResource(R.drawable.love_heart);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					public void onFailure(HttpException error, String msg) {
						showlog(getResources().getString(R.string.error));

					}
				});
	}

	/**
	 * 添加关注接口
	 */
	public void send5() {
		BaseService service = new BaseService(this);
		String uid = Cfg.loadStr(MyCardActivity.this, "uid", "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("fuid", fuid);
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("password", password);
		service.executePostRequest("index.php/User/Message/afriend", params,
				new RequestCallBack<String>() {
					public void onStart() {
						super.onStart();
					}

					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("hpp", "关注度友" + responseInfo.result);
						tv1.setText("已关注");
						iv2.setBackgroundResource(R.drawable.loved_heart);
						overLookByMe = "1";
					}

					public void onFailure(HttpException error, String msg) {
						showlog(getResources().getString(R.string.error));
					}
				});
	}

	/**
	 * 取消关注接口
	 */
	public void send6() {
		BaseService service = new BaseService(this);
		String uid = Cfg.loadStr(MyCardActivity.this, "uid", "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("password", password);
		params.addBodyParameter("fuid", fuid);
		params.addBodyParameter("uid", uid);
		service.executePostRequest("index.php/User/Message/ufriend", params,
				new RequestCallBack<String>() {
					public void onStart() {
						super.onStart();
					}

					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("hpp", "取消关注度友" + responseInfo.result);
						tv1.setText("关注");
						iv2.setBackgroundResource(R.drawable.love_heart);
						overLookByMe = "0";

					}

					public void onFailure(HttpException error, String msg) {
						showlog(getResources().getString(R.string.error));
					}
				});
	}

	/**
	 * 弹出框显示
	 */
	private void showPop(View v) {

		View pop_view = View.inflate(MyCardActivity.this,
				R.layout.dialog_report, null);
		popupWindow = new PopupWindow(pop_view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable());
		popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		tv_report = (LinearLayout) pop_view.findViewById(R.id.tv_report);
		tv_cancel = (LinearLayout) pop_view.findViewById(R.id.tv_cancel);
		pingbi = (LinearLayout) pop_view.findViewById(R.id.tv_pingbi);
		history = (LinearLayout) pop_view.findViewById(R.id.tv_history);
		if (forbidden.equals("3")) {
			pingbi.setVisibility(View.VISIBLE);
			history.setVisibility(View.VISIBLE);
		} else {
			pingbi.setVisibility(View.GONE);
			history.setVisibility(View.GONE);
		}

		tv_report.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		pingbi.setOnClickListener(this);
		history.setOnClickListener(this);
	}

	/**
	 * The popup cases call popupWindow.dismiss(), and those rows exist only after showPop has
	 * created popupWindow, so they always find it set.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_pingbi:
			send7();
			popupWindow.dismiss();
			break;
		case R.id.tv_history:
			Intent intent3 = new Intent(MyCardActivity.this,
					AllHistoryActivity.class);
			// The viewed user's id is always sent as "uid" here, even on the viewer's own card,
			// where it equals the viewer's id.
			intent3.putExtra("uid", fuid);
			if (sex.equals("M")) {
				if (uid.equals(fuid)) {
					intent3.putExtra("title", "我的所有搜索记录");
				} else {
					intent3.putExtra("title", "他的所有搜索记录");
				}
			} else {
				if (sex.equals("W")) {
					if (uid.equals(fuid)) {
						intent3.putExtra("title", "我的所有搜索记录");
					} else {
						intent3.putExtra("title", "她的所有搜索记录");
					}
				}

			}
			startActivity(intent3);
			popupWindow.dismiss();
			break;

		case R.id.card_phone:
			// An empty label means getJson found no usable number, so no dialog opens.
			if (!(tv_phone.getText().toString().isEmpty())
					&& !(tv_phone.getText().toString().equals(""))) {
				MyDialog(tv_phone.getText().toString());
			}
			break;
		case R.id.card_web:
			final String strURI = tv_web.getText().toString();
			if (!(tv_web.getText().toString().isEmpty())
					&& !(tv_web.getText().toString().equals(""))) {
				if (URLUtil.isNetworkUrl(strURI)) {
					Intent intent4 = new Intent(Intent.ACTION_VIEW,
							Uri.parse(strURI));
					startActivity(intent4);
				} else {
					showlog("您的网址不正确");
				}
			}
			break;
		case R.id.imaget:
			showPop(v);
			break;
		case R.id.tv_report:
			Intent intent = new Intent(MyCardActivity.this,
					ReportActivity.class);
			intent.putExtra("fuid", fuid);
			startActivity(intent);
			popupWindow.dismiss();
			break;
		case R.id.tv_cancel:
			popupWindow.dismiss();
			break;
		}
	}

	/**
	 * 拨打号码
	 */
	private void MyDialog(final String phone) {
		String title = getString(R.string.contact_text_tip);
		String[] items = { phone };
		MyDialogTool.showCustomDialo(this, title, items,
				new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + phone));
						startActivity(intent);
					}
				});
	}

	/**
	 * 屏蔽接口
	 */
	public void send7() {
		BaseService service = new BaseService(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("password", password);
		uid = Cfg.loadStr(MyCardActivity.this, "uid", "");
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("fuid", fuid);
		service.executePostRequest("index.php/Home/Admin/forbiddenUser",
				params, new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("hpp", "屏蔽信息" + responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							if (jsonObject.getString("state").equals("0")) {
								showlog("已屏蔽此人");
							} else {
								showlog("屏蔽失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					public void onFailure(HttpException error, String msg) {
						showlog(getResources().getString(R.string.error));
					}
				});
	}
}
