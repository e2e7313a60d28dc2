/*
 * Robolectric tests that drive the user card screen against a running backend. They check the
 * profile fields, the recorded visit, follow and unfollow counts, and the chat and call intents.
 * They also cover web links, search history, reporting, and the admin actions that block a word or
 * a user. Helpers make other users through backend posts and sign the app in through its own login
 * screen. They open a card for a given uid and then read or click its views. The Robolectric
 * started-activity queue is shared across screens, so card() empties it first. Only then can each
 * test read what its own click started.
 */
package com.dalrivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrivo.activity.AllHistoryActivity;
import com.dalrivo.activity.MyCardActivity;
import com.dalrivo.activity.MyHistoryActivity;
import com.dalrivo.activity.ReasonActivity;
import com.dalrivo.activity.ReportActivity;
import com.dalrivo.activity.WhoLookMeActivity;
import com.dalrivo.utils.Cfg;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user card (MyCardActivity) and what it opens: follow, chat, call, web, searches, report, admin moderation. */
public class CardTest extends TestServer {

	/**
	 * Appending nanoTime makes each call give a different number within a run. The length varies
	 * with the digits of nanoTime.
	 */
	private static String phone() {
		return "15" + System.nanoTime();
	}

	/** Another user with a phone (or none) and the given profile fields; returns the uid. */
	private static String other(String phone, String... fields) throws Exception {
		String uid = TestServer.user(phone);
		// The posted array is name and value pairs in turn, with uid first so the backend knows
		// whose profile the fields set. For example, fields ("sex", "W") post uid, <uid>, sex, W.
		// With no fields, only the uid pair is sent.
		String[] f = new String[fields.length + 2];
		f[0] = "uid";
		f[1] = uid;
		System.arraycopy(fields, 0, f, 2, fields.length);
		TestServer.post("User/Message/Message", f);
		return uid;
	}

	/** Signs the app in with a phone through the app's own login screen; returns the intent it starts (home). */
	private Intent login(String phone) throws Exception {
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		((EditText) logo.findViewById(R.id.phone)).setText(phone);
		logo.findViewById(R.id.tv_login).performClick();
		// The login screen finishes only after the sign-in answer has arrived, so waiting on
		// isFinishing orders the rest after sign-in.
		TestServer.await(logo::isFinishing);
		// The intent is popped from the queue, so a later read of the next started activity on
		// this shadow will not see it again.
		return shadowOf(logo).getNextStartedActivity();
	}

