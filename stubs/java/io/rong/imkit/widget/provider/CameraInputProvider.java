/* Stand-in for the RongCloud IM SDK (not served by any registry): the camera plug-in. It asks the camera app for a
 * photo and stores the returned picture as an image message in the current conversation. */
package io.rong.imkit.widget.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CameraInputProvider extends InputProvider.ExtendProvider {

	public CameraInputProvider(RongContext context) {
		super(context);
	}

	@Override
	public Drawable obtainPluginDrawable(Context context) {
		return context.getResources().getDrawable(android.R.drawable.ic_menu_camera);
	}

	@Override
	public CharSequence obtainPluginTitle(Context context) {
		return "拍照";
	}

	@Override
	public void onPluginClick(View view) {
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		Bitmap photo = data.getParcelableExtra("data");
		File file = new File(getContext().getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
		try (OutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			return;
		}
		Uri uri = Uri.fromFile(file);
		Conversation conversation = getCurrentConversation();
		RongIM.getInstance().insertMessage(conversation.getConversationType(), conversation.getTargetId(), null,
				ImageMessage.obtain(uri, uri), null);
	}
}
