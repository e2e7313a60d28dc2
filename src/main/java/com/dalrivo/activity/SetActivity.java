/*
 * Shows the settings screen, with the cache size and cache clearing, a button that leads to
 * LogoActivity, and entries for WebActivity2 and AdminActivity. The cache is the xBitmapCache
 * folder from getDiskCacheDir, which getCacheSize and deleteFile both walk one level deep. On
 * open, update computes the size on a background thread and hands the text to mHandler, which sets
 * tv_clean on the main thread. Tapping rl1 deletes the files and recomputes the size directly.
 */
package com.dalrivo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrivo.BaseActivity;
import com.dalrivo.LogoActivity;
import com.dalrivo.R;
import com.dalrivo.utils.AppManager;
import com.dalrivo.utils.Cfg;

import java.io.File;
import java.text.DecimalFormat;

public class SetActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleText, tv_clean, leftText;
	private RelativeLayout rl1, rl6, rl7;
	private LinearLayout ll1, ll3;
	private Button button;
	private ImageView imageView;
	/**
	 * Loaded from Cfg in initView; the button is made visible only when it is true.
	 */
	private Boolean isLogin;
	/**
	 * Loaded in onCreate before initView, which needs it to decide whether rl7 is shown; only the
	 * value "3" shows it.
	 */
	private String forbidden = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		// Registers with AppManager so that the button handler can later close this screen through
		// finishActivity.
		AppManager.getAppManager().addActivity(this);
		forbidden = Cfg.loadStr(getApplicationContext(), "forbidden", "");
		initView();
		rl1.setOnClickListener(this);
		update();
	}

	private void update() {
		// File sizes are summed off the main thread, and the result reaches the UI only through
		// mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);
				Message msg = new Message();
				msg.obj = getCacheSize();
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String data = (String) msg.obj;
			tv_clean.setText(data);
		}
	};

	// 初始化view
	private void initView() {
		titleText = (TextView) findViewById(R.id.textTitleName);
		titleText.setText("设置");
		imageView = (ImageView) findViewById(R.id.imageTitleBack);
		imageView.setVisibility(View.VISIBLE);
		tv_clean = (TextView) findViewById(R.id.tv_clean);
		rl1 = (RelativeLayout) findViewById(R.id.rl1);
		ll3 = (LinearLayout) findViewById(R.id.ll3);
		rl7 = (RelativeLayout) findViewById(R.id.rl7);
		rl6 = (RelativeLayout) findViewById(R.id.rl6);
		button = (Button) findViewById(R.id.button);
		isLogin = Cfg.loadBool(this, "isLogin");
		if (isLogin) {
			button.setVisibility(View.VISIBLE);
		}
		if (forbidden.equals("3")) {
			rl7.setVisibility(View.VISIBLE);
		} else {
			rl7.setVisibility(View.GONE);
		}
		rl7.setOnClickListener(this);
		rl6.setOnClickListener(this);
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rl1:
			deleteFile();
			tv_clean.setText(getCacheSize());
			break;
		case R.id.button:
			intent = new Intent(getApplicationContext(), LogoActivity.class);
			startActivity(intent);
			// Finishes settings after starting LogoActivity, so going back does not return to this
			// screen.
			AppManager.getAppManager().finishActivity(this);
			break;
		case R.id.rl6:
			intent = new Intent(getApplicationContext(), WebActivity2.class);
			startActivity(intent);
			break;
		case R.id.rl7:
			intent = new Intent(getApplicationContext(), AdminActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 清除缓存
	 */
	public void deleteFile() {
		String state = Environment.getExternalStorageState();
		// 判断是否存在sd卡
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File file = new File(getDiskCacheDir(SetActivity.this));
			if (file.exists() && file.isDirectory()) {
				String[] children = file.list();
				// Deletes each direct entry; File.delete leaves a non-empty subdirectory in place,
				// and failed deletions are ignored.
				for (String fileName : children) {
					File files = new File(getDiskCacheDir(SetActivity.this)
							+ File.separator + fileName);
					files.delete();
				}
			}
		}

	}

	/**
	 * 获取缓存大小
	 */
	public String getCacheSize() {
		double size = 0;
		DecimalFormat df = new DecimalFormat("######0.00");
		String state = Environment.getExternalStorageState();
		// 判断是否存在sd卡
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File file = new File(getDiskCacheDir(SetActivity.this));
			if (file.exists() && file.isDirectory()) {
				String[] children = file.list();
				for (String fileName : children) {
					File files = new File(getDiskCacheDir(SetActivity.this)
							+ File.separator + fileName);
					// Adds each direct entry's length; the contents of a subdirectory are not
					// counted.
					size += files.length();
				}
			}
		}
		// Converts bytes to megabytes with two decimals, e.g. 1572864 bytes / 1024 / 1024 = 1.5,
		// which is formatted as 1.50M; an empty or missing folder gives 0.00M.
		Double mb = size / 1024.0 / 1024.0;
		return df.format(mb) + "M";

	}

	public String getDiskCacheDir(Context context) {
		String cachePath;
		// 判断是否存在sd卡
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable()) {
			cachePath = context.getExternalCacheDir().getPath();
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		return cachePath + File.separator + "xBitmapCache";
	}
}