	private MyCardActivity card(String fuid) throws Exception {
		// The fuid extra chooses whose card is shown. Passing the signed-in uid shows the user's
		// own card.
		Intent intent = new Intent(app, MyCardActivity.class).putExtra("fuid", fuid);
		final MyCardActivity card = Robolectric.buildActivity(MyCardActivity.class, intent).setup().get();
		TestServer.settle();
		// Each call pops one intent. The empty body keeps polling until the queue is empty, so
		// later reads see only what a click on this card starts.
		while (shadowOf(card).getNextStartedActivity() != null) {
			// the start queue is shared: drop what sign-in started
		}
		return card;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Row i of a pull-to-refresh list, once the list holds it. */
	private static View row(PullToRefreshListView p, int i) throws Exception {
		final ListView lv = p.getRefreshableView();
		// A count above headers, plus footers, plus i means data row i exists. With one header,
		// one footer and i = 0, the count must reach at least 3.
		TestServer.await(() -> lv.getAdapter() != null
				&& lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount() + i);
		// The adapter position is offset by the header count. A null convertView makes the adapter
		// inflate a fresh row rather than reuse one.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	private PopupWindow menu(MyCardActivity card) {
		// Clicking imaget opens the card's popup menu, and the application shadow keeps the most
		// recent popup.
		card.findViewById(R.id.imaget).performClick();
		return shadowOf(app).getLatestPopupWindow();
	}

	private static String toastAfter(View v) throws Exception {
		// Resetting first means the wait can only be met by a toast raised after this click, not
		// one left over from an earlier step.
		ShadowToast.reset();
		v.performClick();
		TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static Intent nextAfter(Activity a, View v) throws Exception {
		v.performClick();
		final Intent[] next = new Intent[1];
		// Polling pops the intent, so the lambda stores it in the one-element array. A lambda
		// cannot assign a local variable, and a second read would return null.
		TestServer.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void cardShowsProfileAndRecordsVisit() throws Exception {
		// mine is the uid of the signed-in viewer. It is later expected in the visit list of the
		// user whose card is opened.
		String mine = TestServer.signIn(), phone = phone();
		String fuid = other(phone, "name", "卡片男", "sex", "M", "wechat", "wx1", "qq", "123", "weibo", "wb1", "url", "http://a.example/");
		TestServer.post("User/Message/personal", "uid", fuid, "signature", "你好");
		final MyCardActivity card = card(fuid);
		assertEquals("卡片男", text(card, R.id.card_name));
		assertEquals("你好", text(card, R.id.card_sign));
		// Six fields are joined with spaces so one assertion checks them all in order. A new user
		// shows a score of 0.
		assertEquals("wx1 123 wb1 " + phone + " 0积分 http://a.example/", text(card, R.id.card_weixin) + " " + text(card, R.id.card_qq)
				+ " " + text(card, R.id.card_weibo) + " " + text(card, R.id.card_phone) + " " + text(card, R.id.card_points) + " " + text(card, R.id.card_web));
		assertEquals("关注", text(card, R.id.text1));
		// Sex "M" must pick the boy drawable, checked by the resource id the background was
		// created from.
		assertEquals(R.drawable.sex_boy, shadowOf(((ImageView) card.findViewById(R.id.card_iv)).getBackground()).getCreatedFromResId());
		assertEquals("他的搜索记录", text(card, R.id.tv_history1));
		final ImageView avatar = card.findViewById(R.id.card_image2);
		// The avatar loads asynchronously, so the test waits until it is a bitmap of width 96.
		TestServer.await(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 96);

		// Signing in as the viewed user lets the visit list be read from that user's side. Its
		// first row must be the viewer, so opening the card recorded the visit.
		login(phone);
		WhoLookMeActivity who = Robolectric.buildActivity(WhoLookMeActivity.class).setup().get();
		View first = row(who.findViewById(R.id.pullListView), 0);
		assertEquals("度友" + mine, ((TextView) first.findViewById(R.id.item_wl_name)).getText().toString());
	}

	@Test
	public void followAndUnfollowUpdateCounts() throws Exception {
		TestServer.signIn();
		login(phone());
		// After login() the saved uid is the account doing the following.
		String mine = Cfg.loadStr(app, "uid", "");
		String fuid = other(phone(), "sex", "W");
		MyCardActivity card = card(fuid);
		View follow = card.findViewById(R.id.overlook);
		follow.performClick();
		// The label switches only once the follow request has been answered, hence the wait.
		TestServer.await(() -> text(card, R.id.text1).equals("已关注"));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		TestServer.await(() -> "关注 1".equals(text(home, R.id.guanzhu)));
		// The followed user's befollowed count must now be 1.
		assertEquals(1, new JSONObject(TestServer.post("User/Message/obtainFriend", "uid", fuid)).getInt("befollowed"));
		// A second click on the same view unfollows.
		follow.performClick();
		TestServer.await(() -> text(card, R.id.text1).equals("关注"));
		// The follower's own followed count must return to 0.
		assertEquals(0, new JSONObject(TestServer.post("User/Message/obtainFriend", "uid", mine)).getInt("followed"));
	}

	@Test
	public void chatStartsPrivateConversation() throws Exception {
		TestServer.signIn();
		login(phone());
		String fuid = other(phone(), "name", "聊天人");
		MyCardActivity card = card(fuid);
		Intent chat = nextAfter(card, card.findViewById(R.id.chat));
		// The data string is URL-encoded, so it is decoded before comparing. targetId must be the
		// card's uid and title the shown name.
		assertEquals("rong://com.dalrivo/conversation/private?targetId=" + fuid + "&title=" + "聊天人",
				URLDecoder.decode(chat.getDataString(), "UTF-8"));
	}

	@Test
	public void phoneOffersCallAndWebAddressOpens() throws Exception {
		TestServer.signIn();
		String phone = phone();
		MyCardActivity card = card(other(phone, "url", "https://b.example/p"));
		card.findViewById(R.id.card_phone).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup box = dialog.findViewById(R.id.my_dialog_ll);
		// The last child of the dialog's box is the list of choices. Item 0 must start a direct
		// call.
		ListView items = (ListView) box.getChildAt(box.getChildCount() - 1);
		items.performItemClick(null, 0, 0);
		Intent call = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call URI is tel: plus the exact phone the other user was created with.
		assertEquals("tel:" + phone, call.getDataString());
		card.findViewById(R.id.card_web).performClick();
		Intent web = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://b.example/p", web.getDataString());
	}

	@Test
	public void historyOpensThatUsersSearches() throws Exception {
		TestServer.signIn();
		// null creates a user without a phone. The nanoTime suffix keeps the word from matching
		// rows left by earlier runs.
		String fuid = other(null, "sex", "M"), word = "card-h" + System.nanoTime();
		// Records a search by that user, which the card's history link must then list.
		TestServer.post("Home/Index/search", "uid", fuid, "type_id", "1", "content", word);
		MyCardActivity card = card(fuid);
		card.findViewById(R.id.rl10).performClick();
		Intent intent = shadowOf(card).getNextStartedActivity();
		MyHistoryActivity history = Robolectric.buildActivity(MyHistoryActivity.class, intent).setup().get();
		// The title follows the user's sex: "M" gives the 他 form.
		assertEquals("他的搜索记录", text(history, R.id.textTitleName));
		View first = row(history.findViewById(R.id.pullListView), 0);
		assertEquals(word, ((TextView) first.findViewById(R.id.history_search)).getText().toString());
	}

	@Test
	public void reportGoesThroughCategoriesAndReason() throws Exception {
		TestServer.signIn();
		String fuid = other(null);
		MyCardActivity card = card(fuid);
		View pop = menu(card).getContentView();
		// For a non-admin viewer, the block and full-history menu entries must be hidden.
		assertEquals(View.GONE, pop.findViewById(R.id.tv_pingbi).getVisibility());
		assertEquals(View.GONE, pop.findViewById(R.id.tv_history).getVisibility());
		pop.findViewById(R.id.tv_report).performClick();
		ReportActivity report = Robolectric.buildActivity(ReportActivity.class, shadowOf(card).getNextStartedActivity()).setup().get();
		ListView sorts = report.findViewById(R.id.listView);
		// Choosing position 1 must pass that category and the same fuid on to the reason screen.
		sorts.performItemClick(null, 1, 1);
		Intent intent = shadowOf(report).getNextStartedActivity();
		assertEquals(fuid, intent.getStringExtra("fuid"));
		assertEquals("广告骚扰", intent.getStringExtra("sort"));
		ReasonActivity reason = Robolectric.buildActivity(ReasonActivity.class, intent).setup().get();
		((EditText) reason.findViewById(R.id.reason)).setText("发广告");
		// A filled reason sent from the title-bar button must show the success toast and close the
		// screen.
		assertEquals("举报成功", toastAfter(reason.findViewById(R.id.textTitleRight2)));
		assertTrue(reason.isFinishing());
	}

	@Test
	public void adminBlocksWordAndUser() throws Exception {
		Intent home = login(TestServer.ADMIN_PHONE);
		Robolectric.buildActivity(HomeActivity.class, home).setup();
		// Waits until home has stored forbidden as "3" for the admin account before the card is
		// opened.
		TestServer.await(() -> Cfg.loadStr(app, "forbidden", "").equals("3"));
		String fuid = other(null, "sex", "W"), word = "card-w" + System.nanoTime(), kept = "card-k" + System.nanoTime();
		// kept is searched before word, so word is the newer search. The first row of the full
		// history is expected to be word.
		TestServer.post("Home/Index/search", "uid", fuid, "type_id", "1", "content", kept);
		TestServer.post("Home/Index/search", "uid", fuid, "type_id", "1", "content", word);
		MyCardActivity card = card(fuid);
		View pop = menu(card).getContentView();
		pop.findViewById(R.id.tv_history).performClick();
		AllHistoryActivity all = Robolectric.buildActivity(AllHistoryActivity.class, shadowOf(card).getNextStartedActivity()).setup().get();
		assertEquals("她的所有搜索记录", text(all, R.id.textTitleName));
		PullToRefreshListView list = all.findViewById(R.id.pullListView);
		View first = row(list, 0);
		assertEquals(word, ((TextView) first.findViewById(R.id.history_search)).getText().toString());
		// A pull down refreshes the list. The following paging pull returns no list, and the rows
		// already shown must remain.
		TestServer.pullEnds(list, TestServer.DOWN);
		TestServer.pullEnds(list, TestServer.PAGE); // no list: the shown rows stay
		list.getRefreshableView().performItemClick(first, 1, 1);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("是否屏蔽该词", ((TextView) ask.findViewById(R.id.view_dialog_title)).getText().toString());
		// The left button of the ask dialog confirms the block.
		assertEquals("已屏蔽该词", toastAfter(ask.findViewById(R.id.view_dialog_left)));
		// After blocking, the user's history read with flag "2" must no longer contain the word.
		assertFalse(TestServer.post("User/Message/history", "uid", fuid, "flag", "2").contains(word));

		// Before the user is blocked, a search for kept finds that user. Afterwards the same
		// search returns the literal "null".
		assertTrue(TestServer.post("Home/Index/du", "content", kept).contains(fuid));
		assertEquals("已屏蔽此人", toastAfter(menu(card).getContentView().findViewById(R.id.tv_pingbi)));
		assertEquals("null", TestServer.post("Home/Index/du", "content", kept));
	}

	@Test
	public void cardBranchesOwnCardAndNoSignature() throws Exception {
		MyCardActivity own = card(TestServer.signIn());
		// On the viewer's own card, both the menu button and rl11 are hidden.
		assertEquals(View.GONE, own.findViewById(R.id.imaget).getVisibility());
		assertEquals(View.GONE, own.findViewById(R.id.rl11).getVisibility());
		assertEquals("我的搜索记录", text(own, R.id.tv_history1));
		MyCardActivity her = card(other(null, "sex", "W"));
		assertEquals(View.VISIBLE, her.findViewById(R.id.imaget).getVisibility());
		// A user who never set a signature shows the placeholder text.
		assertEquals("暂无签名", text(her, R.id.card_sign));
		assertEquals("她的搜索记录", text(her, R.id.tv_history1));
	}

	@Test
	public void ownPhoneNotBoundOpensSignInForFollowAndChat() throws Exception {
		// Only signIn() is called, with no login(phone), so the viewer has no phone bound.
		TestServer.signIn();
		MyCardActivity card = card(other(phone()));
		for (int id : new int[] { R.id.overlook, R.id.chat }) {
			Intent next = nextAfter(card, card.findViewById(id));
			// Both follow and chat must send the viewer to the login screen, with its ll section
			// visible.
			assertEquals(LogoActivity.class.getName(), next.getComponent().getClassName());
			LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, next).setup().get();
			assertEquals(View.VISIBLE, logo.findViewById(R.id.ll).getVisibility());
		}
		// The follow label must be unchanged, since no follow request was sent.
		assertEquals("关注", text(card, R.id.text1));
	}

	@Test
	public void chatRefusedWhenTheirPhoneNotBound() throws Exception {
		TestServer.signIn();
		login(phone());
		MyCardActivity card = card(other(null));
		// A target user without a phone must be refused with a toast, and no chat is opened.
		assertEquals("您的度友未绑定手机号，不能聊天", toastAfter(card.findViewById(R.id.chat)));
		assertNull(shadowOf(card).getNextStartedActivity());
	}

	@Test
	public void webAddressNotNetworkUrlRefused() throws Exception {
		TestServer.signIn();
		// An address with no scheme must be refused, and nothing is started.
		MyCardActivity card = card(other(null, "url", "www.c.example"));
		assertEquals("您的网址不正确", toastAfter(card.findViewById(R.id.card_web)));
		assertNull(shadowOf(card).getNextStartedActivity());
	}

	@Test
	public void emptyReasonSendsOne() throws Exception {
		final String[] body = new String[1];
		// Port 0 lets the system choose a free port, read back below to build the host.
		HttpServer capture = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		capture.createContext("/", ex -> {
			// The form body is URL-decoded so plain substrings such as class=其他 can be matched.
			body[0] = URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
			// Each request is answered with state "0", and the screen must treat that reply as
			// success.
			byte[] reply = "{\"state\":\"0\"}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		capture.start();
		try {
			// The saved host points the app's requests at this local server instead of the
			// backend.
			Cfg.saveStr(app, "host", "http://127.0.0.1:" + capture.getAddress().getPort() + "/");
			Intent intent = new Intent(app, ReasonActivity.class).putExtra("fuid", "42").putExtra("sort", "其他");
			ReasonActivity reason = Robolectric.buildActivity(ReasonActivity.class, intent).setup().get();
			// No reason text is entered before sending.
			assertEquals("举报成功", toastAfter(reason.findViewById(R.id.textTitleRight2)));
			// An empty reason must be posted as hreport_content=1.
			assertTrue(body[0].contains("hreport_content=1"));
			assertTrue(body[0].contains("class=其他"));
		} finally {
			// stop(0) closes the server at once, even if the assertions failed.
			capture.stop(0);
		}
	}
}
