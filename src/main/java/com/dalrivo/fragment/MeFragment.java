/*
 * Shows the user's own profile tab and routes its rows to other screens. onCreateView loads uid
 * and the server host from Cfg, inflates the layout, wires every row to this fragment's onClick,
 * and calls send() to fetch the follow counts. onResume re-reads avatar, name, sex and login state
 * from Cfg each time the tab becomes visible, so values saved by other screens show up on return.
 * The share row opens a popup built by ShareWeiXin. Its two choices call sendWinXin, which packs a
 * webpage message with a PNG thumbnail from bmpToByteArray and passes it to the WeChat API held by
 * MyApplication.
 */
package com.dalrivo.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrivo.LogoActivity;
import com.dalrivo.MyApplication;
import com.dalrivo.R;
import com.dalrivo.activity.AboutHeduActivity;
import com.dalrivo.activity.HelpActivity;
import com.dalrivo.activity.MineInfoActivity;
import com.dalrivo.activity.MyHistoryActivity;
import com.dalrivo.activity.OverLookActivity;
import com.dalrivo.activity.SetActivity;
import com.dalrivo.activity.WhoLookMeActivity;
import com.dalrivo.utils.BaseService;
import com.dalrivo.utils.Cfg;
import com.dalrivo.utils.UtilsTool;
import com.dalrivo.view.MyProgressDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 */
public class MeFragment extends Fragment implements View.OnClickListener {
	private View view;

