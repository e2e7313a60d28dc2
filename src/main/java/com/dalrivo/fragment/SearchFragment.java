/*
 * Hosts a three-page swipeable search area (BeginSearchFragment, WebFragment, FriendsFragment)
 * whose header tabs, underline indicators and the host HomeActivity's tab bar are kept in step
 * with the current page. onCreateView runs setInit, then initPager, and only then wires the child
 * fragments' callbacks back to this fragment, because the children are created inside initPager.
 * The fragment also registers in the application's watched list so that updateNotify can drive a
 * red count badge; the registration is undone in onDestroyView. Children switch pages through the
 * getViewPager, getSearchPage and getFriendSearch callbacks.
 */
package com.dalrivo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrivo.HomeActivity;
import com.dalrivo.MyApplication;
import com.dalrivo.R;
import com.dalrivo.adapter.MyPagerAdapter;
import com.dalrivo.interfaces.WatcherListener;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends Fragment implements WatcherListener, View.OnClickListener,
		BeginSearchFragment.ViewPagerOnly, WebFragment.TodataSearch, FriendsFragment.FriendToSearch {

	private FriendsFragment friendsFragment;// 朋友页面
	private WebFragment webFragment;
	private TextView  tv_friends, tv_search, tv_web;
	private View view;
	private List<Fragment> listFragment;
	private List<TextView>listTextView;
	public FragmentManager fm;
	private TextView view1, view2, view3;
	private RelativeLayout rLayout1, rLayout2, rLayout3;
	private ViewPager viewPager;
	/**
	 * Set to "1" by getViewPager and not reset anywhere in this class; while it is "1", selecting
	 * page 1 calls activity.GongTab instead of activity.getTab.
	 */
	private String tag = "";
	private HomeActivity activity;
	private BeginSearchFragment bSearchFragment;
	private  TextView tv_count;
	private  int count = 0;
	private Integer count2;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_search, container, false);
		// This must pair with the removal in onDestroyView, otherwise the watched list would keep
		// notifying a fragment whose views are gone.
		MyApplication.getInstance().watched.add(this);
		activity = (HomeActivity) getActivity();
		setInit();
		initPager(0);	
		// These four calls need the fragments that initPager just created; moving them above
		// initPager would dereference null fields.
		bSearchFragment.setViewPagerOnly(this);
		bSearchFragment.setTodataUrl(webFragment);
		webFragment.setTodataSearch(this);
		friendsFragment.setFriendToSearch(this);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		MyApplication.getInstance().watched.remove(this);
	}

	/**
	 * Finds every header view, the pager and the badge. It must run before initPager, which calls
	 * viewPager. listTextView holds the titles in page order: search, web, friends.
	 */
	public void setInit() {
		tv_count = (TextView) view.findViewById(R.id.topview_message_count);
		tv_count.setBackgroundColor(getResources().getColor(R.color.red));
		// The badge stays hidden until a positive count arrives.
		tv_count.setVisibility(View.GONE);
		view1 = (TextView) view.findViewById(R.id.view1);
		view2 = (TextView) view.findViewById(R.id.view2);
		view3 = (TextView) view.findViewById(R.id.view3);
		rLayout1 = (RelativeLayout) view.findViewById(R.id.rl1);
		rLayout2 = (RelativeLayout) view.findViewById(R.id.rl2);
		rLayout3 = (RelativeLayout) view.findViewById(R.id.rl3);
		viewPager = (ViewPager) view.findViewById(R.id.vp_social);
		tv_friends = (TextView) view.findViewById(R.id.friend);
		tv_search = (TextView) view.findViewById(R.id.bg_search);
		tv_web = (TextView) view.findViewById(R.id.web);
		tv_search.setText("开搜");
		tv_friends.setText("度友");
		tv_web.setText("网页");
		listTextView = new ArrayList<TextView>();
		listTextView.add(tv_search);
		listTextView.add(tv_web);
		listTextView.add(tv_friends);
		rLayout1.setOnClickListener(this);
		rLayout2.setOnClickListener(this);
		rLayout3.setOnClickListener(this);
	
	}

	/**
	 * Builds new child fragments on each call, so calling it again replaces every page. The
	 * adapter uses the child fragment manager so the pages belong to this fragment, and index
	 * picks the page shown first.
	 */
	public void initPager(int index) {
		listFragment = new ArrayList<Fragment>();
		bSearchFragment = new BeginSearchFragment();
		webFragment = new WebFragment();
		friendsFragment = new FriendsFragment();
		listFragment.add(bSearchFragment);
		listFragment.add(webFragment);
		listFragment.add(friendsFragment);
		MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager(), listFragment);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(index);
		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	/**
	 * Each page lights exactly one indicator. Page 0 shows view1, page 1 shows view3 and page 2
	 * shows view2, so the indicator names do not follow page order.
	 */
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			if (position == 0) {
				tv_search.setText("开搜");
				tv_search.setVisibility(View.VISIBLE);
				view1.setVisibility(View.VISIBLE);
				view2.setVisibility(View.GONE);
				view3.setVisibility(View.GONE);
				activity.getTab();
			} else if (position == 1) {
				tv_web.setText("网页");
				tv_web.setVisibility(View.VISIBLE);
				view3.setVisibility(View.VISIBLE);
				view2.setVisibility(View.GONE);
				if(tag.equals("1")){
					activity.GongTab();
				}else{
					activity.getTab();
				}
				view1.setVisibility(View.GONE);
			} else if (position == 2) {
				tv_friends.setText("度友");
				tv_friends.setVisibility(View.VISIBLE);
				view2.setVisibility(View.VISIBLE);
				view1.setVisibility(View.GONE);
				view3.setVisibility(View.GONE);
				// Opening the friends page hides the count badge, whatever count it last showed.
				tv_count.setVisibility(View.GONE);
				activity.getTab();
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
	 * data must be an Integer. For example, 3 shows the badge with the text "3", while 0 or a
	 * negative value hides it.
	 */
	@Override
	public void updateNotify(Object data) {
		if((Integer)data>0){
			tv_count.setText(""+(Integer)data);
			tv_count.setVisibility(View.VISIBLE);
		}else{
			tv_count.setVisibility(View.GONE);
		}
	}

	/**
	 * rl1, rl2 and rl3 select pages 0, 1 and 2. When the page changes, setCurrentItem triggers
	 * onPageSelected synchronously, so the getTab call here runs last and sets the final tab state
	 * for a click.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl1:
			viewPager.setCurrentItem(0);
			activity.getTab();
			break;
		case R.id.rl2:
			viewPager.setCurrentItem(1);
			activity.getTab();
			break;
		case R.id.rl3:
			viewPager.setCurrentItem(2);
			activity.getTab();
			tv_count.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * str is ignored. If the page actually changes, onPageSelected runs inside setCurrentItem
	 * before tag becomes "1", so it may call getTab; the GongTab call that follows is the one that
	 * takes effect.
	 */
	@Override
	public void getViewPager(String str) {
		viewPager.setCurrentItem(1);
		tag = "1";
		activity.GongTab();
	}

	/**
	 * This and getFriendSearch both return to the search page and restore the activity's normal
	 * tab bar.
	 */
	@Override
	public void getSearchPage() {
		viewPager.setCurrentItem(0);
		activity.getTab();
	}

	@Override
	public void getFriendSearch() {
		viewPager.setCurrentItem(0);
		activity.getTab();
	}

}
