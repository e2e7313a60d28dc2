/*
 * Adds nothing to MyFragmentPagerAdapter; the manager and fragment list are passed straight
 * through, so the pages behave the same.
 */
package com.dalrivo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 搜索页的页面适配器，与 MyFragmentPagerAdapter 相同.
 */
public class MyPagerAdapter extends MyFragmentPagerAdapter {

	public MyPagerAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm, list);
	}
}
