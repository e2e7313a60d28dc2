/* Stand-in for the RongCloud IM SDK (not served by any registry): a row of the conversation list. */
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

/**
 * Only type and target here; the SDK's row also carries a title, a portrait and an unread count.
 */
public class UIConversation {

	private final Conversation conversation;

	public UIConversation(Conversation conversation) {
		this.conversation = conversation;
	}

	public Conversation.ConversationType getConversationType() {
		return conversation.getConversationType();
	}

	public String getConversationTargetId() {
		return conversation.getTargetId();
	}
}
