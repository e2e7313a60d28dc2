/*
 * Drives the home screen's search tab through Robolectric against the local backend that
 * TestServer starts. Each test signs in as a new guest, builds HomeActivity and acts only through
 * its views: v() finds them, search() types and taps, and page() and tabsShown() read where the
 * pager is. Other users' searches are made with other(), which posts straight to the backend, so
 * the counts and rows the app shows for them can be checked. Replies arrive on worker threads, so
 * every check that needs one goes through TestServer.await.
 */
package com.dalrivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrivo.fragment.BeginSearchFragment;
import com.dalrivo.utils.Cfg;
import com.dalrivo.utils.DataUtils;
import com.dalrivo.utils.Set;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The search tab: 开搜 (category, engine, search), 网页 (the engine's page) and 度友 (users who searched the same). */
public class SearchTest extends TestServer {
	/**
	 * Reassigned inside a test when a second home screen is opened, so v() then looks into the new
	 * one.
	 */
	private HomeActivity home;
	/**
	 * The guest uid that LogoActivity saved, used to read this user's own search history from the
	 * backend.
	 */
	private String uid;

	@Before
	public void setUp() throws Exception {
		// Signing in comes first, so the uid is already saved in Cfg when the home screen is
		// created.
		uid = TestServer.signIn();
		home = openHome();
	}

	private HomeActivity openHome() {
		// setup() takes the activity through create, start and resume until it is visible, so its
		// views and first requests exist on return.
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/**
	 * The generic return lets callers assign without a cast; a wrong view type fails with
	 * ClassCastException at the assignment.
	 */
	private <T extends View> T v(int id) {
		return home.findViewById(id);
	}

	/**
	 * Clicks the real button, so the same checks run as for a tap, including the refusal of an
	 * empty word.
	 */
	private void search(String word) {
		((EditText) v(R.id.search_auto)).setText(word);
		v(R.id.search_button).performClick();
	}

	/**
	 * Pager index as the tests use it: 0 is the search page, 1 the web page, 2 the friends list.
	 */
	private int page() {
		return ((ViewPager) v(R.id.vp_social)).getCurrentItem();
	}

	/**
	 * The tab bar is hidden while the web page is shown and comes back with the search page.
	 */
	private boolean tabsShown() {
		return v(android.R.id.tabhost).getVisibility() == View.VISIBLE;
	}

	/**
	 * The server-side search history of this user, as raw JSON text; the tests only look for
	 * substrings in it.
	 */
	private String history() throws Exception {
		return TestServer.post("User/Message/history", "uid", uid, "flag", "1");
	}

	/**
	 * Creates another guest and posts one search for them with the given category and text; null
	 * sex or signature leaves that unset, which the friends list shows as "暂无签名" and no sex icon.
	 */
	private String other(String sex, String signature, String typeId, String content) throws Exception {
		String other = TestServer.user(null);
		if (sex != null) {
			TestServer.post("User/Message/Message", "uid", other, "name", "u" + other, "sex", sex);
		}
		if (signature != null) {
			TestServer.post("User/Message/personal", "uid", other, "signature", signature);
		}
		// The search is posted last, so the user's profile is complete when the app lists them as
		// a match.
		TestServer.post("Home/Index/search", "uid", other, "type_id", typeId, "content", content);
		return other;
	}

	@Test
	public void searchWithCategoryAndEngineReportsCountsFriendsAndOpensPage() throws Exception {
		// The nanoTime suffix makes the word unique, so matches left on the shared backend by
		// earlier tests or runs are not counted.
		String word = "w" + System.nanoTime();
		// Exactly one other user searches text containing the word, which is why the badge below
		// must read "1".
		other(null, null, "0", "about " + word);
		v(R.id.layout3).performClick(); // 音乐
		v(R.id.change_text).performClick();
		// The engine chooser opens as a popup window, found as the latest one the application
		// shadow saw.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		GridView grid = popup.getContentView().findViewById(R.id.grivide);
		// The grid fills after the popup opens; await idles the main looper until all nine cells
		// exist.
		TestServer.await(() -> grid.getChildCount() == 9);
		// Picking a cell must both close the popup and swap the engine icon, as the two checks
		// below require.
		grid.performItemClick(grid.getChildAt(1), 1, 1); // 百度
		assertFalse(popup.isShowing());
		assertEquals(R.drawable.baidu, shadowOf(((ImageView) v(R.id.tv_s)).getBackground()).getCreatedFromResId());

		search(word);
		assertEquals(1, page());
		assertFalse(tabsShown());
		// The address joins the chosen category (music) and engine (百度) with the word put in as it
		// is.
		assertEquals("http://music.baidu.com/search?fr=video&key=" + word + "&ie=utf-8",
				shadowOf((WebView) v(R.id.webview)).getLastLoadedUrl());
		TextView badge = v(R.id.topview_message_count);
		TestServer.await(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());
		assertEquals(word, Cfg.loadStr(app, "keyWord", ""));
		// The app stores this search under type_id "2" for the music category, while other() used
		// "0"; the friends list shows 0 as 全部 and 1 as 影视.
		assertTrue(history().contains("\"content\":\"" + word + "\",\"type_id\":\"2\""));
		// Opening the friends tab clears the badge.
		v(R.id.rl3).performClick();
		assertEquals(View.GONE, badge.getVisibility());

		// A new home screen still shows the 百度 icon, so the engine choice outlives the activity.
		home = openHome();
		assertEquals(R.drawable.baidu, shadowOf(((ImageView) v(R.id.tv_s)).getBackground()).getCreatedFromResId());
	}

	@Test
	public void videoSearchOnBaiduAndSogouOpensWebAddresses() throws Exception {
		v(R.id.layout2).performClick(); // 影视
		// Cells 1 and 2 are chosen in turn, each with a new popup and a new search.
		for (int engine = 1; engine <= 2; engine++) {
			v(R.id.change_text).performClick();
			GridView grid = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.grivide);
			TestServer.await(() -> grid.getChildCount() == 9);
			grid.performItemClick(grid.getChildAt(engine), engine, engine);
			search("v");
			// getScheme() is exactly "http", so a page loaded over https would also fail this
			// check.
			assertEquals("http", Uri.parse(shadowOf((WebView) v(R.id.webview)).getLastLoadedUrl()).getScheme());
		}
	}

	@Test
	public void countThatIsNoNumberIsLeftOutAndAClosedHomeGetsNoCount() throws Exception {
		BeginSearchFragment begin = null;
		// Keeps the last BeginSearchFragment among the children of the fragment tagged "搜索"; if
		// there is none, begin stays null and send2() throws.
		for (Fragment f : home.getSupportFragmentManager().findFragmentByTag("搜索").getChildFragmentManager().getFragments()) {
			begin = f instanceof BeginSearchFragment ? (BeginSearchFragment) f : begin;
		}
		((EditText) v(R.id.search_auto)).setText("w");
		// Every path on this host answers with an HTML page, so the app gets a reply that is not
		// JSON.
		TestServer.host(TestServer.PAGE);
		begin.send2(); // the reply is a page: the word is cleared, nothing else happens
		TestServer.await(() -> ((EditText) v(R.id.search_auto)).getText().length() == 0);
		// The default host must be back before the search below, or that request would go to the
		// page host as well.
		TestServer.host(null);

		// A second home screen is set up and then taken through pause, stop and destroy before
		// anyone searches.
		ActivityController<HomeActivity> closed = Robolectric.buildActivity(HomeActivity.class).setup();
		TextView closedBadge = closed.get().findViewById(R.id.topview_message_count);
		closed.pause().stop().destroy();
		String word = "w" + System.nanoTime();
		other(null, null, "0", word);
		search(word);
		TextView badge = v(R.id.topview_message_count);
		// Waiting for the live badge first means any update that would reach the closed one has
		// had its chance too.
		TestServer.await(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, closedBadge.getVisibility());
	}

	@Test
	public void webTabBackReturnsToSearchPageWithTabs() throws Exception {
		// After a search the web page shows without tabs; back must return to index 0 and show
		// them again.
		search("w" + System.nanoTime());
		assertFalse(tabsShown());
		v(R.id.back).performClick();
		assertEquals(0, page());
		assertTrue(tabsShown());
	}

	@Test
	public void friendsTabListsMatchesRefreshesAndOpensCard() throws Exception {
		String word = "w" + System.nanoTime();
		// He has sex "M", a signature, category 1 and text "xx" plus the word; the second user
		// below searches later with the bare word.
		String he = other("M", "签名" + word, "1", "xx" + word);
		other(null, null, "0", word);
		search(word);
		// A saved keyWord shows the app has handled the search reply before the friends tab is
		// opened.
		TestServer.await(() -> !Cfg.loadStr(app, "keyWord", "").isEmpty());
		v(R.id.rl3).performClick();
		assertEquals(2, page());
		PullToRefreshListView pull = v(R.id.pullListView);
		ListView list = pull.getRefreshableView();
		TestServer.await(() -> list.getChildCount() == 4); // header, two rows, footer

		// Child 0 is the list header, so the first match is child 1.
		View row = list.getChildAt(1); // newest first: one without signature or sex, then he
		assertEquals("暂无签名", ((TextView) row.findViewById(R.id.item_friend_sign)).getText().toString());
		assertEquals("全部", ((TextView) row.findViewById(R.id.item_friend_sort1)).getText().toString());
		// A user with no sex set gets no background on the icon view.
		assertEquals(null, row.findViewById(R.id.iv).getBackground());
		row = list.getChildAt(2);
		assertEquals("u" + he, ((TextView) row.findViewById(R.id.item_friend_name)).getText().toString());
		assertEquals("影视", ((TextView) row.findViewById(R.id.item_friend_sort1)).getText().toString());
		assertEquals("个性签名:签名" + word, ((TextView) row.findViewById(R.id.item_friend_sign)).getText().toString());
		// The time is formatted by Set.getdata, checked on its own in the last test.
		assertTrue(((TextView) row.findViewById(R.id.item_friend_searchTime)).getText().toString().startsWith("今天"));
		assertEquals(R.drawable.sex_boy, shadowOf(row.findViewById(R.id.iv).getBackground()).getCreatedFromResId());
		Spanned content = (Spanned) ((TextView) row.findViewById(R.id.item_friend_search_content)).getText();
		ForegroundColorSpan[] spans = content.getSpans(0, content.length(), ForegroundColorSpan.class);
		assertEquals(1, spans.length);
		// One coloured span starts at 2, just after the "xx" prefix: only the searched word is
		// highlighted.
		assertEquals(2, content.getSpanStart(spans[0]));

		// A third user now matches; the pull reloads from the default host (null).
		other(null, null, "0", word);
		TestServer.pullEnds(pull, null);
		// Adapter count 5 is header plus three rows plus footer, one more row than before.
		TestServer.await(() -> list.getAdapter().getCount() == 5);
		// Newest first with the header at 0: the new user is at 1, the user without signature at
		// 2, so he is at 3.
		list.performItemClick(null, 3, 3);
		TestServer.assertOpensCard(shadowOf(home).getNextStartedActivity(), he);
	}

	@Test
	public void friendsTabWithoutWordOrMatchShowsHintThatReturnsToSearch() throws Exception {
		// With no search made yet, the friends tab shows the hint instead of a list.
		v(R.id.rl3).performClick();
		TextView hint = v(R.id.tv_search);
		assertEquals(View.VISIBLE, hint.getVisibility());
		hint.performClick();
		assertEquals(0, page());
		assertTrue(tabsShown());

		search("w" + System.nanoTime());
		v(R.id.rl3).performClick();
		// Both conditions are needed: the hint may already be visible before the reply, and the
		// saved keyWord shows the reply has been handled.
		TestServer.await(() -> v(R.id.tv_search).getVisibility() == View.VISIBLE && !Cfg.loadStr(app, "keyWord", "").isEmpty());
		assertEquals(View.GONE, v(R.id.pullListView).getVisibility());
		v(R.id.tv_search).performClick();
		assertEquals(0, page());
		assertTrue(tabsShown());
	}

	@Test
	public void emptyWordIsRefusedAndOneLetterOnlyOpensThePage() throws Exception {
		// An empty word only shows a toast: the pager stays at 0 and no address is loaded.
		search("");
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertEquals(0, page());
		assertEquals(null, shadowOf((WebView) v(R.id.webview)).getLastLoadedUrl());

		search("a");
		assertEquals(1, page());
		// With no engine chosen after the reset, the so.com address is used and the word goes in
		// as the q parameter.
		assertEquals("https://www.so.com/s?ie=utf-8&shb=1&src=360sou_newhome&q=a", shadowOf((WebView) v(R.id.webview)).getLastLoadedUrl());
		String word = "w" + System.nanoTime();
		search(word);
		TestServer.await(() -> word.equals(Cfg.loadStr(app, "keyWord", "")));
		// History is newest first, so the longer word's entry opens the JSON array; the one-letter
		// word was never stored.
		assertEquals("[{\"content\":\"" + word + "\"", history().split(",")[0]);
		assertFalse(history().contains("\"content\":\"a\""));
	}

	@Test
	public void searchTimeReadsTodayYesterdayOrDate() {
		// Times are Unix seconds as strings; a day is 86400 of them.
		long now = System.currentTimeMillis() / 1000, day = 24 * 3600;
		// Today gives 今天 plus getStrTime3, yesterday 昨天 plus getStrTime3, and two days back only
		// getStrTime2.
		assertEquals("今天" + DataUtils.getStrTime3("" + now), Set.getdata("" + now));
		assertEquals("昨天" + DataUtils.getStrTime3("" + (now - day)), Set.getdata("" + (now - day)));
		assertEquals(DataUtils.getStrTime2("" + (now - 2 * day)), Set.getdata("" + (now - 2 * day)));
	}
}
