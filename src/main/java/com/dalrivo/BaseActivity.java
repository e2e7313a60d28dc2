/*
 * Shared base for the app's screens. Subclasses get a short toast helper, a soft-keyboard hider
 * and a chat-connection listener that toasts whenever the status is anything but CONNECTED.
 * Back-button wiring hooks onContentChanged, so any layout set with setContentView that contains
 * imageTitleBack gets a working back button without extra code.
 */
package com.dalrivo;

import android.support.v4.app.FragmentActivity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dalrivo.utils.AppManager;

import io.rong.imlib.RongIMClient;

/**
 * 基类：提示、融云连接状态、标题栏返回键
 */
public class BaseActivity extends FragmentActivity {

	// 融云连接状态监听
	public RongIMClient.ConnectionStatusListener connectionStatusListener = new RongIMClient.ConnectionStatusListener() {
		@Override
		public void onChanged(ConnectionStatus status) {
			// Every status other than CONNECTED triggers the toast, including transitional ones.
			if (status != ConnectionStatus.CONNECTED) {
				// The toast is posted to the UI thread, whichever thread delivers the status
				// change.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showlog("聊天服务连接失败");
					}
				});
			}
		}
	};

	public void showlog(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	// 收起软键盘
	public void CloseKeyBoard() {
		// Only a focused view has a window token to hide the keyboard from; with nothing focused
		// the call does nothing.
		View view = getCurrentFocus();
		if (view != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	// 标题栏返回键关闭当前页面
	@Override
	public void onContentChanged() {
		// onContentChanged runs after each setContentView, so the lookup below sees the layout
		// just set.
		super.onContentChanged();
		View back = findViewById(R.id.imageTitleBack);
		// Layouts without imageTitleBack simply get no handler.
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Going through AppManager also drops this activity from its stack before
					// finishing it.
					AppManager.getAppManager().finishActivity(BaseActivity.this);
				}
			});
		}
	}
}
