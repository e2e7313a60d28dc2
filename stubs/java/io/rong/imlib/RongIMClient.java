/* Stand-in for the RongCloud IM SDK (not served by any registry): the IM client and its server in one, state in
 * memory. A non-empty token connects; conversations (latest first) and messages are held here; callbacks answer on
 * the calling thread. */
package io.rong.imlib;

import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongIMClient {

	private static final RongIMClient instance = new RongIMClient();
	private static ConnectionStatusListener connectionStatusListener;
	private final List<Conversation> conversations = new ArrayList<Conversation>();
	private final List<Message> messages = new ArrayList<Message>();
	private final List<Runnable> watchers = new CopyOnWriteArrayList<Runnable>();

	public static RongIMClient getInstance() {
		return instance;
	}

	public static void setConnectionStatusListener(ConnectionStatusListener listener) {
		connectionStatusListener = listener;
	}

	/**
	 * Any non-empty token connects at once and the callbacks run on the calling thread; the SDK
	 * checks the token with the server and answers later.
	 */
	public void connect(String token, ConnectCallback callback) {
		boolean ok = !TextUtils.isEmpty(token);
		if (connectionStatusListener != null) {
			connectionStatusListener.onChanged(ok ? ConnectionStatusListener.ConnectionStatus.CONNECTED
					: ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
		}
		if (ok) {
			callback.onSuccess(token);
		} else {
			callback.onTokenIncorrect();
		}
	}

	public synchronized List<Conversation> getConversationList() {
		return new ArrayList<Conversation>(conversations);
	}

	/** The held conversation with that target (made when new), moved to the top of the list. */
	public synchronized Conversation getConversation(ConversationType type, String targetId) {
		Conversation conversation = new Conversation(type, targetId);
		for (Conversation c : conversations) {
			if (c.getConversationType() == type && c.getTargetId().equals(targetId)) {
				conversation = c;
			}
		}
		conversations.remove(conversation);
		conversations.add(0, conversation);
		return conversation;
	}

	/** The watcher runs, on the changing thread, after each inserted message and each change of a sent status. */
	public void addMessageWatcher(Runnable watcher) {
		watchers.add(watcher);
	}

	public void removeMessageWatcher(Runnable watcher) {
		watchers.remove(watcher);
	}

	private void changed() {
		for (Runnable watcher : watchers) {
			watcher.run();
		}
	}

	/** Up to count messages of that conversation, newest first. */
	public synchronized List<Message> getLatestMessages(ConversationType type, String targetId, int count) {
		List<Message> list = new ArrayList<Message>();
		for (int i = messages.size() - 1; i >= 0 && list.size() < count; i--) {
			Message m = messages.get(i);
			if (m.getConversationType() == type && m.getTargetId().equals(targetId)) {
				list.add(m);
			}
		}
		return list;
	}

	public void insertMessage(ConversationType type, String targetId, String senderUserId, MessageContent content,
			ResultCallback<Message> callback) {
		Message message;
		synchronized (this) {
			getConversation(type, targetId);
			message = new Message(messages.size() + 1, type, targetId, content);
			messages.add(message);
		}
		changed();
		if (callback != null) {
			callback.onSuccess(message);
		}
	}

	public void setMessageSentStatus(int messageId, Message.SentStatus status, ResultCallback<Boolean> callback) {
		synchronized (this) {
			messages.get(messageId - 1).setSentStatus(status);
		}
		changed();
		if (callback != null) {
			callback.onSuccess(true);
		}
	}

	/** "Uploads" the stored image message: it is sent when its local file is there. */
	public void sendImageMessage(Message message, String pushContent, String pushData, SendImageMessageCallback callback) {
		callback.onAttached(message);
		if (new File(((ImageMessage) message.getContent()).getLocalUri().getPath()).isFile()) {
			callback.onProgress(message, 100);
			setMessageSentStatus(message.getMessageId(), Message.SentStatus.SENT, null);
			callback.onSuccess(message);
		} else {
			setMessageSentStatus(message.getMessageId(), Message.SentStatus.FAILED, null);
			callback.onError(message, ErrorCode.PARAMETER_ERROR);
		}
	}

	/**
	 * One code here; the SDK's ErrorCode has many.
	 */
	public enum ErrorCode {
		PARAMETER_ERROR
	}

	public static abstract class ResultCallback<T> {
		public abstract void onSuccess(T t);

		public abstract void onError(ErrorCode errorCode);
	}

	public static abstract class ConnectCallback extends ResultCallback<String> {
		public abstract void onTokenIncorrect();
	}

	public static abstract class SendImageMessageCallback {
		public abstract void onAttached(Message message);

		public abstract void onError(Message message, ErrorCode errorCode);

		public abstract void onProgress(Message message, int progress);

		public abstract void onSuccess(Message message);
	}

	public interface ConnectionStatusListener {
		void onChanged(ConnectionStatus status);

		/**
		 * Two states here; the SDK also reports connecting, disconnected, kicked-off and network
		 * states.
		 */
		enum ConnectionStatus {
			CONNECTED, TOKEN_INCORRECT
		}
	}
}
