/*
 * Robolectric tests of chat: the IM connection from home using the saved token, and user info
 * fetched from the backend. They also cover the conversation and follow lists, and the chat
 * screen's location and picture plug-ins. Each test signs in first. chatWith() then makes another
 * user with a phone, stores that uid in other, and opens a private chat room. Helpers reach into
 * the conversation fragment by child index: child 0 is the message list and child 1 is the plug-in
 * row. The location tests set the device's last GPS fix and read the picker's checked place. The
 * picture tests register a MediaStore provider over PNGs written to the cache, so the image grid
 * has rows to pick.
 */
package com.dalrivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.dalrivo.activity.ChatRoomActivity;
import com.dalrivo.activity.MyCardActivity;
import com.dalrivo.gaode.GpsActivity;
import com.dalrivo.select.ImageGridActivity;
import com.dalrivo.utils.Cfg;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Chat through the IM stand-in: the conversation list, and the chat screen with its plug-ins and message taps. */
public class ChatTest extends TestServer {
	private String me;
	/**
	 * Set only by chatWith(). Tests that read it must call chatWith() first.
	 */
	private String other;

	@Before
	public void setUp() throws Exception {
		me = TestServer.signIn();
		// Sign-in starts activities. Clearing them keeps them out of each test's reads of the next
		// started activity.
		shadowOf(app).clearNextStartedActivities();
	}

	private static String phone() {
		// Zero-padding nanoTime mod 10^9 always gives an 11-digit number. For example, nanoTime
		// 1234 gives 15000001234.
		return "15" + String.format("%09d", System.nanoTime() % 1000000000L);
	}

	private String name(String uid) throws Exception {
		// The name is read as the signed-in user sees it, which is what the chat title and list
		// rows show.
		return new JSONObject(TestServer.post("User/Login/userinfo", "uid", me, "fuid", uid)).getString("name");
	}

