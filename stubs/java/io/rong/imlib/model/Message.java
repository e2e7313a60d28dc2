/* Stand-in for the RongCloud IM SDK (not served by any registry): a stored message. */
package io.rong.imlib.model;

public class Message {

	private final int messageId;
	private final Conversation.ConversationType conversationType;
	private final String targetId;
	private final MessageContent content;
	private volatile SentStatus sentStatus = SentStatus.SENT;

	public Message(int messageId, Conversation.ConversationType conversationType, String targetId, MessageContent content) {
		this.messageId = messageId;
		this.conversationType = conversationType;
		this.targetId = targetId;
		this.content = content;
	}

	public int getMessageId() {
		return messageId;
	}

	public Conversation.ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public MessageContent getContent() {
		return content;
	}

	public SentStatus getSentStatus() {
		return sentStatus;
	}

	public void setSentStatus(SentStatus sentStatus) {
		this.sentStatus = sentStatus;
	}

	/**
	 * Three states here; the SDK's SentStatus also has RECEIVED and READ.
	 */
	public enum SentStatus {
		SENDING, SENT, FAILED
	}
}
