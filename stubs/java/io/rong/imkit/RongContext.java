/* Stand-in for the RongCloud IM SDK (not served by any registry): the SDK's context, made by RongIM.init, with its background executor. */
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RongContext extends ContextWrapper {

	private static RongContext instance;
	private final ExecutorService background = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "RongBackground");
			thread.setDaemon(true);
			return thread;
		}
	});

	private RongContext(Context base) {
		super(base);
	}

	static void init(Context context) {
		instance = new RongContext(context.getApplicationContext());
	}

	public static RongContext getInstance() {
		return instance;
	}

	/** Runs the task on the SDK's single background thread, in the order given. */
	public void executorBackground(Runnable runnable) {
		background.execute(runnable);
	}
}
