package com.dalrivo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.net.Socket;
import java.util.concurrent.Callable;

/** Starts the backend stand-in once per test run (on the port R.string.host names) and waits on the app's callbacks. */
public final class TestServer {
	public static final String ADMIN_PHONE = "13900000000";
	private static boolean started;

	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		started = true;
		if (open()) {
			return;
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		final Process process = new ProcessBuilder(java, "stubs/server/Backend.java", "18080", ADMIN_PHONE)
				.inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		for (int i = 0; i < 300 && !open(); i++) {
			Thread.sleep(100);
		}
	}

	private static boolean open() {
		try (Socket socket = new Socket("127.0.0.1", 18080)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Runs the main looper until the condition holds (the HTTP answers arrive from another thread). */
	public static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting for the app");
	}
}
