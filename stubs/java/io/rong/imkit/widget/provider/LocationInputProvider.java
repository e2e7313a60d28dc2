/* Stand-in for the RongCloud IM SDK (not served by any registry): the location plug-in. A click asks the app's
 * LocationProvider for a place; the LocationMessage it answers is stored in the conversation of the click. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.LocationMessage;

public class LocationInputProvider extends InputProvider.ExtendProvider {

	public LocationInputProvider(RongContext context) {
		super(context);
	}

	@Override
	public Drawable obtainPluginDrawable(Context context) {
		return context.getResources().getDrawable(android.R.drawable.ic_menu_mylocation);
	}

	@Override
	public CharSequence obtainPluginTitle(Context context) {
		return "位置";
	}

	@Override
	public void onPluginClick(View view) {
		final Conversation conversation = getCurrentConversation();
		RongIM.getLocationProvider().onStartLocation(getContext(), new RongIM.LocationProvider.LocationCallback() {
			@Override
			public void onSuccess(LocationMessage message) {
				RongIM.getInstance().insertMessage(conversation.getConversationType(), conversation.getTargetId(), null, message, null);
			}

			@Override
			public void onFailure(String msg) {
				Log.w("LocationInputProvider", msg);
			}
		});
	}
}
