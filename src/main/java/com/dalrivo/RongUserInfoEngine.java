/*
 * Requests one user's profile from the server by id and turns the JSON reply into a RongCloud
 * UserInfo. It hands that to a single registered listener, refreshes the SDK cache and, when the
 * id belongs to the logged-in user, sets it as the current user. One shared instance serves every
 * request and keeps the last parsed UserInfo.
 */
package com.dalrivo;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dalrivo.utils.BaseService;
import com.dalrivo.utils.Cfg;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融云获取用户信息：向服务器异步请求用户信息，结果通过 UserInfoListener 回调并刷新融云的用户信息缓存。
 */
public class RongUserInfoEngine extends RequestCallBack<String> {
	private UserInfoListener mListener;
	private static RongUserInfoEngine instance;
	private RongIM.LocationProvider.LocationCallback mCallback;
	/**
	 * Lazily creates the shared instance with the first context passed; later context arguments
	 * are ignored.
	 */
	public static RongUserInfoEngine getInstance(Context context) {
		if (instance == null) {
			instance = new RongUserInfoEngine(context);
		}
		return instance;
	}

	private Context context;

	private String userid;
	private UserInfo userInfo;

	private RongUserInfoEngine(Context context) {
		this.context = context;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * Posts the saved password and uid, with fuid set to the requested id, and uses this object as
	 * the callback. The return value is only a UserInfo left from an earlier reply whose id equals
	 * userid, else null; a fresh reply arrives in onSuccess or onFailure.
	 */
	public UserInfo startEngine(String userid) {
		this.userid = userid;
		BaseService service = new BaseService(context);
		RequestParams params = new RequestParams();
		String password = Cfg.loadStr(context, "password", "");
		String uid = Cfg.loadStr(context, "uid", "");
		params.addBodyParameter("password", password);
		params.addBodyParameter("fuid", userid);
		params.addBodyParameter("uid", uid);

		service.registerRequest("index.php/User/Login/userinfo", params, this);
		return userInfo != null && userid.equals(userInfo.getUserId()) ? userInfo : null;

	}

	public void setListener(UserInfoListener listener) {
		mListener = listener;

	}

	@Override
	public void onFailure(HttpException error, String msg) {
		if (mListener != null) {
			mListener.onResult(null);
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		// An empty reply is ignored and the listener is not called. The portrait URI is the host
		// string followed directly by the head field, with nothing added between them.
		if (!TextUtils.isEmpty(responseInfo.result)) {
			try {
				JSONObject result = new JSONObject(responseInfo.result);
				userInfo = new UserInfo(result.getString("uid"), result.getString("name"),
						(Uri.parse(context.getString(R.string.host) + result.getString("head"))));
				if (mListener != null) {
					mListener.onResult(userInfo);
				}

				RongIM.getInstance().refreshUserInfoCache(userInfo);//智能刷新缓存
				// Compared with the logged-in uid saved in Cfg; only a match is set as the current
				// user.
				if (userInfo.getUserId().equals(Cfg.loadStr(context, "uid", ""))) {
					RongIM.getInstance().setCurrentUserInfo(userInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse error is reported as a failure, so the listener receives null.
				onFailure(null, e.getMessage());
			}
		}
	}

	/**
	 * UserInfoListener(请求到结果的回调接口)
	 */
	public interface UserInfoListener {
		void onResult(UserInfo result);
	}


}
