/*
 * Shows a two-page pager with the RongTalkFragment conversation page at index 0 and the
 * OverLookFragment follow page at index 1, each under a clickable header. onCreateView must call
 * setInit before initPager, because initPager uses the pager that setInit looks up. Swiping and
 * header clicks both end in onPageSelected, which toggles the view1 and view2 indicators.
 */
package com.dalrivo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrivo.R;
import com.dalrivo.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/*****************************************
 * 会话页面
 * 
 *******************************************/

public class TalkFragment extends Fragment implements View.OnClickListener {

	private View view;

	private OverLookFragment overLookFragment;// 关注页面
	private RongTalkFragment rongTalkFragment;// 会话页面

	private TextView tv_1, tv_2;

	private List<Fragment> listFragment;
	private List<TextView> listTextView;

	private MyFragmentPagerAdapter adapter;

	private TextView view1, view2;
	private RelativeLayout rLayout1, rLayout2;
	private ViewPager viewPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_talk, container, false);
		setInit();
		initPager(0);
		return view;
	}

	/**
	 * Looks up the pager, indicators and headers, sets the two titles and registers this fragment
	 * as the click handler for both header layouts.
	 */
	public void setInit() {
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);

		view1 = (TextView) view.findViewById(R.id.view1);
		view2 = (TextView) view.findViewById(R.id.view2);
		tv_1 = (TextView) view.findViewById(R.id.talk);
		tv_2 = (TextView) view.findViewById(R.id.guanzhu);
		rLayout1 = (RelativeLayout) view.findViewById(R.id.rl1);
		rLayout2 = (RelativeLayout) view.findViewById(R.id.rl2);
		tv_1.setText("会话");
		tv_2.setText("关注");
		listTextView = new ArrayList<TextView>();
		listTextView.add(tv_1);
		listTextView.add(tv_2);
		rLayout1.setOnClickListener(this);
		rLayout2.setOnClickListener(this);
	}

	/**
	 * The order in which pages are added fixes their indices; the headers in onClick and the
	 * indicators in onPageSelected rely on conversation being 0 and follow being 1.
	 */
	public void initPager(int index) {
		rongTalkFragment = new RongTalkFragment();
		overLookFragment = new OverLookFragment();
		listFragment = new ArrayList<Fragment>();
		listFragment.add(rongTalkFragment);
		listFragment.add(overLookFragment);
		adapter = new MyFragmentPagerAdapter(getChildFragmentManager(), listFragment);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(index);
		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@SuppressWarnings("deprecation")
		@Override
		public void onPageSelected(int position) {
			
			// Only the selected page's title is reset and enlarged to 18 (scaled pixels by
			// default); the other title keeps whatever size it already had.
			if (position == 0) {
				tv_1.setText("会话");
				tv_1.setTextSize(18);
				tv_1.setVisibility(View.VISIBLE);
				view1.setVisibility(View.VISIBLE);
				view2.setVisibility(View.GONE);
			} else if (position == 1) {
				tv_2.setText("关注");
				tv_2.setTextSize(18);
				tv_2.setVisibility(View.VISIBLE);
				view2.setVisibility(View.VISIBLE);
				view1.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * rl1 selects page 0 and rl2 selects page 1; the indicator update then comes from
	 * onPageSelected.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl1:
			viewPager.setCurrentItem(0);
			break;
		case R.id.rl2:
			viewPager.setCurrentItem(1);
			break;
		}
	}

}
