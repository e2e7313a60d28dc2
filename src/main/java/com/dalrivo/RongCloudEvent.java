/*
 * Wires the RongCloud IM kit to this app through one instance created by init. That instance
 * registers a user-info provider, a location provider, click listeners for the conversation and
 * conversation-list screens, and the input panel extensions. User info comes from a map set
 * through setMap, or else is requested through RongUserInfoEngine, whose listener pushes late
 * results into the SDK cache. Both picking a location and tapping a location message open
 * GpsActivity. init must run before getInstance, which returns null until then.
 */
package com.dalrivo;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dalrivo.gaode.GpsActivity;
import com.dalrivo.select.PhotoCollectionsProvider;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.LocationInputProvider;
import io.rong.imkit.widget.provider.TextInputProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 融云SDK事件监听处理。
 * <p>
 * 该类包含：
 * 1、用户信息提供者：UserInfoProvider。
 * 2、位置提供者：LocationProvider。
 * 3、会话界面操作的监听器：ConversationBehaviorListener。
 * 4、会话列表界面操作的监听器：ConversationListBehaviorListener。
 * 5、输入提供者：InputProvider。
 */
public final class RongCloudEvent {

    /**
     * Sole instance, set once by init; it stays null until init runs.
     */
    private static RongCloudEvent mRongCloudInstance;

    /**
     * 上下文。
     */
    private Context mContext;

    /**
     * Lookup of user id to UserInfo, checked before any request is made; setMap swaps in a whole
     * new map.
     */
    private Map<String,UserInfo> map=new HashMap<String, UserInfo>();

    // 获取用户信息
    RongIM.UserInfoProvider  userInfoProvider=new RongIM.UserInfoProvider() {
        // Returns the mapped UserInfo when the id is a key. Otherwise it asks RongUserInfoEngine,
        // which may return null now and deliver the info later through the listener set in
        // setUserInfoEngineListener.
        @Override
        public UserInfo getUserInfo(String userId) {
            if (map.containsKey(userId)) {// 如果在map集合中，直接返回userinfo
                return map.get(userId);
            } else {
                // 不在map中,请求网络获取
                return RongUserInfoEngine.getInstance(mContext).startEngine(userId);

            }
        }
    };

    /**
     * Callback from the latest location request, held in a public static field so it can be
     * reached after the map screen has started; each new request overwrites it.
     */
    public static RongIM.LocationProvider.LocationCallback mCallback;
    RongIM.LocationProvider locationProvider=new RongIM.LocationProvider() {
        // Saves the SDK callback, then launches GpsActivity with extra state 3.
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the given context is not an
        // Activity.
        @Override
        public void onStartLocation(Context mContext, LocationCallback callback) {
            mCallback=callback;
            // 开启地图
            Intent intent = new Intent(mContext, GpsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("state", 3);
            mContext.startActivity(intent);
        }
    };
    /**
     * 初始化。
     *
     * @param context 上下文。
     */
    public static void init(Context context) {

        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from building two instances. Only the
        // context from the first call is kept.
        if (mRongCloudInstance == null) {

            synchronized (RongCloudEvent.class) {

                if (mRongCloudInstance == null) {
                    mRongCloudInstance = new RongCloudEvent(context);
                }
            }
        }
    }

    /**
     * 获取RongCloud 实例。
     *
     * @return RongCloud。
     */
    public static RongCloudEvent getInstance() {

        return mRongCloudInstance;
    }

    /**
     * 构造方法。
     *
     * @param context 上下文。
     */
    private RongCloudEvent(Context context) {

        // Kept for the life of the singleton and used to start GpsActivity and to reach
        // RongUserInfoEngine.
        mContext = context;


        setOtherListener();
        initDefaultListener();

    }

    /**
     * 初始化默认的监听。
     */
    private void initDefaultListener() {
        // Field initializers run before the constructor body, so every provider and listener field
        // passed here is already built.
        RongIM.setUserInfoProvider(userInfoProvider, true);
        RongIM.setLocationProvider(locationProvider);
        RongIM.setConversationBehaviorListener(conversationBehaviorListener);//设置会话界面操作的监听器。
        RongIM.setConversationListBehaviorListener(conversationListBehaviorListener);//设置会话列表界面操作的监听器。
        setUserInfoEngineListener();
    }

    /**
     * 设置其他监听器
     */
    public void setOtherListener() {
        // Plain text input stays the primary input. The three extensions (photo collection,
        // camera, location) share one array and are set for private and discussion chats only.
        TextInputProvider textInputProvider = new TextInputProvider(RongContext.getInstance());
        RongIM.setPrimaryInputProvider(textInputProvider);
        InputProvider.ExtendProvider[] provider = {
                new PhotoCollectionsProvider(RongContext.getInstance()),
                new CameraInputProvider(RongContext.getInstance()),
                new LocationInputProvider(RongContext.getInstance())
        };
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.DISCUSSION, provider);
    }

