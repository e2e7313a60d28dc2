/*
 * Hosts two fragment pages in a ViewPager, with MyFriendsFragment at index 0 and BeFriendsFragment
 * at index 1. The user switches pages by swiping or by tapping the rl1 and rl2 header areas.
 * onPageSelected keeps the underline views in step with the current page by showing view1 or view2
 * and hiding the other. initView must run before initPager, because the pager that initPager
 * configures is looked up there.
 */
package com.dalrivo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrivo.BaseActivity;
import com.dalrivo.R;
import com.dalrivo.adapter.MyFragmentPagerAdapter;
import com.dalrivo.fragment.BeFriendsFragment;
import com.dalrivo.fragment.MyFriendsFragment;

import java.util.ArrayList;
import java.util.List;

public class OverLookActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rLayout1, rLayout2;
	private TextView tvLeft, tvRight;
	private TextView view1, view2, titleName; // view1、view2 为下划线
	private ViewPager viewPager;
	private MyFragmentPagerAdapter adapter;
	private List<Fragment> listFragment;
	private List<TextView> listTextView;
	private BeFriendsFragment beFriendsFragment;
	private MyFriendsFragment friendsFragment;
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend);
		initView();
		initPager(0);
	}

	private void initView() {
		tvLeft = (TextView) findViewById(R.id.tv1);
		tvRight = (TextView) findViewById(R.id.tv2);
		view1 = (TextView) findViewById(R.id.view1);
		view2 = (TextView) findViewById(R.id.view2);
		titleName = (TextView) findViewById(R.id.textTitleName);
		imageView = (ImageView) findViewById(R.id.imageTitleBack);
		imageView.setVisibility(View.VISIBLE);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		titleName.setText("我的度友");
		tvLeft.setTextSize(18);
		tvRight.setTextSize(18);
		listTextView = new ArrayList<TextView>();
		listTextView.add(tvLeft);
		listTextView.add(tvRight);
		rLayout1 = (RelativeLayout) findViewById(R.id.rl1);
		rLayout2 = (RelativeLayout) findViewById(R.id.rl2);
		rLayout1.setOnClickListener(this);
		rLayout2.setOnClickListener(this);
	}

	/**
	 * Builds fresh fragment instances on each call; the order they are added to listFragment fixes
	 * which page index each fragment gets.
	 */
	public void initPager(int index) {
		beFriendsFragment = new BeFriendsFragment();
		friendsFragment = new MyFriendsFragment();
		listFragment = new ArrayList<Fragment>();
		listFragment.add(friendsFragment);
		listFragment.add(beFriendsFragment);
		adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
				listFragment);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(index);
		// The listener is attached after setCurrentItem, so the initial selection fires no
		// onPageSelected and the starting underline state comes from the layout.
		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Only positions 0 and 1 exist, matching the two fragments; the selected page's label
			// is made visible and its underline shown while the other underline is hidden.
			if (position == 0) {
				tvLeft.setVisibility(View.VISIBLE);
				view1.setVisibility(View.VISIBLE);
				view2.setVisibility(View.GONE);
			} else if (position == 1) {
				tvRight.setVisibility(View.VISIBLE);
				view2.setVisibility(View.VISIBLE);
				view1.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Tapping a header area selects its page; the pager then calls onPageSelected, which
		// updates the underlines.
		switch (v.getId()) {
		case R.id.rl1:
			viewPager.setCurrentItem(0);
			break;
		case R.id.rl2:
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
}
