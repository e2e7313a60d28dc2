/*
 * Process-wide setup that runs before any activity. It stores the server host string in Cfg under
 * "host", initialises the chat SDK and its event handler, and registers with the WeChat API. The
 * static instance and the public watched, api and scene fields give other code one shared place to
 * reach these objects.
 */
package com.dalrivo;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.dalrivo.interfaces.WatchedImplement;
import com.dalrivo.utils.Cfg;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import io.rong.imkit.RongIM;

import java.util.List;

/**
 * 应用入口：保存服务器地址，初始化融云和微信
 */
public class MyApplication extends Application {
	// 微信AppID（占位）
	public static final String APP_ID = "wx_placeholder";
	/**
	 * Assigned in onCreate; null before that.
	 */
	private static MyApplication instance;
	public WatchedImplement watched = new WatchedImplement();
	public IWXAPI api;
	public int scene;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Rewritten on every start, so the resource value always replaces any stored host.
		Cfg.saveStr(this, "host", getString(R.string.host));
		RongIM.init(this);
		RongCloudEvent.init(this);
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);
	}

	// 当前进程名
	public static String getCurProcessName(Context context) {
		// Matches this process id against the list of running processes.
		int pid = android.os.Process.myPid();
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();
		if (list != null) {
			for (ActivityManager.RunningAppProcessInfo info : list) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		// If the list is null or has no match, the package name is returned, which is the main
		// process's default name.
		return context.getPackageName();
	}
}
