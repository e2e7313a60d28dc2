/*
 * Drives the 我 tab of HomeActivity under Robolectric against the backend reached through
 * TestServer's post helper. Each test seeds data with backend calls, opens the tab through me(),
 * taps a row with row() and builds the started activity from its Intent with open(), then checks
 * views, toasts and stored backend fields. The view, click, vis and text helpers accept either an
 * Activity, using its decor view, or a View, so the same calls work on activities, fragment views
 * and list rows. uid survives repeated me() calls within a test, so sign-in happens once while
 * home is rebuilt each time. row() reads from home, so it must follow a me() call.
 */
package com.dalrivo;

import static com.dalrivo.TestServer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.*;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.dalrivo.activity.*;
import com.dalrivo.adapter.WhoLookMeAdapter;
import com.dalrivo.fragment.*;
import com.dalrivo.modle.WhoLookme;
import com.dalrivo.utils.*;
import com.dalrivo.view.MyProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.*;
import java.util.Arrays;

import org.json.*;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** The Me tab: profile, editing, own history, visitors, follow lists, settings, help, share, service chat, exit. */
public class MeTest extends TestServer {
	/**
	 * Rebuilt by every me() call; row() and back() act on the latest instance.
	 */
	private HomeActivity home;
	/**
	 * Set by the first me() call or directly by a test; while it is non-null, me() reuses that
	 * account.
	 */
	private String uid;

	/** Signs in (once), opens home and its 我 tab; returns the tab's view. */
	private View me() throws Exception {
		// Only the first call signs in, so later calls in the same test keep the same account and
		// its seeded data.
		if (uid == null)
			uid = signIn();
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Robolectric's TabHost shadow gives the tab views no click listener; this is what a tab click calls
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		// The fragment is attached asynchronously after setCurrentTab, so the tag lookup is polled
		// until the 我 fragment exists.
		await(() -> home.getSupportFragmentManager().findFragmentByTag("我") != null);
		// Drops activities started while home was set up, so the next getNextStartedActivity call
		// returns only what the test's own click starts.
		shadowOf(app).clearNextStartedActivities();
		return home.getSupportFragmentManager().findFragmentByTag("我").getView();
	}

	/**
	 * Clicks the row with the given id, then builds and sets up the activity that home started.
	 * The click must start an activity; otherwise open() gets a null Intent and fails.
	 */
	private <T extends Activity> ActivityController<T> row(View me, int id, Class<T> type) {
		me.findViewById(id).performClick();
		return open(shadowOf(home).getNextStartedActivity(), type);
	}

	private static <T extends Activity> ActivityController<T> open(Intent next, Class<T> type) {
		// Checks the target class before building, so a row wired to the wrong screen fails here
		// rather than in a later assertion.
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup();
	}

	/**
	 * An Activity is read through its decor view; anything else is cast to View, so passing
	 * another type throws ClassCastException.
	 */
	private static View view(Object o) {
		return o instanceof Activity ? ((Activity) o).getWindow().getDecorView() : (View) o;
	}

	private static void click(Object in, int id) {
		view(in).findViewById(id).performClick();
	}

	private static int vis(Object in, int id) {
		return view(in).findViewById(id).getVisibility();
	}

	private static String text(Object in, int id) {
		return ((TextView) view(in).findViewById(id)).getText().toString();
	}

	/**
	 * Reads one profile field as the backend reports it, asking for uid's info about itself (uid
	 * and fuid are the same).
	 */
	private static String field(String uid, String field) throws Exception {
		return new JSONObject(post("User/Login/userinfo", "uid", uid, "fuid", uid)).getString(field);
	}

	/**
	 * Builds an 11-digit number starting with 1: 10000000000 plus the nanosecond clock modulo
	 * 9000000000. For example, a remainder of 123456789 gives 10123456789, so each call is likely
	 * to yield a number not used before.
	 */
	private static String phone() {
		return String.valueOf(10000000000L + System.nanoTime() % 9000000000L);
	}

