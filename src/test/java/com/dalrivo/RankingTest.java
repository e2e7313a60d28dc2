/*
 * Exercises the 排行 tab of HomeActivity against the backend. Tests seed searches and profiles with
 * TestServer.post, openRankings builds home and selects tab 2, and list() finds the ListView
 * inside one of TopFragment's child pages. rows() polls the adapter, calling a named getter on
 * each item by reflection until every seeded value is found, and returns their positions for order
 * checks. Some tests first read the current board from the backend to work out how much seeding
 * puts their entries in view. The last tests call the adapters, time helpers and the fragments'
 * getJson directly with hand-made data.
 */
package com.dalrivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivo.activity.HotWordSortActivity;
import com.dalrivo.adapter.HotWordSortAdapter;
import com.dalrivo.fragment.HotPeopleFragment;
import com.dalrivo.fragment.HotWordFragment;
import com.dalrivo.fragment.TimeFragment;
import com.dalrivo.fragment.TopFragment;
import com.dalrivo.modle.HotWordInfo;
import com.dalrivo.utils.DataUtils;
import com.dalrivo.utils.Set;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The 排行 tab: 实时榜, 热词榜 (and a word's searches), 狂人榜, the title bar; then the time label and placeholder rules. */
public class RankingTest extends TestServer {
	private HomeActivity home;
	/**
	 * Both fields are set by openRankings, and every helper reads them, so openRankings must run
	 * first.
	 */
	private TopFragment top;

	/** Signs in, opens home and selects the 排行 tab. */
	private void openRankings() throws Exception {
		// Each test signs in here, so anything seeded before this call is already on the backend
		// when the lists load.
		TestServer.signIn();
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// what a tap on the tab does (Robolectric's TabHost puts the indicators outside the TabWidget, with no click wiring)
		home.<android.widget.TabHost>findViewById(android.R.id.tabhost).setCurrentTab(2);
		// The fragment is attached asynchronously, so the tag lookup is polled.
		TestServer.await(() -> home.getSupportFragmentManager().findFragmentByTag("排行") != null);
		top = (TopFragment) home.getSupportFragmentManager().findFragmentByTag("排行");
	}

	/**
	 * Waits until a child page of the given type has its view, then returns that page's inner
	 * ListView.
	 */
	private ListView list(Class<?> page) throws Exception {
		TestServer.await(() -> pageList(page) != null);
		return pageList(page);
	}

	private ListView pageList(Class<?> page) {
		for (Fragment f : top.getChildFragmentManager().getFragments()) {
			// A page whose view is not yet created is skipped, so the caller keeps waiting.
			if (page.isInstance(f) && f.getView() != null) {
				return ((PullToRefreshListView) f.getView().findViewById(R.id.pullListView)).getRefreshableView();
			}
		}
		return null;
	}

	/** Waits until the list shows every word (after the header) and returns the row indexes, in the words' order. */
	private int[] rows(ListView lv, String field, String... words) throws Exception {
		int[] at = new int[words.length];
		TestServer.await(() -> {
			// Reset on every poll, so positions from an earlier adapter state do not survive.
			Arrays.fill(at, -1);
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				Object item = lv.getAdapter().getItem(i);
				// A null item matches nothing; otherwise the getter named by field, such as
				// getContent, getHotword or getUid, is invoked reflectively.
				String got = item == null ? null : (String) item.getClass().getMethod(field).invoke(item);
				for (int w = 0; w < words.length; w++) {
					if (words[w].equals(got)) {
						at[w] = i;
					}
				}
			}
			// Index 0 is the pull header, so a match must be positive, and -1 means not yet found;
			// if a value appears twice, the later position wins.
			return Arrays.stream(at).allMatch(x -> x > 0);
		});
		return at;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int badge(View row, int id) {
		// Returns the resource id the badge drawable was created from, via its shadow, for
		// comparison with badgeId.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void search(String uid, String type, String word) throws Exception {
		TestServer.post("Home/Index/search", "uid", uid, "type_id", type, "content", word);
	}

	@Test
	public void realtimeShowsNewestSearchesRefreshesOnPullAndOpensCard() throws Exception {
		// a gets a signature and sex M while b gets neither, so the two rows cover both the filled
		// and the placeholder branches.
		String a = TestServer.user(null), b = TestServer.user(null), w = "rt" + System.nanoTime();
		TestServer.post("User/Message/personal", "uid", a, "signature", "爱看电影");
		TestServer.post("User/Message/Message", "uid", a, "sex", "M");
		search(a, "1", w + "a");
		search(b, "4", w + "b");
		openRankings();
		ListView lv = list(TimeFragment.class);
		// b searched after a, so b's row must come before a's.
		int[] at = rows(lv, "getContent", w + "b", w + "a");
		assertTrue(at[0] < at[1]);
		View rowA = lv.getAdapter().getView(at[1], null, lv), rowB = lv.getAdapter().getView(at[0], null, lv);
		assertEquals("度友" + a, text(rowA, R.id.name));
		// type_id 1 must be labelled 影视 here and type 4 美食 on b's row.
		assertEquals("影视", text(rowA, R.id.sort1));
		assertEquals("个性签名:爱看电影", text(rowA, R.id.content));
		assertEquals(w + "a", text(rowA, R.id.search_content));
		assertTrue(text(rowA, R.id.searchTime).startsWith("今天"));
		assertEquals("美食", text(rowB, R.id.sort1));
		assertEquals("暂无签名", text(rowB, R.id.content));
		assertEquals(R.drawable.sex_boy, shadowOf(rowA.findViewById(R.id.iv).getBackground()).getCreatedFromResId());
		// Binding b's row, which has no sex, into a's view must clear the background set for a.
		assertNull(lv.getAdapter().getView(at[0], rowA, lv).findViewById(R.id.iv).getBackground()); // b's row in a's recycled view

		search(b, "2", w + "c");
		// pullEnds takes the PullToRefreshListView two parents above the inner ListView; after
		// this pull, c must appear above b.
		TestServer.pullEnds((PullToRefreshListView) lv.getParent().getParent(), null);
		int[] again = rows(lv, "getContent", w + "c", w + "b");
		assertTrue(again[0] < again[1]);

		lv.performItemClick(null, again[0], again[0]);
		assertOpensCard(shadowOf(home).getNextStartedActivity(), b);
	}

	@Test
	public void hotWordsRankBySearchersAndOpenTheWordsSearches() throws Exception {
		JSONObject now = new JSONObject(TestServer.post("Home/Index/hotword"));
		String last = null;
		for (Iterator<String> k = now.keys(); k.hasNext();) {
			last = k.next();
		}
		// c is 0 when the reply has fewer than 30 keys; otherwise it is the length of the array
		// under the last key iterated.
		int c = now.length() < 30 ? 0 : now.getJSONArray(last).length();
		String w = "hw" + System.nanoTime(), big = w + "big", small = w + "small";
		// big gets more searchers than that entry and small at least one more: for example, c = 10
		// gives nBig 12 and nSmall 11, while c = 0 gives 7 and 2, enough for six avatars on big.
		int nBig = Math.max(7, c + 2), nSmall = Math.max(2, c + 1);
		List<String> searchers = new ArrayList<String>();
		for (int i = 0; i < nBig; i++) {
			searchers.add(TestServer.user(null));
			search(searchers.get(i), "0", big);
			// The first nSmall users search both words, so big always has more searchers than
			// small.
			if (i < nSmall) {
				search(searchers.get(i), "0", small);
			}
		}
		openRankings();
		top.getView().findViewById(R.id.rl2).performClick();
		ListView lv = list(HotWordFragment.class);
		int[] at = rows(lv, "getHotword", big, small);
		assertTrue(at[0] < at[1]);
		View rowBig = lv.getAdapter().getView(at[0], null, lv), rowSmall = lv.getAdapter().getView(at[1], null, lv);
		assertEquals(nBig + "人搜过", text(rowBig, R.id.tv_search));
		assertEquals(badgeId(at[0]), badge(rowBig, R.id.item_hotword_Image));
		assertEquals(badgeId(at[1]), badge(rowSmall, R.id.item_hotword_Image));
		// A row shows at most six avatars; big has at least 7 searchers, so all six must be
		// visible.
		assertEquals(6, avatars(rowBig));
		assertEquals(Math.min(6, nSmall), avatars(rowSmall));

		lv.performItemClick(null, at[0], at[0]);
		Intent words = shadowOf(home).getNextStartedActivity();
		HotWordSortActivity sort = Robolectric.buildActivity(HotWordSortActivity.class, words).setup().get();
		ListView sl = sort.findViewById(R.id.listView);
		// The word's screen lists one row per searcher, newest first, so row 0 belongs to the last
		// user created.
		assertEquals(nBig, sl.getAdapter().getCount());
		assertEquals(big, ((TextView) sort.findViewById(R.id.textTitleName)).getText().toString());
		View first = sl.getAdapter().getView(0, null, sl);
		String latest = searchers.get(nBig - 1);
		assertEquals("度友" + latest, text(first, R.id.name));
		assertEquals(big, text(first, R.id.search_content));
		sl.performItemClick(first, 0, 0);
		assertOpensCard(shadowOf(sort).getNextStartedActivity(), latest);
	}

	/** The rank badge sortN for the list row N (row 0 is the pull header). */
	private static int badgeId(int row) {
		// Looks the drawable up by name, so row 3 gives sort3; getIdentifier returns 0 when no
		// such drawable exists.
		return RuntimeEnvironment.getApplication().getResources().getIdentifier("sort" + row, "drawable", "com.dalrivo");
	}

	/**
	 * Counts how many of the six avatar slots are visible.
	 */
	private static int avatars(View row) {
		int n = 0;
		for (int id : new int[] { R.id.item_hw_Image1, R.id.item_hw_Image2, R.id.item_hw_Image3, R.id.item_hw_Image4,
				R.id.item_hw_Image5, R.id.item_hw_Image6 }) {
			n += row.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return n;
	}

	@Test
	public void hotPeopleRankByPointsAndOpenCard() throws Exception {
		JSONArray now = new JSONArray(TestServer.post("Home/Index/ranking"));
		// c is the points of the 30th entry when the reply has at least 30, otherwise 0.
		int c = now.length() < 30 ? 0 : now.getJSONObject(29).getInt("points");
		String a = TestServer.user(null), b = TestServer.user(null), w = "hp" + System.nanoTime();
		TestServer.post("User/Message/personal", "uid", a, "signature", "搜遍天下");
		// a searches c + 2 distinct words and b c + 1, so both exceed c and a ranks above b; for
		// example, c = 5 gives a 7 points and b 6.
		for (int i = 0; i < c + 2; i++) {
			search(a, "0", w + i);
			if (i <= c) {
				search(b, "0", w + i);
			}
		}
		openRankings();
		top.getView().findViewById(R.id.rl3).performClick();
		ListView lv = list(HotPeopleFragment.class);
		int[] at = rows(lv, "getUid", a, b);
		assertTrue(at[0] < at[1]);
		View rowA = lv.getAdapter().getView(at[0], null, lv), rowB = lv.getAdapter().getView(at[1], null, lv);
		assertEquals(badgeId(at[0]), badge(rowA, R.id.item_hp_image1));
		assertEquals("度友" + a, text(rowA, R.id.hp_name));
		assertEquals("个性签名:搜遍天下", text(rowA, R.id.hp_content));
		assertEquals("积分" + (c + 2), text(rowA, R.id.search_hp_cort));
		assertEquals("暂无签名", text(rowB, R.id.hp_content));
		assertEquals("积分" + (c + 1), text(rowB, R.id.search_hp_cort));

		lv.performItemClick(null, at[0], at[0]);
		assertOpensCard(shadowOf(home).getNextStartedActivity(), a);
	}

	@Test
	public void tappingTitlesSwitchesPagesAndUnderlineFollows() throws Exception {
		openRankings();
		View v = top.getView();
		ViewPager pager = v.findViewById(R.id.viewpager);
		// Each triple holds a title id, the page it must select and the only underline that may
		// then be visible.
		int[][] taps = { { R.id.rl2, 1, R.id.view2 }, { R.id.rl3, 2, R.id.view3 }, { R.id.rl1, 0, R.id.view1 } };
		for (int[] tap : taps) {
			v.findViewById(tap[0]).performClick();
			assertEquals(tap[1], pager.getCurrentItem());
			for (int line : new int[] { R.id.view1, R.id.view2, R.id.view3 }) {
				assertEquals(line == tap[2] ? View.VISIBLE : View.GONE, v.findViewById(line).getVisibility());
			}
		}
	}

	/** 今天HH:mm, 昨天HH:mm, MM-dd HH:mm two and more days back, in the realtime list's rule and in a hot word's searches. */
	@Test
	public void timeLabelsTodayYesterdayAndTwoDaysAgo() throws Exception {
		// t0 is the current time in seconds, rounded down to the whole minute; the earlier times
		// keep the same hour and minute, so yesterday's label reuses today's HH:mm.
		long day = 24 * 3600, t0 = System.currentTimeMillis() / 1000 / 60 * 60;
		String[] times = { "" + t0, "" + (t0 - day), "" + (t0 - 2 * day), "" + (t0 - 3 * day) };
		String hm = DataUtils.getStrTime3(times[0]);
		// Times two and three days back both use the getStrTime2 form.
		String[] want = { "今天" + hm, "昨天" + hm, DataUtils.getStrTime2(times[2]), DataUtils.getStrTime2(times[3]) };
		List<HotWordInfo> infos = new ArrayList<HotWordInfo>();
		for (String t : times) {
			HotWordInfo info = new HotWordInfo();
			info.setUname("x");
			info.setType_id("0");
			info.setContent("w");
			info.setSo_time(t);
			infos.add(info);
		}
		HotWordSortAdapter adapter = new HotWordSortAdapter(RuntimeEnvironment.getApplication(), infos);
		for (int i = 0; i < 4; i++) {
			// Set.getdata and the adapter's searchTime label must give the same text for each
			// time.
			assertEquals(want[i], Set.getdata(times[i]));
			assertEquals(want[i], text(adapter.getView(i, null, null), R.id.searchTime));
		}
		assertTrue(want[2].matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
	}

	/** A pull whose reply is a page and no list ends its refresh; a hot-word reply with a broken record keeps the shown words. */
	@Test
	public void badRepliesEndTheRefreshAndKeepTheRows() throws Exception {
		String u = TestServer.user(null), w = "bad" + System.nanoTime();
		search(u, "0", w + "1");
		search(u, "0", w + "2");
		openRankings();
		// Both the realtime and the hot people pulls get PAGE replies, and each must still end its
		// refresh.
		TestServer.pullEnds((PullToRefreshListView) list(TimeFragment.class).getParent().getParent(), TestServer.PAGE);
		top.getView().findViewById(R.id.rl3).performClick();
		TestServer.pullEnds((PullToRefreshListView) list(HotPeopleFragment.class).getParent().getParent(), TestServer.PAGE);
		top.getView().findViewById(R.id.rl2).performClick();
		ListView words = list(HotWordFragment.class);
		rows(words, "getHotword", w + "1", w + "2");
		// The row count is taken after the seeded words show, then compared once a reply with one
		// valid key and one broken record has been fed straight to the fragment.
		int n = words.getAdapter().getCount();
		for (Fragment f : top.getChildFragmentManager().getFragments()) {
			if (f instanceof HotWordFragment) {
				((HotWordFragment) f).getJson("{\"ok\":[{\"head\":\"h\",\"type_id\":\"0\",\"uid\":\"1\",\"uname\":\"n\",\"content\":\"ok\","
						+ "\"so_time\":\"1\",\"signature\":\"\",\"sex\":\"\"}],\"broken\":[{\"head\":\"h\"}]}");
			}
		}
		assertEquals(n, words.getAdapter().getCount());
	}

	/** Empty signature / points from the server show the placeholders; a reply that is no list leaves the shown rows. */
	@Test
	public void hotPeoplePlaceholdersAndBadReplyKeepsRows() throws Exception {
		openRankings();
		top.getView().findViewById(R.id.rl3).performClick();
		ListView lv = list(HotPeopleFragment.class);
		HotPeopleFragment page = null;
		for (Fragment f : top.getChildFragmentManager().getFragments()) {
			page = f instanceof HotPeopleFragment ? (HotPeopleFragment) f : page;
		}
		// Waits for the adapter so the list exists before replies are fed by hand.
		TestServer.await(() -> lv.getAdapter() != null);
		// A signature of the text null or empty and points that are empty or JSON null must all
		// show the placeholders.
		page.getJson("[{\"uid\":\"1\",\"name\":\"n1\",\"head\":\"h\",\"sex\":\"\",\"signature\":\"null\",\"points\":\"\"},"
				+ "{\"uid\":\"2\",\"name\":\"n2\",\"head\":\"h\",\"sex\":\"\",\"signature\":\"\",\"points\":null}]");
		for (int i = 1; i <= 2; i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			assertEquals("暂无签名", text(row, R.id.hp_content));
			assertEquals("暂无积分", text(row, R.id.search_hp_cort));
		}
		// A literal null reply must leave the two rows just bound, so row 2 still shows n2.
		page.getJson("null");
		assertEquals("n2", text(lv.getAdapter().getView(2, null, lv), R.id.hp_name));
	}
}
