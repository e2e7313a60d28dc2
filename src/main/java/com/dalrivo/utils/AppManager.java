/*
 * Process-wide registry of open activities, kept in a static stack. finishActivity removes and
 * finishes one activity; AppExit drains the stack, then finishes the given context if it is an
 * activity. Only activities passed to addActivity are tracked.
 */
package com.dalrivo.utils;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 界面管理：记下打开的界面，可逐个关闭或全部关闭退出.
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			// Removed even if the activity is already finishing, so every AppExit pass shrinks the
			// stack.
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public void AppExit(Context context) {
		while (!activityStack.isEmpty()) {
			// Each pass removes the top entry through finishActivity, so the loop runs once per
			// tracked entry and then stops.
			finishActivity(activityStack.peek());
		}
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
