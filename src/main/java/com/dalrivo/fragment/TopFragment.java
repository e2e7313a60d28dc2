/*
 * Shows three ranking pages in a swipeable pager: TimeFragment at index 0, HotWordFragment at 1
 * and HotPeopleFragment at 2, each under a clickable header. onCreateView must call setInit before
 * initPager, because initPager uses the pager that setInit looks up. Header clicks only move the
 * pager, and the resulting onPageSelected callback is what updates the titles and the view1, view2
 * and view3 indicators.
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
 * 顶部页面
 * 
 *******************************************/

public class TopFragment extends Fragment implements View.OnClickListener {

	private View view;
	private HotPeopleFragment hotPeopleFragment;
	private HotWordFragment hotWordFragment;
	private TimeFragment timeFragment;
	private TextView tv_time, tv_hotpeople, tv_hotword;
	private List<Fragment> listFragment;
	private List<TextView> listTextView;
	private MyFragmentPagerAdapter adapter;
	private TextView view1, view2, view3;
	private RelativeLayout rLayout1, rLayout2, rLayout3;
	private ViewPager viewPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_top, container, false);
		setInit();
		initPager(0);
		return view;
	}

	/**
	 * Looks up all views and sets the three titles. listTextView holds them in page order (time,
	 * hot word, hot people), which differs from the order of their lookups.
	 */
	public void setInit() {
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);

		view1 = (TextView) view.findViewById(R.id.view1);
		view2 = (TextView) view.findViewById(R.id.view2);
		view3 = (TextView) view.findViewById(R.id.view3);

		rLayout1 = (RelativeLayout) view.findViewById(R.id.rl1);
		rLayout2 = (RelativeLayout) view.findViewById(R.id.rl2);
		rLayout3 = (RelativeLayout) view.findViewById(R.id.rl3);
		tv_time = (TextView) view.findViewById(R.id.time);
		tv_hotpeople = (TextView) view.findViewById(R.id.hotpeople);
		tv_hotword = (TextView) view.findViewById(R.id.hotword);
		tv_time.setText("实时榜");
		tv_hotpeople.setText("狂人榜");
		tv_hotword.setText("热词榜");
		listTextView = new ArrayList<TextView>();
		listTextView.add(tv_time);
		listTextView.add(tv_hotword);
		listTextView.add(tv_hotpeople);
		rLayout1.setOnClickListener(this);
		rLayout2.setOnClickListener(this);
		rLayout3.setOnClickListener(this);
	}

	/**
	 * The order in which fragments are added fixes the page indices that onClick and
	 * onPageSelected depend on. Each call builds new fragments and a new adapter.
	 */
	public void initPager(int index) {
		timeFragment = new TimeFragment();
		hotWordFragment = new HotWordFragment();
		hotPeopleFragment = new HotPeopleFragment();
		listFragment = new ArrayList<Fragment>();
		listFragment.add(timeFragment);
		listFragment.add(hotWordFragment);
		listFragment.add(hotPeopleFragment);
		adapter = new MyFragmentPagerAdapter(getChildFragmentManager(), listFragment);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(index);
		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@SuppressWarnings("deprecation")
		@Override
		public void onPageSelected(int position) {

			// Exactly one indicator is visible after each selection: view1 for page 0, view2 for
			// page 1 and view3 for page 2. The selected title is also reset to size 18.
			if (position == 0) {
				tv_time.setText("实时榜");
				tv_time.setTextSize(18);
				tv_time.setVisibility(View.VISIBLE);
				view1.setVisibility(View.VISIBLE);
				view2.setVisibility(View.GONE);
				view3.setVisibility(View.GONE);
			} else if (position == 1) {
				tv_hotword.setText("热词榜");
				tv_hotword.setTextSize(18);
				tv_hotword.setVisibility(View.VISIBLE);
				view3.setVisibility(View.GONE);
				view2.setVisibility(View.VISIBLE);
				view1.setVisibility(View.GONE);
			} else if (position == 2) {
				tv_hotpeople.setText("狂人榜");
				tv_hotpeople.setTextSize(18);
				tv_hotpeople.setVisibility(View.VISIBLE);
				view3.setVisibility(View.VISIBLE);
				view1.setVisibility(View.GONE);
				view2.setVisibility(View.GONE);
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
	 * rl1, rl2 and rl3 map directly to pages 0, 1 and 2. Clicking the header of the page already
	 * shown leaves the pager where it is.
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
		case R.id.rl3:
			viewPager.setCurrentItem(2);
			break;
		}
	}

}
