/*
 * Base of the app tests, run under Robolectric, that makes sure a backend listens on port 18080
 * before any test. Before each test it nulls the static self-typed fields of the two chat classes
 * and initializes them again for the new Application. After each test, settle() lets the app
 * finish its requests. Its static helpers act as other users by posting forms directly, sign the
 * app in through its launcher screen, point the app at another host, drive a pull-to-refresh, and
 * poll the main looper until a condition holds.
 */
package com.dalrivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dalrivo.activity.ChatRoomActivity;
import com.dalrivo.activity.MyCardActivity;
import com.dalrivo.utils.Cfg;
import com.dalrivo.utils.UtilsTool;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the app's tests: starts the backend stand-in once per test run (on the port R.string.host names), gives each
 * test the app as a new process would have it, and waits on the app's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestServer {
	/**
	 * Passed to the backend process as its second argument.
	 */
	public static final String ADMIN_PHONE = "13900000000";
	/** Hosts for the app's requests: one where nothing answers, one that answers every path with a web page (no JSON). */
	public static final String DOWN = "http://127.0.0.1:1/", PAGE = "http://127.0.0.1:18080/index.php/Home/Index/agreement?";
	/**
	 * Set on the first call whether or not the server comes up, so only the first test pays for
	 * the wait.
	 */
	private static boolean started;
	protected Application app;

	@Before
	public void startApp() throws Exception {
		// The backend must be reachable before the app is set up, because init may already send
		// requests.
		start();
		app = RuntimeEnvironment.getApplication();
		// Each test has a new Application, but static state outlives it: make it anew, as a new process would.
		for (Class<?> c : new Class<?>[] { RongUserInfoEngine.class, RongCloudEvent.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		// Initialized again only after nulling, so it is bound to this test's Application.
		RongCloudEvent.init(app);
		UtilsTool.clear(app);
	}

	@After
	public void settleApp() throws Exception {
		// Runs before Robolectric tears down the test, so late answers are handled here and do not
		// reach the next test's app.
		settle();
	}

	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		started = true;
		// If something already listens on 18080, such as a backend left from an earlier run, it is
		// used and no process is started.
		if (open()) {
			return;
		}
		// The test JVM's own java binary runs the server as a single source file.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// inheritIO sends the server's output into the test output.
		final Process process = new ProcessBuilder(java, "stubs/server/Backend.java", "18080", ADMIN_PHONE)
				.inheritIO().start();
		// The shutdown hook kills the backend process when the test JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		// Polls at most 300 times 100 ms, about 30 s; on timeout the loop ends without error and
		// the first request fails instead.
		for (int i = 0; i < 300 && !open(); i++) {
			Thread.sleep(100);
		}
	}

	private static boolean open() {
		// A completed TCP connect means something listens; try-with-resources closes the socket at
		// once.
		try (Socket socket = new Socket("127.0.0.1", 18080)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Posts a form straight to the backend (for another user's doings) and returns the reply. */
	public static String post(String path, String... fields) throws Exception {
		StringBuilder body = new StringBuilder();
		// Builds a form body from name/value pairs, with only the values URL-encoded:
		// ("uid","7","flag","1") gives "uid=7&flag=1"; a trailing name with no value is dropped.
		for (int i = 0; i + 1 < fields.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:18080/index.php/" + path).openConnection();
		// Asking for output makes HttpURLConnection send a POST.
		connection.setDoOutput(true);
		connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		// getInputStream throws IOException for an error status, so a failed post fails the test.
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Another user: a new guest, optionally bound to a phone; returns their uid. */
	public static String user(String phone) throws Exception {
		// The backend answers a new guest with JSON whose "uid" field is read.
		String uid = new JSONObject(post("User/Casual/Casualuser")).getString("uid");
		if (phone != null) {
			post("User/Login/joink", "phone", phone, "uid", uid);
		}
		return uid;
	}

	/** Signs this app in as the launcher does (a new guest) and returns the saved uid. */
	public static String signIn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The launch intent from the manifest gives LogoActivity what a launcher would.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		final LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, launcher).setup().get();
		// LogoActivity finishes itself once its sign-in is done, and only then is the uid read.
		await(() -> logo.isFinishing());
		return Cfg.loadStr(app, "uid", "");
	}

	/** The screen that the chat intent resolves to (as the system finds it from the manifest), started. */
	public static ChatRoomActivity chat(Intent intent) {
		ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		// Resolving through the package manager checks that the manifest sends this intent to
		// ChatRoomActivity before the activity is built directly.
		assertEquals(ChatRoomActivity.class.getName(), screen.activityInfo.name);
		return Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().get();
	}

	/** Asserts that the intent opens the card of that user. */
	public static void assertOpensCard(Intent intent, String uid) {
		assertEquals(MyCardActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(uid, intent.getStringExtra("fuid"));
	}

	/** Points the app's requests at that host (at R.string.host again with null). */
	public static void host(String host) {
		Application app = RuntimeEnvironment.getApplication();
		// The host is saved under "host" in Cfg; null saves the R.string.host value again.
		Cfg.saveStr(app, "host", host != null ? host : app.getString(R.string.host));
	}

	/** Pulls the list down from the top and lets go, with the requests going to host, and waits until the refresh ends. */
	public static void pullEnds(PullToRefreshListView pull, String host) throws Exception {
		host(host);
		long t = SystemClock.uptimeMillis();
		// 51 events, 10 ms apart: DOWN at y=50, MOVE every 10 px, UP at y=550 after 500 ms.
		for (int y = 0; y <= 500; y += 10) {
			int act = y == 0 ? MotionEvent.ACTION_DOWN : y == 500 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, act, 50, 50 + y, 0));
		}
		// Fails at once if the drag did not start a refresh.
		assertTrue(pull.isRefreshing());
		await(() -> !pull.isRefreshing());
		// Restored only after the refresh ends, so the refresh's requests went to the chosen host.
		host(null);
	}

	/** Lets every request in flight answer, and what the answers ask next, while the screens still stand. */
	public static void settle() throws Exception {
		// xUtils keeps its request pool in the private static field EXECUTOR, read by reflection.
		Field field = HttpUtils.class.getDeclaredField("EXECUTOR");
		field.setAccessible(true);
		final ThreadPoolExecutor requests = (ThreadPoolExecutor) field.get(null);
		// Callbacks run on the main looper may start new requests, so the wait repeats until the
		// pool stays idle after the looper has drained.
		do {
			await(() -> requests.getActiveCount() == 0);
			shadowOf(Looper.getMainLooper()).idle();
		} while (requests.getActiveCount() > 0);
	}

	/** Runs the main looper until the condition holds (the HTTP answers arrive from another thread). */
	public static void await(Callable<Boolean> condition) throws Exception {
		// At most 500 rounds with 20 ms sleeps, at least 10 s, before the AssertionError.
		for (int i = 0; i < 500; i++) {
			// Idling first runs the callbacks already posted, so a condition met by them passes
			// without a sleep.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (condition.call()) {
					return;
				}
			} catch (NullPointerException notYet) {
				// a view or adapter the answer sets up is not there yet
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting for the app");
	}
}
