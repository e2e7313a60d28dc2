/*
 * Robolectric test of the launcher flow. On the first launch, the login screen signs in as a guest
 * and saves a uid and token, leaving isLogin false, then starts home, whose four tab titles are
 * checked. A second launch, with the uid already saved, must finish at once and go straight home,
 * keeping the same uid.
 */
package com.dalrivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrivo.utils.Cfg;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start: the launcher signs in as a guest and opens home; with a saved uid it goes straight home. */
public class LaunchTest extends TestServer {

	private Intent launcher() {
		// Resolves the app's launcher intent so the login screen is started exactly as the
		// launcher would start it.
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	@Test
	public void firstLaunchSignsInAsGuestThenSecondGoesStraightHome() throws Exception {
		final LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, launcher()).setup().get();
		// The screen finishes only after the guest sign-in has answered.
		TestServer.await(() -> logo.isFinishing());
		String uid = Cfg.loadStr(app, "uid", "");
		assertFalse(uid.isEmpty());
		assertFalse(Cfg.loadStr(app, "token", "").isEmpty());
		// A guest sign-in saves a uid and token but does not mark the app as logged in.
		assertFalse(Cfg.loadBool(app, "isLogin"));
		Intent home = shadowOf(logo).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		System.out.println("Launcher: signed in as guest " + Cfg.loadStr(app, "name", "") + " (uid " + uid + ")");

		HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
		StringBuilder titles = new StringBuilder();
		ViewGroup host = homeActivity.findViewById(android.R.id.tabhost);
		// Only children of the tab host that contain a textView title are collected, in order.
		for (int i = 0; i < host.getChildCount(); i++) {
			TextView title = host.getChildAt(i).findViewById(R.id.textView);
			if (title != null) {
				titles.append(title.getText()).append(' ');
			}
		}
		assertEquals("搜索 会话 排行 我", titles.toString().trim());
		System.out.println("Home screen tabs: " + titles.toString().trim());

		LogoActivity again = Robolectric.buildActivity(LogoActivity.class, launcher()).setup().get();
		// With a uid already saved, the screen finishes during setup without signing in again.
		assertTrue(again.isFinishing());
		assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertEquals(uid, Cfg.loadStr(app, "uid", ""));
	}
}
