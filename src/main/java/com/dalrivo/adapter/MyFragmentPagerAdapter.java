/*
 * Pager adapter backed by a fixed fragment list: page i is list.get(i) and the count is the list
 * size. FragmentPagerAdapter keeps created fragments in the FragmentManager and calls getItem when
 * a page's fragment isn't there yet.
 */
package com.dalrivo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的页面适配器：按列表顺序给出各页的 Fragment.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> list;

	public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