	private RelativeLayout rl1, rl2, rl3, rl4, rl5, rl6, rl8, rl10, rl11, rl9;
	private ImageView myIcon;
	private TextView titleText, tv_name,tv_id,tv_look,tv_looked;
	private String image = "", name = "", sign = "", qq = "", weiChat = "",
			weiBo = "", phone = "", webAddress = "";
	private MyProgressDialog dialog;
	private Boolean isLogin;
	/**
	 * Used only when Cfg has no "host" entry. Avatar URLs are built by appending the stored
	 * relative image path directly to this value, so the stored host is expected to end with a
	 * separator.
	 */
	private String host = "http://203.0.113.10/";
	private ImageView iv_sex;
	private String look = "";
	private String looked = "";
	private String uid = "";
	private String sex = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// uid and host must be loaded before initView and send run, because both read these
		// fields.
		uid = Cfg.loadStr(getActivity(), "uid", "");
		host = Cfg.loadStr(getActivity(), "host", host);
		view = inflater.inflate(R.layout.fragment_me, container, false);
		initView();
		// Runs on every view creation, so the follow counts are refetched whenever the view is
		// rebuilt.
		send();
		return view;
	}

	@SuppressLint("NewApi")
	private void initView() {
		titleText = (TextView) view.findViewById(R.id.textTitleName);
		titleText.setText("我");
		rl1 = (RelativeLayout) view.findViewById(R.id.rl1);
		rl2 = (RelativeLayout) view.findViewById(R.id.rl2);
		rl3 = (RelativeLayout) view.findViewById(R.id.rl3);
		rl4 = (RelativeLayout) view.findViewById(R.id.rl4);
		rl5 = (RelativeLayout) view.findViewById(R.id.rl5);
		rl6 = (RelativeLayout) view.findViewById(R.id.rl6);
		rl8 = (RelativeLayout) view.findViewById(R.id.rl8);
		rl10 = (RelativeLayout) view.findViewById(R.id.rl10);
		rl11 = (RelativeLayout) view.findViewById(R.id.rl11);
		rl9 = (RelativeLayout) view.findViewById(R.id.rl9);
		myIcon = (ImageView) view.findViewById(R.id.me_Image);
		tv_name = (TextView) view.findViewById(R.id.me_Name);
		iv_sex = (ImageView) view.findViewById(R.id.sex);
		tv_id=(TextView) view.findViewById(R.id.personid);
		tv_look=(TextView) view.findViewById(R.id.guanzhu);
		tv_looked=(TextView) view.findViewById(R.id.beiguanzhu);
		// A stored uid of "42" shows as "ID42". With no stored uid the label is just "ID".
		tv_id.setText("ID"+uid);
		UtilsTool.imageload(getActivity(), myIcon, host
				+ Cfg.loadStr(getActivity(), "image", ""));
		rl1.setOnClickListener(this);
		rl2.setOnClickListener(this);
		rl3.setOnClickListener(this);
		rl4.setOnClickListener(this);
		rl5.setOnClickListener(this);
		rl6.setOnClickListener(this);
		rl8.setOnClickListener(this);
		rl9.setOnClickListener(this);
		rl10.setOnClickListener(this);
		rl11.setOnClickListener(this);
		// Logs the "event_me" analytics event each time the view is built, not each time the tab
		// is shown.
		MobclickAgent.onEvent(getActivity(), "event_me");
	}

	/**
	 * A single dispatcher by view id for the profile rows and for the popup's layout3 row, which
	 * ShareWeiXin points at this listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl1:
				Intent intent = new Intent(getActivity(), MineInfoActivity.class);
				startActivity(intent);
				break;

			case R.id.rl2:
				Intent intent1 = new Intent(getActivity(), MyHistoryActivity.class);
				intent1.putExtra("title", "我的搜索记录");
				// Reads uid from Cfg at click time rather than using the field captured in
				// onCreateView.
				intent1.putExtra("uid", Cfg.loadStr(getActivity(), "uid", ""));
				startActivity(intent1);
				break;

			case R.id.rl3:
				Intent intent2 = new Intent(getActivity(), WhoLookMeActivity.class);
				startActivity(intent2);
				break;

			case R.id.rl4:
				Intent intent3 = new Intent(getActivity(), OverLookActivity.class);
				startActivity(intent3);
				break;

			case R.id.rl5:
				Intent intent4 = new Intent(getActivity(), SetActivity.class);
				startActivity(intent4);
				break;

			case R.id.rl6:
				Intent intent5 = new Intent(getActivity(), LogoActivity.class);
				startActivity(intent5);
				break;
			case R.id.rl8:
				// Opens a RongIM customer-service chat using the nickname in this info object.
				CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder()
						.nickName("融云")
						.build();
				RongIM.getInstance().startCustomerServiceChat(getActivity(),
						"YOUR_CUSTOMER_SERVICE_ID",
						"小秘书" ,
						csInfo);
				break;
			case R.id.rl9:
				Intent intent7 = new Intent(getActivity(), HelpActivity.class);
				startActivity(intent7);
				break;

			case R.id.rl10:
				Intent intent6 = new Intent(getActivity(), AboutHeduActivity.class);
				startActivity(intent6);

				break;

			case R.id.rl11:
				// Sharing requires WeChat to be both installed and supporting the SDK API.
				// Otherwise only a toast is shown.
				if (MyApplication.getInstance().api.isWXAppInstalled()
						&& MyApplication.getInstance().api.isWXAppSupportAPI()) {
					ShareWeiXin(false);
				} else {
					Toast.makeText(getActivity(), "未安装微信", Toast.LENGTH_SHORT)
							.show();
				}

				break;
			// layout3 gets this listener only inside ShareWeiXin, so clicks from it arrive only
			// after popupWindow has been created.
			case R.id.layout3:
				popupWindow.dismiss();
				break;

		}
	}

	/**
	 * Refreshes from Cfg on every resume, so edits made in MineInfoActivity or a login elsewhere
	 * appear when the user returns here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		UtilsTool.imageload(getActivity(), myIcon, host
				+ Cfg.loadStr(getActivity(), "image", ""));

		sign = Cfg.loadStr(getActivity(), "sign", "");
		tv_name.setText(Cfg.loadStr(getActivity(), "name", ""));
		sex=Cfg.loadStr(getActivity(), "sex", "");
		// A null value, the literal text "null" or an empty value leaves the icon unchanged. "M"
		// selects the boy icon, and any other non-empty value selects the girl icon.
		if(sex!=null&&!sex.equals("null")&&!sex.isEmpty()){
			if(sex.equals("M")){
				iv_sex.setBackgroundResource(R.drawable.sex_boy);
			}else{
				iv_sex.setBackgroundResource(R.drawable.sex_girl);
			}
		}
		// rl6 opens LogoActivity. It is hidden while Cfg says the user is logged in and shown
		// otherwise.
		isLogin = Cfg.loadBool(getActivity(), "isLogin");
		if (isLogin) {
			rl6.setVisibility(View.GONE);
		} else {
			rl6.setVisibility(View.VISIBLE);
		}
	}
	//查看关注
	public void send(){
		// Posts the stored uid to obtainFriend and writes the two counts into the header labels.
		BaseService service=new BaseService(getActivity());
		RequestParams params=new RequestParams();
		params.addBodyParameter("uid", uid);
		service.executePostRequest("index.php/User/Message/obtainFriend", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("hpp", "数目"+responseInfo.result);
				try {
					// Expects a JSON object. For {"followed":"3","befollowed":"5"} the labels read
					// "关注 3" and "被关注 5". A missing key or non-object body throws JSONException,
					// which is only printed, and the labels keep their previous text.
					JSONObject jsonObject=new JSONObject(responseInfo.result);
					look=jsonObject.getString("followed");
					looked=jsonObject.getString("befollowed");
					tv_look.setText("关注 "+look);
					tv_looked.setText("被关注 "+looked);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Popup state created anew on each ShareWeiXin call. onClick uses popupWindow to dismiss it
	 * from layout3.
	 */
	private PopupWindow popupWindow;
	private ImageView iv1, iv2;
	private LinearLayout layout1, layout2, layout3;

	@SuppressLint("InflateParams")
	public void ShareWeiXin(Boolean mBoolean) {
		View pop_view = View.inflate(getActivity(), R.layout.view_tuijian, null);

		// Full width and content height. The final true makes the popup focusable so it receives
		// the back key.
		popupWindow = new PopupWindow(pop_view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is needed for outside touches to dismiss the popup. The empty
		// PaintDrawable provides one without visible styling.
		popupWindow.setBackgroundDrawable(new PaintDrawable());

		// Anchored to this fragment's root view at the bottom, centered, with no offset.
		popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		iv1 = (ImageView) pop_view.findViewById(R.id.share_friend);
		iv2 = (ImageView) pop_view.findViewById(R.id.share);
		layout1 = (LinearLayout) pop_view.findViewById(R.id.layout1);
		layout2 = (LinearLayout) pop_view.findViewById(R.id.layout2);
		layout3 = (LinearLayout) pop_view.findViewById(R.id.layout3);

		iv1.setBackgroundResource(R.drawable.weixin);
		iv2.setBackgroundResource(R.drawable.mine_wxsharef);
		// layout1 shares to a WeChat chat (b true, scene 0). layout2 below shares to the timeline
		// (b false, scene 1). Each option closes the popup after sending.
		layout1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendWinXin(true, getString(R.string.text_share_title),
						"http://www.app-share.example",
						getString(R.string.text_share_description));
				popupWindow.dismiss();
			}
		});
		layout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendWinXin(false, getString(R.string.text_share_title),
						"http://www.app-share.example",
						getString(R.string.text_share_description));
				popupWindow.dismiss();
			}
		});
		// The cancel row is handled by the fragment's onClick, which dismisses popupWindow.
		layout3.setOnClickListener(this);

	}

	/**
	 * b selects the target: true sends to a chat session (scene 0), false to the timeline (scene
	 * 1).
	 */
	public void sendWinXin(boolean b, String title, String url, String describe) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(
				webpage);
		// For the timeline the title is replaced by the share description string, so the passed
		// title is used only for chat shares.
		msg.title = b ? title : getString(R.string.text_share_description);
		msg.description = describe;

		// The logo is decoded on every call. bmpToByteArray recycles it after encoding, so it is
		// not reused.
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.logo);
		msg.thumbData = bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// "webpage" plus the current milliseconds gives each request its own transaction id.
		req.transaction = ("webpage" + System.currentTimeMillis());
		req.message = msg;
		req.scene = (b ? 0 : 1);
		// Records the scene on the application instance before the request is sent.
		MyApplication.getInstance().scene = (req.scene);
		MyApplication.getInstance().api.sendReq(req);
	}

	/**
	 * Encodes the bitmap as PNG. PNG is lossless, so the quality value 100 has no effect. The
	 * bytes are copied out before recycling, so recycling when needRecycle is true does not affect
	 * the result.
	 */
	public byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp
				.compress(Bitmap.CompressFormat.PNG, 100, output);

		if (needRecycle)
			bmp.recycle();

		// Closing a ByteArrayOutputStream has no effect, so the try/catch only guards the declared
		// exception.
		byte[] result = output.toByteArray();
		try {
			output.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

}