	/**
	 * The layout's pullListView wraps the real ListView, and the rows live in getRefreshableView.
	 */
	private static ListView list(Object in) {
		return ((PullToRefreshListView) view(in).findViewById(R.id.pullListView)).getRefreshableView();
	}

	/** List row i (row 0 is the pull-to-refresh header), once the list has it. */
	private static View item(ListView list, int i) throws Exception {
		// Waits until the adapter reports more than i + 1 entries; for example, item(list, 1)
		// waits for a count of at least 3.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > i + 1);
		// Passes no convertView, so the returned view shows only the adapter's binding for
		// position i.
		return list.getAdapter().getView(i, null, list);
	}

	/**
	 * Taps row i and requires the started activity to be MyCardActivity with fuid as its fuid
	 * extra; the position doubles as the row id.
	 */
	private static void opensCard(Activity a, ListView list, int i, String fuid) throws Exception {
		list.performItemClick(item(list, i), i, i);
		assertEquals(fuid, open(shadowOf(a).getNextStartedActivity(), MyCardActivity.class).get().getIntent().getStringExtra("fuid"));
	}

	/**
	 * OverLookActivity holds two fragments. Waiting until both are registered guarantees the scan
	 * can find either type; if neither matches, an AssertionError naming the type is thrown.
	 */
	private static View page(OverLookActivity o, Class<?> type) throws Exception {
		await(() -> o.getSupportFragmentManager().getFragments().size() == 2);
		for (Fragment f : o.getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return f.getView();
		throw new AssertionError(type);
	}

	@Test
	public void meShowsTheProfileFollowCountsAndDownloadedAvatar() throws Exception {
		// Signs in directly so the follow relations can be posted before me() opens home; me()
		// then reuses this account.
		uid = signIn();
		String a = user(null), b = user(null);
		// uid follows a, while a and b both follow uid, so the tab should show 1 followed and 2
		// followers.
		post("User/Message/afriend", "uid", uid, "fuid", a);
		post("User/Message/afriend", "uid", a, "fuid", uid);
		post("User/Message/afriend", "uid", b, "fuid", uid);
		// Stored before me() so the tab reads it while building; the sex view must then carry a
		// background.
		Cfg.saveStr(app, "sex", "W");
		View me = me();
		// The counts arrive asynchronously, so the labels are polled rather than read once.
		await(() -> text(me, R.id.guanzhu).equals("关注 1") && text(me, R.id.beiguanzhu).equals("被关注 2"));
		assertEquals(Cfg.loadStr(app, "name", "?"), text(me, R.id.me_Name));
		assertEquals("ID" + uid, text(me, R.id.personid));
		assertNotNull(me.findViewById(R.id.sex).getBackground());
		ImageView avatar = me.findViewById(R.id.me_Image);
		// Polled because the avatar loads asynchronously; the cache-directory check below relies
		// on this download having been written to xBitmapCache.
		await(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 96); // the backend's picture
		assertTrue(new File(app.getExternalCacheDir(), "xBitmapCache").list().length > 0);
	}

	@Test
	public void personalSettingsSaveEachFieldToTheBackend() throws Exception {
		ActivityController<MineInfoActivity> c = row(me(), R.id.rl1, MineInfoActivity.class);
		MineInfoActivity info = c.get();
		assertEquals("暂未填写", text(info, R.id.mine_qq));
		assertEquals(app.getResources().getColor(R.color.gray1), ((TextView) info.findViewById(R.id.mine_qq)).getCurrentTextColor());
		String n = String.valueOf(System.nanoTime());
		// The four arrays are parallel: row i opens the editor for labels[i], is filled with
		// values[i] and is stored on the backend under fields[i]. The sex row rl2 comes last.
		int[] rows = { R.id.rl1, R.id.rl3, R.id.rl4, R.id.rl5, R.id.rl6, R.id.rl7, R.id.rl8, R.id.rl2 };
		int[] labels = { R.id.mine_nickName, R.id.mine_sign, R.id.mine_qq, R.id.mine_weixin, R.id.mine_weibo,
				R.id.mine_phone, R.id.mine_web, R.id.mine_sex };
		// The nanosecond suffix makes each value unique, so a pass cannot come from data left by
		// an earlier run.
		String[] values = { "名" + n, "签名" + n, n, "wx" + n, "wb" + n, phone(), "http://w" + n, "女" };
		String[] fields = { "name", "signature", "qq", "wechat", "weibo", "phone", "url", "sex" };
		for (int i = 0; i < rows.length; i++) {
			click(info, rows[i]);
			// The row starts ContentActivity for a result; keeping the request lets the result be
			// delivered back with the same request code.
			Intent request = shadowOf(info).getNextStartedActivityForResult().intent;
			ContentActivity editor = open(request, ContentActivity.class).get();
			// For the sex row, the editor's rl2 option is tapped instead of typing; the label then
			// shows 女 while the backend stores W.
			if (i == 7)
				click(editor, R.id.rl2);
			else
				((EditText) editor.findViewById(R.id.content_edit)).setText(values[i]);
			click(editor, R.id.textTitleRight);
			// The editor finishes only once its save completes, so waiting on isFinishing also
			// waits for the backend reply.
			await(() -> editor.isFinishing());
			// Robolectric does not route the editor's result back automatically. Pausing,
			// delivering the result with receiveResult and resuming mimics a return to
			// MineInfoActivity.
			c.pause();
			shadowOf(info).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
			c.resume();
			assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		}
		for (int i = 0; i < rows.length; i++) { // each save sends every field: none is lost
			assertEquals(values[i], text(info, labels[i]));
			// The sex field is compared with W, the backend's value for the 女 choice; every other
			// field must equal the typed value.
			assertEquals(i == 7 ? "W" : values[i], field(uid, fields[i]));
		}
		// Once a value is saved, the QQ label switches from the gray placeholder color checked at
		// the start to black.
		assertEquals(app.getResources().getColor(R.color.black), ((TextView) info.findViewById(R.id.mine_qq)).getCurrentTextColor());
		click(info, R.id.rl);
		// rl opens the picture viewer with the full URL: the host string resource followed by the
		// stored image path.
		Intent photo = shadowOf(info).getNextStartedActivity();
		assertEquals(app.getString(R.string.host) + Cfg.loadStr(app, "image", ""), photo.getStringExtra("picurl"));
		// The first child under android.R.id.content is taken as the ImageView that loads picurl,
		// and it is polled until a bitmap arrives.
		ImageView picture = (ImageView) ((ViewGroup) open(photo, ImageActivity.class).get().findViewById(android.R.id.content)).getChildAt(0);
		await(() -> picture.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void emptyValuesShowTheirToastAndSendNothing() throws Exception {
		MineInfoActivity info = row(me(), R.id.rl1, MineInfoActivity.class).get();
		int[] rows = { R.id.rl1, R.id.rl3, R.id.rl4, R.id.rl5, R.id.rl6, R.id.rl7, R.id.rl8 };
		// Expected toast prefixes in the same order as rows; each toast is its prefix followed by
		// 不能为空.
		String[] toasts = { "名字", "个性签名", "qq", "微信", "微博", "手机", "网址" };
		ContentActivity[] editors = new ContentActivity[rows.length];
		for (int i = 0; i < rows.length; i++) {
			click(info, rows[i]);
			editors[i] = open(shadowOf(info).getNextStartedActivityForResult().intent, ContentActivity.class).get();
			((EditText) editors[i].findViewById(R.id.content_edit)).setText(" ");
			click(editors[i], R.id.textTitleRight);
			assertEquals(toasts[i] + "不能为空", ShadowToast.getTextOfLatestToast());
		}
		// Gives any stray request time to answer, then runs pending main-looper tasks, so a late
		// finish() would show up below.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		for (ContentActivity editor : editors)
			assertFalse(editor.isFinishing()); // a sent request would have closed it
		// The backend name still equals the locally stored one, so the blank name was never sent.
		assertEquals(Cfg.loadStr(app, "name", "?"), field(uid, "name"));
	}

	@Test
	public void savesAnsweredWithNoJsonSayTheyFailed() throws Exception {
		MineInfoActivity info = row(me(), R.id.rl1, MineInfoActivity.class).get();
		// Only the saves below run after host(PAGE); each must end with the 修改失败 toast.
		host(PAGE);
		for (int row : new int[] { R.id.rl1, R.id.rl3 }) { // the name (a profile save) and the signature
			click(info, row);
			ContentActivity editor = open(shadowOf(info).getNextStartedActivityForResult().intent, ContentActivity.class).get();
			((EditText) editor.findViewById(R.id.content_edit)).setText("x");
			// Clears earlier toasts so the await below can only match the toast from this save.
			ShadowToast.reset();
			click(editor, R.id.textTitleRight);
			await(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
			// Even on failure, the latest dialog must no longer be showing.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void searchHistoryListsOwnSearchesAndOpensTheWordWithTheSavedEngine() throws Exception {
		View me = me();
		String word = "史" + System.nanoTime();
		// A search with type_id 2, which the history row must label 音乐.
		post("Home/Index/search", "uid", uid, "type_id", "2", "content", word);
		// Engine 3 is saved before the history screen opens; the web page must then load the URL
		// Set.sendUrl builds for engine 3 and the word.
		Cfg.saveInt(app, "httpUrl", 3);
		MyHistoryActivity h = row(me, R.id.rl2, MyHistoryActivity.class).get();
		View first = item(list(h), 1);
		assertEquals(word, text(first, R.id.history_search));
		assertEquals("音乐", text(first, R.id.history_sort));
		// A search made moments ago gets the 今天 prefix on its time label.
		assertTrue(text(first, R.id.history_time).startsWith("今天"));
		list(h).performItemClick(first, 1, 1);
		WebActivity web = open(shadowOf(h).getNextStartedActivity(), WebActivity.class).get();
		assertEquals(Set.sendUrl(3, word, web, "全部"), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void visitorsAreListedNewestFirstAndOpenTheirCards() throws Exception {
		View me = me();
		String a = user(null), b = user(null);
		// b visits after a, so b's row must come first.
		post("User/Message/lookme", "uid", a, "pid", uid);
		post("User/Message/lookme", "uid", b, "pid", uid);
		WhoLookMeActivity w = row(me, R.id.rl3, WhoLookMeActivity.class).get();
		assertEquals(field(b, "name"), text(item(list(w), 1), R.id.item_wl_name));
		assertEquals(field(a, "name"), text(item(list(w), 2), R.id.item_wl_name));
		opensCard(w, list(w), 1, b);

		// The adapter is checked directly with two records: one stamped with the current time in
		// seconds and one with an empty time.
		WhoLookme seen = new WhoLookme(), unseen = new WhoLookme();
		seen.setName("s");
		seen.setPtime("" + System.currentTimeMillis() / 1000);
		unseen.setName("u");
		unseen.setPtime("");
		WhoLookMeAdapter adapter = new WhoLookMeAdapter(w, Arrays.asList(seen, unseen));
		// Row 0 inflates a new view; row 1 then reuses it, so its empty time label proves the old
		// text is overwritten.
		View row = adapter.getView(0, null, null);
		assertTrue(text(row, R.id.item_wl_time).startsWith("今天"));
		assertEquals("", text(adapter.getView(1, row, null), R.id.item_wl_time)); // the recycled row drops the earlier time

		// Shows the dialog twice and closes it once; the first dialog must still end up hidden.
		MyProgressDialog loading = new MyProgressDialog(w, "正在加载");
		loading.showProgressDialog();
		Dialog first = ShadowDialog.getLatestDialog();
		loading.showProgressDialog(); // a second load while the first shows
		loading.closeProgressDialog();
		assertFalse(first.isShowing());
	}

	/** A pull whose request gets no answer, or a page that is no list, ends its refresh; the shown rows still open. */
	@Test
	public void historyAndVisitorPullsEndWhenTheReplyFails() throws Exception {
		View me = me();
		String word = "史" + System.nanoTime();
		post("Home/Index/search", "uid", uid, "type_id", "2", "content", word);
		post("User/Message/lookme", "uid", user(null), "pid", uid);
		MyHistoryActivity h = row(me, R.id.rl2, MyHistoryActivity.class).get();
		item(list(h), 1);
		// Each pullEnds call drives one failing reply mode on the same list; afterwards, the row
		// loaded earlier must still open its word.
		pullEnds(h.findViewById(R.id.pullListView), DOWN);
		pullEnds(h.findViewById(R.id.pullListView), PAGE);
		// Row 1 is fetched again after the failed pulls, and its tap must still pass the seeded
		// word as the content extra.
		list(h).performItemClick(item(list(h), 1), 1, 1);
		assertEquals(word, shadowOf(h).getNextStartedActivity().getStringExtra("content"));
		WhoLookMeActivity w = row(me, R.id.rl3, WhoLookMeActivity.class).get();
		item(list(w), 1);
		pullEnds(w.findViewById(R.id.pullListView), DOWN);
		pullEnds(w.findViewById(R.id.pullListView), PAGE);
	}

	@Test
	public void friendPagesListWhomIFollowAndWhoFollowsMe() throws Exception {
		View me = me();
		String a = user(null), b = user(null);
		post("User/Message/afriend", "uid", uid, "fuid", a);
		// uid follows a and b follows uid, so a belongs on MyFriendsFragment and b on
		// BeFriendsFragment.
		post("User/Message/afriend", "uid", b, "fuid", uid);
		OverLookActivity o = row(me, R.id.rl4, OverLookActivity.class).get();
		ListView mine = list(page(o, MyFriendsFragment.class)), mineBy = list(page(o, BeFriendsFragment.class));
		assertEquals(field(a, "name"), text(item(mine, 1), R.id.item_wl_name));
		opensCard(o, mine, 1, a);
		// Tapping rl2 must move the viewpager to its second page.
		click(o, R.id.rl2);
		assertEquals(1, ((ViewPager) o.findViewById(R.id.viewpager)).getCurrentItem());
		assertEquals(field(b, "name"), text(item(mineBy, 1), R.id.item_wl_name));
		opensCard(o, mineBy, 1, b);
		for (Class<?> p : new Class<?>[] { MyFriendsFragment.class, BeFriendsFragment.class }) // a reply that is no list keeps the rows
			pullEnds(page(o, p).findViewById(R.id.pullListView), PAGE);
		// After the failed refreshes, both lists still open the same cards as before.
		opensCard(o, mine, 1, a);
		opensCard(o, mineBy, 1, b);
	}

	@Test
	public void emptyListsShowTheirPlaceholders() throws Exception {
		View me = me();
		// The account has no seeded data, so every list comes back empty.
		OverLookActivity o = row(me, R.id.rl4, OverLookActivity.class).get();
		// The screens mix activities and fragment views, which view() handles alike.
		Object[] screens = { row(me, R.id.rl2, MyHistoryActivity.class).get(), row(me, R.id.rl3, WhoLookMeActivity.class).get(),
				page(o, MyFriendsFragment.class), page(o, BeFriendsFragment.class) };
		// Both follow pages use the same placeholder text.
		String[] texts = { "暂无搜索记录", "暂无度友来过", "暂无关注的度友", "暂无关注的度友" };
		for (int i = 0; i < 4; i++) {
			TextView tv = view(screens[i]).findViewById(R.id.textView);
			// A placeholder appears only after the empty reply arrives, so its visibility is
			// polled.
			await(() -> tv.getVisibility() == View.VISIBLE);
			assertEquals(texts[i], tv.getText().toString());
		}
	}

	@Test
	public void settingsMeasureAndClearTheImageCacheAndOpenTheAgreement() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // SetActivity counts only then
		View me = me();
		File cache = new File(app.getExternalCacheDir(), "xBitmapCache");
		await(() -> cache.list() != null && cache.list().length > 0); // the avatar
		// Writes 3 << 20 bytes (3 × 1,048,576), so the size label is expected to read 3.00M.
		try (FileOutputStream out = new FileOutputStream(new File(cache, "big"))) {
			out.write(new byte[3 << 20]);
		}
		SetActivity set = row(me, R.id.rl5, SetActivity.class).get();
		await(() -> text(set, R.id.tv_clean).equals("3.00M"));
		// Clearing happens within the click: the label and the directory are checked right
		// afterwards without waiting.
		click(set, R.id.rl1);
		assertEquals("0.00M", text(set, R.id.tv_clean));
		assertEquals(0, cache.list().length);
		// rl6 must open WebActivity2 on the text_login_url string resource.
		click(set, R.id.rl6);
		WebActivity2 page = open(shadowOf(set).getNextStartedActivity(), WebActivity2.class).get();
		assertEquals(app.getString(R.string.text_login_url), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/**
	 * Builds the login screen from the given Intent, submits the phone number and waits until the
	 * screen finishes; the isLogin flag must then be set.
	 */
	private void logIn(Intent loginScreen, String phone) throws Exception {
		LogoActivity login = open(loginScreen, LogoActivity.class).get();
		((EditText) login.findViewById(R.id.phone)).setText(phone);
		click(login, R.id.tv_login);
		await(() -> login.isFinishing());
		assertTrue(Cfg.loadBool(app, "isLogin"));
	}

	@Test
	public void loginRowReloginButtonAndAdminRowFollowTheAccount() throws Exception {
		View me = me();
		// Before any login through the screen, the rl6 login row is shown, and the settings hide
		// both the relogin button and the admin row rl7.
		assertEquals(View.VISIBLE, vis(me, R.id.rl6));
		SetActivity set = row(me, R.id.rl5, SetActivity.class).get();
		assertEquals(View.GONE, vis(set, R.id.button));
		assertEquals(View.GONE, vis(set, R.id.rl7));
		click(me, R.id.rl6);
		logIn(shadowOf(home).getNextStartedActivity(), phone()); // no admin
		// Rebuilds home so the tab reflects the new login; uid still holds the first account.
		me = me();
		assertEquals(View.GONE, vis(me, R.id.rl6));
		set = row(me, R.id.rl5, SetActivity.class).get();
		assertEquals(View.GONE, vis(set, R.id.rl7));
		// The relogin button must finish SetActivity and start the login screen used next.
		click(set, R.id.button);
		assertTrue(set.isFinishing());
		logIn(shadowOf(set).getNextStartedActivity(), ADMIN_PHONE);
		me = me();
		// After the ADMIN_PHONE login, the stored forbidden value becomes 3 asynchronously; only
		// settings opened after that show rl7.
		await(() -> Cfg.loadStr(app, "forbidden", "").equals("3"));
		set = row(me, R.id.rl5, SetActivity.class).get();
		assertEquals(View.VISIBLE, vis(set, R.id.rl7));
		click(set, R.id.rl7);
		assertEquals("管理员", text(open(shadowOf(set).getNextStartedActivity(), AdminActivity.class).get(), R.id.textTitleName));
	}

	@Test
	public void helpTextsExpandAndCollapseAndAboutOpens() throws Exception {
		View me = me();
		// Fetches the help texts straight from the backend to compare with the screen's three
		// sections.
		JSONArray help = new JSONObject(post("Home/Realtime/help")).getJSONArray("textList");
		HelpActivity h = row(me, R.id.rl9, HelpActivity.class).get();
		int[] titles = { R.id.view1, R.id.view2, R.id.view3 }, texts = { R.id.content1, R.id.content2, R.id.content3 },
				rows = { R.id.l1, R.id.l2, R.id.l3 };
		// The third section's title is filled last, so waiting on it means all three are bound.
		await(() -> !text(h.findViewById(R.id.view3), R.id.title).isEmpty());
		for (int i = 0; i < 3; i++) {
			View title = h.findViewById(titles[i]), content = h.findViewById(texts[i]);
			assertEquals(help.getJSONObject(i).getString("title"), text(title, R.id.title));
			assertEquals(help.getJSONObject(i).getString("content"), text(h, texts[i]));
			// Each row is tapped twice: the first tap expands it (label 收起, content visible), the
			// second collapses it (label 展开, content hidden).
			for (String state : new String[] { "收起", "展开" }) {
				click(h, rows[i]);
				assertEquals(state, text(title, R.id.text));
				assertEquals(state.equals("收起"), content.getVisibility() == View.VISIBLE);
			}
		}
		assertEquals("关于合度", text(row(me, R.id.rl10, AboutHeduActivity.class).get(), R.id.textTitleName));
	}

	@Test
	public void shareSendsToWeChatOnlyWhenItIsInstalled() throws Exception {
		View me = me();
		click(me, R.id.rl11);
		// Without the package installed, tapping share only shows a toast and starts nothing.
		assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(wx);
		// The choice's index must reappear as the scene extra of the sent Intent.
		int[] choices = { R.id.layout1, R.id.layout2 }; // friends, moments
		for (int scene = 0; scene < 2; scene++) {
			click(me, R.id.rl11);
			PopupWindow popup = shadowOf(app).getLatestPopupWindow();
			assertTrue(popup.isShowing());
			// Choosing a target closes the popup, and the sent Intent is addressed to the
			// com.tencent.mm package.
			click(popup.getContentView(), choices[scene]);
			assertFalse(popup.isShowing());
			Intent sent = shadowOf(app).getNextStartedActivity();
			assertEquals("com.tencent.mm", sent.getPackage());
			assertEquals("http://www.app-share.example", sent.getStringExtra(Intent.EXTRA_TEXT));
			assertEquals(scene, sent.getIntExtra("scene", -1));
			assertTrue(sent.getByteArrayExtra("thumbData").length > 0);
		}
	}

	@Test
	public void customerServiceRowStartsTheServiceChat() throws Exception {
		me().findViewById(R.id.rl8).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		Uri chat = started.getData();
		// The query is stripped so the comparison covers only scheme, authority and path; the
		// title is checked separately.
		assertEquals("rong://com.dalrivo/conversation/customer_service", chat.buildUpon().clearQuery().build().toString());
		assertEquals("小秘书", chat.getQueryParameter("title"));
		assertEquals(Conversation.ConversationType.CUSTOMER_SERVICE, RongIM.getInstance().getCurrentConversation().getConversationType());
		// TestServer.chat builds the conversation screen for this Intent, whose title must match
		// the title parameter.
		assertEquals("小秘书", ((TextView) TestServer.chat(started).findViewById(R.id.textTitleName)).getText().toString());
	}

	private void back() {
		// A full key press, down then up, is dispatched to home.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		// SetActivity is opened first so the exit can be shown to finish it along with home.
		SetActivity set = row(me(), R.id.rl5, SetActivity.class).get();
		back();
		assertEquals("再按一次退出系统", ShadowToast.getTextOfLatestToast());
		// Waiting past two seconds makes the next press count as a first press again, so it only
		// shows the toast.
		Thread.sleep(2100);
		ShadowToast.reset();
		back();
		assertEquals("再按一次退出系统", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		// This press follows the previous one within two seconds, so home finishes.
		back();
		assertTrue(home.isFinishing());
		assertTrue(set.isFinishing());
	}
}
