/*
 * Adds a picture entry to the RongIM chat input panel: clicking it opens ImageGridActivity, and
 * each file path that comes back is turned into an ImageMessage. Each path goes through two
 * background steps on the RongContext executor. AttachRunnable inserts the message into the
 * current conversation locally, and on success queues an UploadRunnable that sends it. Paths come
 * back either as a single path under result code 5, or as a map of paths under RESULT_OK for
 * request code 4.
 */
package com.dalrivo.select;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.dalrivo.R;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

public class PhotoCollectionsProvider extends InputProvider.ExtendProvider {

	private RongContext mContext;

	public PhotoCollectionsProvider(RongContext context) {
		super(context);
		mContext = context;
	}

	@Override
	public Drawable obtainPluginDrawable(Context context) {
		return context.getResources().getDrawable(R.drawable.rc_ic_picture);
	}

	@Override
	public CharSequence obtainPluginTitle(Context context) {
		return "图片";
	}

	@Override
	public void onPluginClick(View view) {
		// Sets the shared static BitmapBucket.max to 9 before the grid opens; request code 4 is
		// the one onActivityResult matches below.
		BitmapBucket.max = 9;
		Intent intent = new Intent(mContext, ImageGridActivity.class);
		startActivityForResult(intent, 4);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 5 && data != null) {
			String localStrPath = data.getStringExtra("path");
			Uri pathUri = Uri.parse("file://" + localStrPath);
			getContext().executorBackground(new AttachRunnable(pathUri));
		}
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 4:
				if (data != null) {
					// Only the map's values, the local file paths, are used, and each gets its own
					// AttachRunnable, so nine picks queue nine background inserts.
					HashMap<String, String> imageMap = (HashMap<String, String>) data.getSerializableExtra("image_map");
					for (String localStrPath : imageMap.values()) {
						Uri pathUri = Uri.parse("file://" + localStrPath);
						getContext().executorBackground(new AttachRunnable(pathUri));
					}
				}
				break;
			}
			// The superclass only sees results whose code is RESULT_OK; the code-5 branch above
			// never reaches it.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	class AttachRunnable implements Runnable {

		Uri mUri;

		public AttachRunnable(Uri uri) {
			mUri = uri;
		}

		@Override
		public void run() {

			// The same file URI is passed as both arguments of ImageMessage.obtain.
			ImageMessage content = ImageMessage.obtain(mUri, mUri);

			if (null != RongIM.getInstance() && null != RongIM.getInstance()) {

			}
			// Inserts the message locally into the conversation that is current when this runs,
			// with a null sender id; nothing is sent over the network at this step.
			RongIM.getInstance().insertMessage(getCurrentConversation().getConversationType(),
					getCurrentConversation().getTargetId(), null, content, new RongIMClient.ResultCallback<Message>() {
						@Override
						public void onSuccess(Message message) {
							// The message is marked SENDING both on the object and in storage
							// before the upload is queued.
							message.setSentStatus(Message.SentStatus.SENDING);
							RongIM.getInstance().setMessageSentStatus(message.getMessageId(),
									Message.SentStatus.SENDING, null);
							getContext().executorBackground(new UploadRunnable(message));
						}

						@Override
						public void onError(RongIMClient.ErrorCode e) {
							Log.d("PhotoProvider", "AttachRunnableonError insert image, error = " + e);
						}
					});
		}
	}

	class UploadRunnable implements Runnable {

		Message msg;
		CountDownLatch mLock;

		public UploadRunnable(Message msg) {
			this.msg = msg;
		}

		@Override
		public void run() {
			// A latch of 1 holds this background thread until the first of onAttached, onError or
			// onSuccess fires; later countDown calls do nothing, and onProgress never releases it.
			// An interrupt ends the wait early and is only printed.
			mLock = new CountDownLatch(1);
			RongIM.getInstance().getRongIMClient().sendImageMessage(msg, null, null, new RongIMClient.SendImageMessageCallback() {

				@Override
				public void onAttached(Message message) {
					mLock.countDown();
				}

				@Override
				public void onError(Message message, RongIMClient.ErrorCode e) {
					mLock.countDown();
				}

				@Override
				public void onProgress(Message message, int progress) {

				}

				@Override
				public void onSuccess(Message message) {
					mLock.countDown();
				}

			});
			try {
				mLock.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
