/* Stand-in for the RongCloud IM SDK (not served by any registry): a conversation, its type, target and title. */
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {

	private final ConversationType conversationType;
	private final String targetId;
	private volatile String conversationTitle;

	public Conversation(ConversationType conversationType, String targetId) {
		this.conversationType = conversationType;
		this.targetId = targetId;
	}

	public ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getConversationTitle() {
		return conversationTitle;
	}

	public void setConversationTitle(String conversationTitle) {
		this.conversationTitle = conversationTitle;
	}

	/**
	 * Five types here; the SDK's enum also has GROUP, CHATROOM and SYSTEM.
	 */
	public enum ConversationType {
		PRIVATE, DISCUSSION, PUBLIC_SERVICE, APP_PUBLIC_SERVICE, CUSTOMER_SERVICE;

		/** The name used in the SDK's uris. */
		public String getName() {
			return name().toLowerCase(Locale.US);
		}
	}
}
