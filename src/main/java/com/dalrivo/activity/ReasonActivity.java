/*
 * Sends a report about another user. fuid and sort arrive in the launching intent. When the submit
 * text in the title bar is tapped, send posts them with the signed-in uid, the stored password and
 * the typed reason. A parsed reply closes the screen whatever its state, while a parse error or
 * HTTP failure leaves it open so the user can submit again.
 */
package com.dalrivo.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrivo.BaseActivity;
import com.dalrivo.R;
import com.dalrivo.utils.AppManager;
import com.dalrivo.utils.BaseService;
import com.dalrivo.utils.Cfg;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ReasonActivity extends BaseActivity {
	private ImageView imageView;
	private TextView tv_right;
	private EditText editText;
	/**
	 * fuid and sort are sent unchanged as the fuid and class parameters; reason is refilled from
	 * the input field on every send.
	 */
	private String fuid = "", sort = "", reason = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reason);
		fuid = getIntent().getStringExtra("fuid");
		sort = getIntent().getStringExtra("sort");
		initView();
	}

	private void initView() {
		tv_right = (TextView) findViewById(R.id.textTitleRight2);
		imageView = (ImageView) findViewById(R.id.imageTitleBack);
		editText = (EditText) findViewById(R.id.reason);
		imageView.setVisibility(View.VISIBLE);
		tv_right.setText("提交");
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	public void send() {
		// 提交时读取用户填写的理由，未填写时使用默认值
		reason = editText.getText().toString();
		if (reason.isEmpty()) {
			reason = "1";
		}
		BaseService service = new BaseService(this);
		// uid is read through this activity's context and password through the application
		// context; both come from Cfg and fall back to an empty string.
		String uid = Cfg.loadStr(this, "uid", "");
		RequestParams params = new RequestParams();
		String password = Cfg.loadStr(getApplicationContext(), "password", "");
		params.addBodyParameter("password", password);
		params.addBodyParameter("fuid", fuid);
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("hreport_content", reason);
		params.addBodyParameter("class", sort);
		service.executePostRequest("index.php/User/Message/reportuser", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("hpp", "举报" + responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// A state of "0" counts as success and any other value as failure; a
							// reply without a state key throws and lands in the catch.
							if (jsonObject.getString("state").equals("0")) {
								showlog("举报成功");
							} else {
								showlog("举报失败");
							}
							AppManager.getAppManager().finishActivity(
									ReasonActivity.this);
						} catch (JSONException e1) {
							e1.printStackTrace();
							showlog(getString(R.string.error));
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The screen stays open here, keeping the typed reason for another
						// attempt.
						showlog(getResources().getString(R.string.error));
					}

				});
	}
}