	private boolean logged(String text) {
		// Only messages logged under the tag "hpp" are searched, and a match must be exact.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("hpp")) {
			if (item.msg.equals(text)) {
				return true;
			}
		}
		return false;
	}

	/** Opens the chat with another user with a phone, as a card's chat button does; other is that user. */
	private ChatRoomActivity chatWith() throws Exception {
		other = TestServer.user(phone());
		Activity from = Robolectric.setupActivity(Activity.class);
		// Starts the chat from a plain activity, so the started intent is the chat room's.
		RongIM.getInstance().startPrivateChat(from, other, name(other));
		return TestServer.chat(shadowOf(from).getNextStartedActivity());
	}

	/** The chat screen's conversation fragment: the message list, then the row of plug-in buttons. */
	private static ViewGroup conversation(ChatRoomActivity room) {
		return (ViewGroup) room.getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
	}

	private static ListView messageList(ChatRoomActivity room) {
		return (ListView) conversation(room).getChildAt(0);
	}

	/** The chat screen's message rows, oldest first. */
	private static String rows(ChatRoomActivity room) {
		ListView list = messageList(room);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each adapter item's string form is taken as the row's text.
			s.append(list.getAdapter().getItem(i)).append(' ');
		}
		return s.toString().trim();
	}

	/** Clicks the chat screen's plug-in button with that title. */
	private static void plugin(ChatRoomActivity room, String title) {
		ViewGroup plugins = (ViewGroup) conversation(room).getChildAt(1);
		for (int i = 0; i < plugins.getChildCount(); i++) {
			if (((Button) plugins.getChildAt(i)).getText().toString().equals(title)) {
				plugins.getChildAt(i).performClick();
				return;
			}
		}
		// Failing here makes a missing plug-in stop the test instead of it passing without a
		// click.
		throw new AssertionError("no plug-in " + title);
	}

	private static List<Message> messages(String other) {
		// At most the 20 latest messages of the private conversation with that user are read.
		return RongIMClient.getInstance().getLatestMessages(ConversationType.PRIVATE, other, 20);
	}

	/** The place rows as "name" with "*" after a checked one. */
	private static String rows(ListView lv) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			s.append(((TextView) row.findViewById(R.id.tv_chooseitem_name)).getText())
					.append(((CheckBox) row.findViewById(R.id.checkBox1)).isChecked() ? "* " : " ");
		}
		return s.toString().trim();
	}

	private void locateAt(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// Sets a fix with the current time as the last known GPS location, which the picker reads
		// when it opens.
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	private static void search(GpsActivity gps, String keyword) {
		EditText field = gps.findViewById(R.id.gps_et);
		field.setText(keyword);
		// Sends the search action as the keyboard's search key would, which is what starts the
		// keyword search.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private GpsActivity openPicker(ChatRoomActivity room) throws Exception {
		plugin(room, "位置");
		Intent intent = shadowOf(app).getNextStartedActivity();
		// The picker must be opened with state 3 in its intent.
		assertEquals(3, intent.getIntExtra("state", 0));
		return Robolectric.buildActivity(GpsActivity.class, intent).setup().get();
	}

	@Test
	public void homeConnectsWithSavedTokenAndUserInfoComesFromBackend() throws Exception {
		String other = TestServer.user(null);
		Robolectric.buildActivity(HomeActivity.class).setup();
		// The connect success log line carries the saved token.
		assertTrue(logged("--onSuccess" + Cfg.loadStr(app, "token", "")));
		// No info is cached before home fetches it, so the first read is null and the wait
		// follows.
		assertNull(RongIM.getInstance().getUserInfo(other));
		TestServer.await(() -> RongIM.getInstance().getUserInfo(other) != null);
		assertEquals(name(other), RongIM.getInstance().getUserInfo(other).getName());
		// another user's info is still on its way: none yet, not the last one fetched
		assertNull(RongUserInfoEngine.getInstance(app).startEngine(TestServer.user(null)));
	}

	@Test
	public void emptyTokenIsReportedIncorrect() throws Exception {
		// Saving an empty token makes connecting report the token as incorrect.
		Cfg.saveStr(app, "token", "");
		Robolectric.buildActivity(HomeActivity.class).setup();
		assertTrue(logged("--onTokenIncorrect"));
	}

	@Test
	public void talkTabListsChatsFromCardsAndFollowedUsers() throws Exception {
		// Binds a phone to the signed-in user so that chatting is allowed.
		TestServer.post("User/Login/joink", "phone", phone(), "uid", me);
		String other = TestServer.user(phone());
		String otherName = name(other);
		// Makes the signed-in user follow other, passing the saved password.
		TestServer.post("User/Message/afriend", "uid", me, "fuid", other, "password", Cfg.loadStr(app, "password", ""));
		MyCardActivity card = Robolectric.buildActivity(MyCardActivity.class, new Intent(app, MyCardActivity.class)
				.putExtra("fuid", other).putExtra("fname", otherName)).setup().get();
		TestServer.await(() -> otherName.equals(((TextView) card.findViewById(R.id.card_name)).getText().toString()));
		card.findViewById(R.id.chat).performClick();
		// peek leaves the intent in the queue so the next line can still pop it.
		TestServer.await(() -> shadowOf(card).peekNextStartedActivity() != null);
		ChatRoomActivity room = TestServer.chat(shadowOf(card).getNextStartedActivity());
		assertEquals(otherName, ((TextView) room.findViewById(R.id.textTitleName)).getText().toString());

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		TestServer.await(() -> home.findViewById(R.id.rong_content) != null
				&& ((ViewGroup) home.findViewById(R.id.rong_content)).getChildCount() > 0);
		ListView talks = (ListView) ((ViewGroup) home.findViewById(R.id.rong_content)).getChildAt(0);
		// The conversation opened from the card must be the first row of the talk tab.
		assertEquals(otherName, talks.getAdapter().getItem(0));

		home.findViewById(R.id.rl2).performClick();
		ListView follows = ((PullToRefreshListView) home.findViewById(R.id.pullListView)).getRefreshableView();
		// The follow list is ready once it holds more than two items.
		TestServer.await(() -> follows.getAdapter() != null && follows.getAdapter().getCount() > 2);
		TestServer.pullEnds((PullToRefreshListView) home.findViewById(R.id.pullListView), TestServer.PAGE); // no list: rows kept
		// Clicking position 1 must open the card of the followed user.
		follows.performItemClick(null, 1, 1);
		TestServer.assertOpensCard(shadowOf(home).getNextStartedActivity(), other);
	}

	@Test
	public void locationPickerSendsTheCheckedPlaceAndItsRowOpensThatPoint() throws Exception {
		ChatRoomActivity room = chatWith();
		locateAt(39.9087, 116.3975);
		GpsActivity gps = openPicker(room);
		ListView lv = gps.findViewById(R.id.gps_lv);
		TestServer.await(() -> lv.getAdapter().getCount() > 0);
		// Near the set fix the list is filled, and the first place comes checked.
		assertEquals("天安门* 华表 金水桥 端门", rows(lv));
		search(gps, "天安门");
		TestServer.await(() -> rows(lv).contains("广场"));
		assertEquals("天安门* 天安门广场 天安门东地铁站 天安门西地铁站", rows(lv));
		// Clicking row 1 moves the single check to that row.
		lv.getAdapter().getView(1, null, lv).performClick();
		assertEquals("天安门 天安门广场* 天安门东地铁站 天安门西地铁站", rows(lv));
		gps.findViewById(R.id.textTitleRight).performClick();
		assertTrue(ShadowLog.getLogsForTag("LocationInputProvider").isEmpty()); // no failure after the send
		LocationMessage sent = (LocationMessage) messages(other).get(0).getContent();
		assertEquals("天安门广场", sent.getPoi());
		// The sent point is the checked place's position, 39.9055, not the device fix at 39.9087.
		assertEquals(39.9055, sent.getLat(), 1e-6);
		assertEquals(116.3976, sent.getLng(), 1e-6);
		assertTrue(gps.isFinishing());
		TestServer.await(() -> rows(room).equals("天安门广场"));
		messageList(room).performItemClick(null, 0, 0);
		// LanLon holds longitude first, then latitude, joined by a comma.
		assertEquals("116.3976,39.9055", shadowOf(app).getNextStartedActivity().getStringExtra("LanLon"));
	}

	@Test
	public void tappingLocationMessageShowsThatPointWithNearbyPlaces() throws Exception {
		ChatRoomActivity room = chatWith();
		// The message is inserted as if it came from the other user, with no extra.
		RongIM.getInstance().insertMessage(ConversationType.PRIVATE, other, other, LocationMessage.obtain(31.2397, 121.4998, "东方明珠", null), null);
		TestServer.await(() -> rows(room).equals("东方明珠"));
		messageList(room).performItemClick(null, 0, 0);
		GpsActivity gps = Robolectric.buildActivity(GpsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		ListView lv = gps.findViewById(R.id.gps_lv);
		TestServer.await(() -> lv.getAdapter().getCount() > 0);
		// Opening the message shows only that message's point, checked.
		assertEquals("东方明珠*", rows(lv));
		AMap map = ((MapView) gps.findViewById(R.id.map)).getMap();
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.9087, 116.3975), 15)); // the user drags the map
		TestServer.await(() -> rows(lv).startsWith("天安门*"));
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31.2397, 121.4998), 15)); // and back
		TestServer.await(() -> rows(lv).equals("东方明珠*"));
	}

	@Test
	public void pickerWithNoPlaceNearbyOrShortKeywordSendsNothing() throws Exception {
		ChatRoomActivity room = chatWith();
		// No places are listed near this fix, so the picker shows a no-results toast.
		locateAt(30.0, 100.0);
		GpsActivity gps = openPicker(room);
		TestServer.await(() -> "没有结果集".equals(ShadowToast.getTextOfLatestToast()));
		search(gps, "故宫");
		// A two-character keyword is refused at once with a toast.
		assertEquals("请输入大于两个字符，进行搜索", ShadowToast.getTextOfLatestToast());
		TestServer.await(() -> true); // a search answer, were one asked, would arrive here
		ListView lv = gps.findViewById(R.id.gps_lv);
		// Neither the nearby search nor the refused keyword added rows.
		assertEquals(0, lv.getAdapter().getCount());
		gps.findViewById(R.id.textTitleRight).performClick();
		// With nothing checked, sending keeps the picker open and adds no message.
		assertFalse(gps.isFinishing());
		assertEquals("", rows(room));
	}

	/** Gallery images: PNG files in the cache dir, inserted into a MediaStore provider the test registers. */
	public static class Gallery extends ContentProvider {
		/**
		 * One cursor holds every inserted image as an id and a file path. It is created with the
		 * provider and kept for its lifetime.
		 */
		private final MatrixCursor rows = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA });

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The id is the count before the add plus one. The first insert stores id 1, and the
			// returned URI ends in /1.
			rows.addRow(new Object[] { rows.getCount() + 1, values.getAsString(MediaStore.Images.Media.DATA) });
			return ContentUris.withAppendedId(uri, rows.getCount());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Projection, selection and order are ignored: every query returns the same cursor
			// with all rows.
			return rows;
		}

		@Override
		public String getType(Uri uri) {
			// This provider offers no MIME type, deletes nothing, and updates nothing.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Opens the chat's picture plug-in's grid over count new gallery images, picks those positions and confirms. */
	private ImageGridActivity pick(ChatRoomActivity room, int count, int... positions) throws Exception {
		// Registering under the MediaStore authority sends the image grid's gallery queries to
		// this provider.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		for (int i = 0; i < count; i++) {
			File file = new File(app.getCacheDir(), "photo" + i + ".png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				// Each photo is a real 20 by 20 PNG on disk, so the image messages built from them
				// point at existing files.
				Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, file.getPath());
			app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		plugin(room, "图片");
		// The grid is built from the intent the plug-in started for a result. peek leaves it in
		// the room's queue.
		ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, shadowOf(room).peekNextStartedActivityForResult().intent).setup().get();
		GridView view = grid.findViewById(R.id.gridview);
		for (int p : positions) {
			// Each position is clicked with a freshly built cell view, as a tap on the grid would.
			view.performItemClick(view.getAdapter().getView(p, null, view), p, p);
		}
		// Confirming must finish the grid and leave a result to hand back to the room.
		grid.findViewById(R.id.textTitleRight).performClick();
		assertTrue(grid.isFinishing());
		return grid;
	}

	@Test
	public void pickedPhotosAreSentAsImageMessages() throws Exception {
		ChatRoomActivity room = chatWith();
		ImageGridActivity grid = pick(room, 3, 0, 2);
		// Hands the grid's result to the room, as returning from the grid would.
		shadowOf(room).receiveResult(grid.getIntent(), shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
		// Two picks give two image rows. The wait also holds until the latest message has been
		// sent.
		TestServer.await(() -> rows(room).equals("图片 图片") && messages(other).get(0).getSentStatus() == Message.SentStatus.SENT);
		for (Message m : messages(other)) {
			assertTrue(new File(((ImageMessage) m.getContent()).getLocalUri().getPath()).isFile());
			assertEquals(Message.SentStatus.SENT, m.getSentStatus());
		}
	}

	@Test
	public void atMostNinePhotosAndACancelledPickSendsNothing() throws Exception {
		ChatRoomActivity room = chatWith();
		// Picking ten positions must raise the nine-image limit toast on the tenth.
		ImageGridActivity grid = pick(room, 10, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
		assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
		// A cancelled result must send nothing, even with the grid's result intent attached.
		shadowOf(room).receiveResult(grid.getIntent(), Activity.RESULT_CANCELED, shadowOf(grid).getResultIntent());
		plugin(room, "图片");
		// The same picks, now returned with RESULT_OK, are sent.
		shadowOf(room).receiveResult(grid.getIntent(), Activity.RESULT_OK, shadowOf(grid).getResultIntent());
		AtomicBoolean attached = new AtomicBoolean();
		// A marker task is queued on the background executor after the sends, and the count is
		// read only once it has run.
		RongContext.getInstance().executorBackground(() -> attached.set(true));
		TestServer.await(attached::get);
		assertEquals(9, messages(other).size());
	}
}
