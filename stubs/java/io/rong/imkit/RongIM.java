/* Stand-in for the RongCloud IM SDK (not served by any registry): the kit's entry point. It keeps the app's
 * providers and listeners, the user-info cache and the current conversation; messages and conversations are held
 * by RongIMClient. A chat is opened with the SDK's intent rong://<package>/conversation/<type>?targetId=..&title=.. */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RongIM {

	private static RongIM instance;
	private static UserInfoProvider userInfoProvider;
	private static boolean cacheUserInfo;
	private static LocationProvider locationProvider;
	private static ConversationListBehaviorListener conversationListBehaviorListener;
	private static ConversationBehaviorListener conversationBehaviorListener;
	private static final Map<ConversationType, InputProvider.ExtendProvider[]> extendProviders = new HashMap<ConversationType, InputProvider.ExtendProvider[]>();

	private final Map<String, UserInfo> userInfoCache = new ConcurrentHashMap<String, UserInfo>();
	private volatile Conversation currentConversation;

	public static void init(Context context) {
		RongContext.init(context);
		instance = new RongIM();
	}

	public static RongIM getInstance() {
		return instance;
	}

	public static void connect(String token, RongIMClient.ConnectCallback callback) {
		RongIMClient.getInstance().connect(token, callback);
	}

	public RongIMClient getRongIMClient() {
		return RongIMClient.getInstance();
	}

	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		userInfoProvider = provider;
		cacheUserInfo = isCacheUserInfo;
	}

	public static void setLocationProvider(LocationProvider provider) {
		locationProvider = provider;
	}

	public static LocationProvider getLocationProvider() {
		return locationProvider;
	}

	public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
		conversationBehaviorListener = listener;
	}

	public static ConversationBehaviorListener getConversationBehaviorListener() {
		return conversationBehaviorListener;
	}

	public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
		conversationListBehaviorListener = listener;
	}

	public static ConversationListBehaviorListener getConversationListBehaviorListener() {
		return conversationListBehaviorListener;
	}

	/**
	 * Empty here, so the provider is dropped and the conversation screen gets no text input;
	 * RongCloud's kit uses it as the screen's primary input area.
	 */
	public static void setPrimaryInputProvider(InputProvider.MainInputProvider provider) {
	}

	public static void resetInputExtensionProvider(ConversationType type, InputProvider.ExtendProvider[] providers) {
		extendProviders.put(type, providers);
	}

	/** The plug-ins of that conversation type's screen (none when none are registered). */
	public static InputProvider.ExtendProvider[] getInputExtensionProviders(ConversationType type) {
		InputProvider.ExtendProvider[] providers = extendProviders.get(type);
		return providers != null ? providers : new InputProvider.ExtendProvider[0];
	}

	public void refreshUserInfoCache(UserInfo userInfo) {
		userInfoCache.put(userInfo.getUserId(), userInfo);
	}

	/** The stand-in shows no message senders, so the current user only goes into the cache. */
	public void setCurrentUserInfo(UserInfo userInfo) {
		refreshUserInfoCache(userInfo);
	}

	/** The cached user, else what the app's provider answers (null while it is still being fetched). */
	public UserInfo getUserInfo(String userId) {
		UserInfo info = userInfoCache.get(userId);
		if (info == null && userInfoProvider != null) {
			info = userInfoProvider.getUserInfo(userId);
			if (info != null && cacheUserInfo) {
				refreshUserInfoCache(info);
			}
		}
		return info != null && userId.equals(info.getUserId()) ? info : null;
	}

	public Conversation getCurrentConversation() {
		return currentConversation;
	}

	public void setCurrentConversation(Conversation conversation) {
		currentConversation = conversation;
	}

	public void startPrivateChat(Context context, String targetId, String title) {
		startConversation(context, ConversationType.PRIVATE, targetId, title);
	}

	/** The service info goes to the customer-service server, which the stand-in has not; the chat opens as any other. */
	public void startCustomerServiceChat(Context context, String customServiceId, String title, CSCustomServiceInfo info) {
		startConversation(context, ConversationType.CUSTOMER_SERVICE, customServiceId, title);
	}

	public void startConversation(Context context, ConversationType type, String targetId, String title) {
		Conversation conversation = RongIMClient.getInstance().getConversation(type, targetId);
		conversation.setConversationTitle(title);
		setCurrentConversation(conversation);
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri(context, "conversation", type, targetId)
				.appendQueryParameter("title", title).build()));
	}

	public void startPublicServiceProfile(Context context, ConversationType type, String targetId) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri(context, "publicServiceProfile", type, targetId).build()));
	}

	private static Uri.Builder uri(Context context, String page, ConversationType type, String targetId) {
		return Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath(page)
				.appendPath(type.getName()).appendQueryParameter("targetId", targetId);
	}

	public void insertMessage(ConversationType type, String targetId, String senderUserId, MessageContent content,
			RongIMClient.ResultCallback<Message> callback) {
		RongIMClient.getInstance().insertMessage(type, targetId, senderUserId, content, callback);
	}

	public void setMessageSentStatus(int messageId, Message.SentStatus status, RongIMClient.ResultCallback<Boolean> callback) {
		RongIMClient.getInstance().setMessageSentStatus(messageId, status, callback);
	}

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	public interface LocationProvider {
		void onStartLocation(Context context, LocationCallback callback);

		interface LocationCallback {
			void onSuccess(LocationMessage message);

			void onFailure(String msg);
		}
	}

	public interface ConversationBehaviorListener {
		boolean onUserPortraitClick(Context context, ConversationType type, UserInfo user);

		boolean onUserPortraitLongClick(Context context, ConversationType type, UserInfo user);

		boolean onMessageClick(Context context, View view, Message message);

		boolean onMessageLinkClick(Context context, String link);

		boolean onMessageLongClick(Context context, View view, Message message);
	}

	public interface ConversationListBehaviorListener {
		boolean onConversationPortraitLongClick(Context context, ConversationType type, String targetId);

		boolean onConversationPortraitClick(Context context, ConversationType type, String targetId);

		boolean onConversationLongClick(Context context, View view, UIConversation conversation);

		boolean onConversationClick(Context context, View view, UIConversation conversation);
	}
}