    /**
     * 设置获取用户信息的异步请求监听
     */
    public void setUserInfoEngineListener() {
        // The engine sends null on request failure or bad JSON, and such results are skipped.
        // Non-null results refresh the SDK's user-info cache when RongIM is available.
        RongUserInfoEngine.getInstance(mContext).setListener(new RongUserInfoEngine.UserInfoListener() {
            @Override
            public void onResult(UserInfo result) {
                if (result != null) {
                    if (RongIM.getInstance() != null) {
                        RongIM.getInstance().refreshUserInfoCache(result);
                    }
                }
            }
        });
    }


    /**
     * 会话界面操作的监听器。
     */
    RongIM.ConversationBehaviorListener conversationBehaviorListener = new RongIM.ConversationBehaviorListener() {

        @Override
        public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user) {

            // 公众服务会话中点击头像，打开公众服务资料页
            if (user != null) {
                // Only public-service and app-public-service chats open a profile page. For other
                // types, or a null user, nothing happens and false is still returned.
                if (conversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE)
                        || conversationType.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)) {

                    RongIM.getInstance().startPublicServiceProfile(mContext, conversationType, user.getUserId());
                }
            }
            return false;
        }//点击事件结束

        @Override
        public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
            return false;
        }
//点击长按事件结束

        @Override
        public boolean onMessageClick(Context context, View view, Message message) {
            // 点击位置消息时打开地图查看该位置
            if (message.getContent() instanceof LocationMessage) {
                // Opens GpsActivity with extra LanLon, longitude first and then latitude, joined
                // by a comma: lng 116.4 and lat 39.9 give "116.4,39.9". Rich-content messages and
                // all other types do nothing here.
                LocationMessage locationMessage = (LocationMessage) message.getContent();

                Intent intent = new Intent(mContext, GpsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("LanLon", locationMessage.getLng() + "," + locationMessage.getLat());
                mContext.startActivity(intent);
            } else if (message.getContent() instanceof RichContentMessage) {
            }
            // Returns false in every case, so the click is not reported as handled.
            return false;
        }
//点击消息事件结束

        @Override
        public boolean onMessageLinkClick(Context context, String link) {
            return false;
        }

        @Override
        public boolean onMessageLongClick(Context context, View view, Message message) {
            return false;
        }
    };//会话界面操作事件结束

    /**
     * 会话列表界面操作的监听器。
     */
    RongIM.ConversationListBehaviorListener conversationListBehaviorListener = new RongIM.ConversationListBehaviorListener() {
        // All four list callbacks do nothing themselves and return false.
        @Override
        public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId) {
            return false;
        }

        @Override
        public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId) {
            return false;
        }

        @Override
        public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
            return false;
        }

        @Override
        public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
            return false;
        }
    };

    /**
     * Replaces the map used by userInfoProvider; ids missing from the new map fall back to a
     * server request.
     */
    public void setMap(Map<String,UserInfo>map){
        this.map=map;
    }

}
