/*
 * Static wrappers over the private "cfg" preferences file. Each call fetches the file by name, and
 * each save uses commit, which writes synchronously, so a value is stored by the time the save
 * returns and any later load sees it.
 */
package com.dalrivo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地设置：所有值存在同一个 SharedPreferences 文件 "cfg" 里.
 */
public class Cfg {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("cfg", Context.MODE_PRIVATE);
	}

	public static String loadStr(Context context, String key, String def) {
		return prefs(context).getString(key, def);
	}

	public static void saveStr(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	/**
	 * The caller's default is returned when the key is absent.
	 */
	public static int loadInt(Context context, String key, int def) {
		return prefs(context).getInt(key, def);
	}

	public static void saveInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	/**
	 * Missing boolean keys read as false; for example, isLogin is false until LogoActivity stores
	 * a value.
	 */
	public static boolean loadBool(Context context, String key) {
		return prefs(context).getBoolean(key, false);
	}

	public static void saveBool(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}
}
