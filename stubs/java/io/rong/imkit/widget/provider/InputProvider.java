/* Stand-in for the RongCloud IM SDK (not served by any registry): the chat input's providers. An ExtendProvider is a
 * plug-in of the conversation screen; what it starts for a result answers through that screen's fragment. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

public abstract class InputProvider {

	private final RongContext context;

	public InputProvider(RongContext context) {
		this.context = context;
	}

	public RongContext getContext() {
		return context;
	}

	public Conversation getCurrentConversation() {
		return RongIM.getInstance().getCurrentConversation();
	}

	public abstract static class MainInputProvider extends InputProvider {
		public MainInputProvider(RongContext context) {
			super(context);
		}
	}

	public abstract static class ExtendProvider extends InputProvider {

		private Fragment currentFragment;

		public ExtendProvider(RongContext context) {
			super(context);
		}

		public abstract Drawable obtainPluginDrawable(Context context);

		public abstract CharSequence obtainPluginTitle(Context context);

		public abstract void onPluginClick(View view);

		/** The conversation screen's fragment whose plug-in button was clicked last. */
		public void setCurrentFragment(Fragment fragment) {
			currentFragment = fragment;
		}

		/** Starts the screen from the conversation fragment; its result comes back through onActivityResult. */
		public void startActivityForResult(Intent intent, int requestCode) {
			currentFragment.startActivityForResult(intent, requestCode);
		}

		public void onActivityResult(int requestCode, int resultCode, Intent data) {
		}
	}
}
