/*
 * Entry screen with two modes, chosen by the launching intent's action. A launcher start
 * (ACTION_MAIN) goes straight to HomeActivity if a uid is saved; otherwise it posts to Info.url
 * with no parameters to get a guest account. Any other start shows the phone form, which posts the
 * phone and the current uid to Info.login. Both requests go through send, whose success handler
 * stores the returned profile with saveUser and then calls toHome; a network or JSON error only
 * shows a toast.
 */
package com.dalrivo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrivo.utils.BaseService;
import com.dalrivo.utils.Cfg;
import com.dalrivo.utils.Info;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页：从桌面启动时进入主页（无账号则以游客身份登录）；从应用内打开时用手机号登录
 */
public class LogoActivity extends BaseActivity {
	/**
	 * Phone input, assigned only in the non-launcher branch.
	 */
	private EditText phoneEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo);
		if (Intent.ACTION_MAIN.equals(getIntent().getAction())) {
			// An empty saved uid means no account exists yet, so a guest account is requested.
			if (Cfg.loadStr(this, "uid", "").isEmpty()) {
				send(Info.url, null, false);
			} else {
				toHome();
			}
		} else {
			// The form widgets stay hidden until this branch reveals them.
			findViewById(R.id.ll).setVisibility(View.VISIBLE);
			findViewById(R.id.imageTitleBack).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.textTitleName)).setText("登录");
			phoneEdit = (EditText) findViewById(R.id.phone);
			findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String phone = phoneEdit.getText().toString().trim();
					if (phone.isEmpty()) {
						showlog("请输入手机号");
						return;
					}
					RequestParams params = new RequestParams();
					params.addBodyParameter("phone", phone);
					// Sends the current uid, or an empty string if none is saved, alongside the
					// phone.
					params.addBodyParameter("uid", Cfg.loadStr(LogoActivity.this, "uid", ""));
					send(Info.login, params, true);
				}
			});
		}
	}

	// 游客登录（params为空）或手机号登录，保存用户后进入主页
	private void send(String url, RequestParams params, final boolean isLogin) {
		// isLogin is final so the anonymous callback can read it.
		new BaseService(this).executePostRequest(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// saveUser must finish before toHome; a missing uid throws JSONException, so
					// the user stays on this screen and sees the error toast.
					saveUser(new JSONObject(responseInfo.result), isLogin);
					toHome();
				} catch (JSONException e) {
					showlog(getString(R.string.error));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showlog(getString(R.string.error));
			}
		});
	}

	/**
	 * The uid is mandatory: getString throws if the field is absent, and in that case nothing is
	 * saved.
	 */
	private void saveUser(JSONObject json, boolean isLogin) throws JSONException {
		Cfg.saveStr(this, "uid", json.getString("uid"));
		// Each pair is {local Cfg key, server JSON field}; for example, the server's "head" is
		// stored as "image" and its "url" as "web".
		String[][] keys = { { "password", "password" }, { "token", "token" }, { "name", "name" },
				{ "image", "head" }, { "sex", "sex" }, { "sign", "signature" }, { "qq", "qq" },
				{ "weichat", "wechat" }, { "weibo", "weibo" }, { "phone", "phone" }, { "web", "url" } };
		for (String[] key : keys) {
			// A missing field is stored as an empty string and overwrites any older value.
			Cfg.saveStr(this, key[0], json.optString(key[1], ""));
		}
		// true for a phone login, false for a guest account.
		Cfg.saveBool(this, "isLogin", isLogin);
	}

	private void toHome() {
		Intent intent = new Intent(this, HomeActivity.class);
		// CLEAR_TOP removes activities above an existing HomeActivity, and finish drops this
		// screen so Back can't return to it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
