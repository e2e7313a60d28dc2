/*
 * Shows the user's profile (avatar, nickname, sex, signature, QQ, WeChat, Weibo, phone, website)
 * from values cached through Cfg, and hands edits to other screens. onCreate binds the views and
 * click listeners once. onResume rereads the avatar path and calls getData every time the screen
 * comes to the foreground, so the display follows the cache. Tapping a row opens ContentActivity
 * for a result, passing the row's title and current text, or opens ImageActivity for the avatar.
 * onActivityResult only shows a toast and refreshes the signature, because the onResume that
 * follows repaints every field from the cache.
 */
package com.dalrivo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrivo.BaseActivity;
import com.dalrivo.R;
import com.dalrivo.utils.Cfg;
import com.dalrivo.utils.UtilsTool;
import com.dalrivo.view.MyProgressDialog;

/******
 * 个人信息管理界面
 *
 */
@SuppressLint("ResourceAsColor")
public class MineInfoActivity extends BaseActivity implements View.OnClickListener {
	private TextView titleName;		//标题
	private TextView nickName,tv_qq,tv_weichat,tv_weibo,tv_phone,tv_sex,tv_sign,tv_web;	//个人信息
	private ImageView imageView,myImageView;//返回按钮，头像
	private TextView leftText;    //标题栏左侧文字
	/**
	 * Copies of the cached profile strings; each starts empty and is overwritten from Cfg in
	 * onResume and getData.
	 */
	private String image = "", name = "",sign = "",qq = "",weichat = "",weiBo = "",
			phone = "",nick = "",sex = "",web = "";
	private MyProgressDialog dialog;
	/**
	 * rl and rLayout both hold the avatar row (R.id.rl); rl1 to rl8 are the editable rows that
	 * onClick dispatches.
	 */
	private RelativeLayout rLayout, rl,rl1,rl2,rl3,rl4,rl5,rl6,rl7,rl8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_info);
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The avatar path is reread on each resume so a picture changed elsewhere shows when this
		// screen returns; the stored path is relative and is appended to the host string resource.
		image = Cfg.loadStr(MineInfoActivity.this, "image", "");
		UtilsTool.imageload(this, myImageView, getString(R.string.host) + image);
		getData();		// 从缓存里获取个人信息
	}

	@SuppressLint("NewApi")
	private void initView() {
		titleName = (TextView) findViewById(R.id.textTitleName);
		nickName = (TextView) findViewById(R.id.mine_nickName);// 昵称
		tv_sex = (TextView) findViewById(R.id.mine_sex);// 性别
		tv_sign = (TextView) findViewById(R.id.mine_sign);// 个性签名
		tv_qq = (TextView) findViewById(R.id.mine_qq);// QQ
		tv_weichat = (TextView) findViewById(R.id.mine_weixin);// 微信
		tv_weibo = (TextView) findViewById(R.id.mine_weibo);// 微博
		tv_phone = (TextView) findViewById(R.id.mine_phone);// 手机号
		 tv_web = (TextView) findViewById(R.id.mine_web);//网址
		
		
		imageView = (ImageView) findViewById(R.id.imageTitleBack);
		myImageView = (ImageView) findViewById(R.id.me_infoImage);
		imageView.setVisibility(View.VISIBLE);// 让返回键显示出来
		leftText = (TextView) findViewById(R.id.textTitleLeft);
		titleName.setText("个人设置");
		// Here image still holds its initial empty string; the stored avatar is loaded by
		// onResume, which runs after onCreate.
		UtilsTool.imageload(this, myImageView, getString(R.string.host) + image);
		rl = (RelativeLayout) findViewById(R.id.rl);
		rl1 = (RelativeLayout) findViewById(R.id.rl1);
		rl2 = (RelativeLayout) findViewById(R.id.rl2);
		rl3 = (RelativeLayout) findViewById(R.id.rl3);
		rl4 = (RelativeLayout) findViewById(R.id.rl4);
		rl5 = (RelativeLayout) findViewById(R.id.rl5);
		rl6 = (RelativeLayout) findViewById(R.id.rl6);
		rl7 = (RelativeLayout) findViewById(R.id.rl7);
		rl8 = (RelativeLayout) findViewById(R.id.rl8);

		rLayout = (RelativeLayout) findViewById(R.id.rl);
		rLayout.setOnClickListener(this);
		rl1.setOnClickListener(this);
		rl2.setOnClickListener(this);
		rl3.setOnClickListener(this);
		rl4.setOnClickListener(this);
		rl5.setOnClickListener(this);
		rl6.setOnClickListener(this);
		rl7.setOnClickListener(this);
		rl8.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All editing rows share one target screen. The extras tell it the field (title), the
		// request code it was started with (request) and the text now shown. Because content is
		// the TextView text, an unset field passes the placeholder 暂未填写, and sex passes 女 or 男
		// rather than the stored W or M.
		Intent intent = new Intent(this, ContentActivity.class);
		switch (v.getId()) { 
		case R.id.rl1://昵称点击事件
			intent.putExtra("title", "昵称");
			intent.putExtra("request", 3);
			intent.putExtra("content", nickName.getText().toString());
			startActivityForResult(intent, 3);//请求码是3
			break;
		case R.id.rl2://性别点击事件
			intent.putExtra("title", "性别");
			intent.putExtra("request", 3);
			intent.putExtra("content", tv_sex.getText().toString());
			startActivityForResult(intent, 3);
			break;
		// The avatar row is not started for a result; it opens ImageActivity with the full picture
		// URL, the host followed by the stored path.
		case R.id.rl://头像点击事件
			image = Cfg.loadStr(MineInfoActivity.this,"image", "");
			Log.e("hpp", image);
			startActivity(new Intent(this, ImageActivity.class)
					.putExtra("picurl",getString(R.string.host)+image));
		
			break;
		// Only the signature uses request code 4, which makes onActivityResult refresh tv_sign as
		// soon as a change succeeds.
		case R.id.rl3://个性签名
			intent.putExtra("title", "个性签名");
			intent.putExtra("request", 4);
			intent.putExtra("content", tv_sign.getText().toString());
			startActivityForResult(intent, 4);
			break;
		case R.id.rl4://Qq点击事件
			intent.putExtra("title", "QQ");
			intent.putExtra("content", tv_qq.getText().toString());
			intent.putExtra("request", 3);
			startActivityForResult(intent, 3);
			break;
		case R.id.rl5://微信点击事件
			intent.putExtra("title", "微信");
			intent.putExtra("request", 3);
			intent.putExtra("content", tv_weichat.getText().toString());
			startActivityForResult(intent, 3);
			break;
		case R.id.rl6://微博点击事件
			intent.putExtra("title", "微博");
			intent.putExtra("content", tv_weibo.getText().toString());
			intent.putExtra("request", 3);
			startActivityForResult(intent, 3);
			break;
		case R.id.rl7://手机号码
			intent.putExtra("title", "手机");
			intent.putExtra("request", 3);
			intent.putExtra("content", tv_phone.getText().toString());
			startActivityForResult(intent, 3);
			break;
		case R.id.rl8://网址点击事件
			intent.putExtra("title", "网址");
			intent.putExtra("request", 3);
			intent.putExtra("content", tv_web.getText().toString());
			startActivityForResult(intent, 3);
			break;
		default:
			break;
		}

	}

	// 在onActivityResult()中处理返回的数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only result code 2 is handled. The returned intent must carry a result extra, where 0
		// means success and 1 means failure; any other value shows no toast. After this method,
		// onResume runs and calls getData, which redraws all fields from the cache.
		super.onActivityResult(requestCode, resultCode, intent);
		// 请求码和结果码分别是3和2
		if (requestCode == 3) {
			if (resultCode == 2) {
				if (intent.getStringExtra("result").equals("0")) {
					Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
				} else if (intent.getStringExtra("result").equals("1")) {
					Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (requestCode == 4) {// 请求码和结果码分别是4和2(个性签名的处理方式不同)
			if (resultCode == 2) {
				if (intent.getStringExtra("result").equals("0")) {
					Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();	// 吐司提示
					// Request 4 also needs a title extra; on success the signature is reread from
					// the cached sign key.
					if (intent.getStringExtra("title").equals("个性签名")) {
						tv_sign.setText(Cfg.loadStr(getApplicationContext(),"sign", ""));	//刷新个性签名
					}
				} else if (intent.getStringExtra("result").equals("1")) {
					Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();	// 吐司提示
				}
			}
		}
	}

	/**
	 * 从缓存里获取个人信息
	 */
	// 将获取的值付给昵称，个性，网址，微信，QQ等信息
	private void getData() {
		sex = Cfg.loadStr(MineInfoActivity.this, "sex", "");
		name = Cfg.loadStr(MineInfoActivity.this, "name", "");
		qq = Cfg.loadStr(MineInfoActivity.this, "qq", "");
		weiBo = Cfg.loadStr(MineInfoActivity.this, "weibo", "");
		weichat = Cfg.loadStr(MineInfoActivity.this, "weichat", "");
		phone = Cfg.loadStr(MineInfoActivity.this, "phone", "");
		sign = Cfg.loadStr(MineInfoActivity.this, "sign", "");
		web = Cfg.loadStr(getApplicationContext(),"web", "");

		if (!name.isEmpty() && !name.equals("null")) {
			nickName.setText(name);
			nickName.setTextColor(getResources().getColor(R.color.black));
		} else {
			nickName.setText("暂未填写");
			nickName.setTextColor(getResources().getColor(R.color.gray1));
		}

		if (sex.isEmpty() || sex == null || sex.equals("null")) {

			tv_sex.setTextColor(getResources().getColor(R.color.gray1));
			tv_sex.setText("暂未填写");
		} else {
			// Only the codes W and M are translated. Any other non-empty code turns the text black
			// but leaves whatever text the view already held.
			if (sex.equals("W")) {
				tv_sex.setText("女");
			} else if (sex.equals("M")) {
				tv_sex.setText("男");
			}
			tv_sex.setTextColor(getResources().getColor(R.color.black));
		}

		if (qq.isEmpty() || qq == null || qq.equals("null")) {
			tv_qq.setText("暂未填写");
			tv_qq.setTextColor(getResources().getColor(R.color.gray1));
		} else {
			tv_qq.setText(qq);
			tv_qq.setTextColor(getResources().getColor(R.color.black));
		}

		if (weiBo.isEmpty() || weiBo == null || weiBo.equals("null")) {
			tv_weibo.setText("暂未填写");
			tv_weibo.setTextColor(getResources().getColor(R.color.gray1));
		} else {
			tv_weibo.setText(weiBo);
			tv_weibo.setTextColor(getResources().getColor(R.color.black));
		}

		if (weichat.isEmpty() || weichat == null || weichat.equals("null")) {
			tv_weichat.setText("暂未填写");
			tv_weichat.setTextColor(getResources().getColor(R.color.gray1));
		} else {
			tv_weichat.setText(weichat);
			tv_weichat.setTextColor(getResources().getColor(R.color.black));
		}

		if (phone.isEmpty() || phone == null || phone.equals("null")) {
			tv_phone.setTextColor(getResources().getColor(R.color.gray1));
			tv_phone.setText("暂未填写");
		} else {
			tv_phone.setTextColor(getResources().getColor(R.color.textcolor3));
			tv_phone.setText(phone);
		}

		// Signature and website also treat any value ending in null as unset, so "mynull" shows
		// the placeholder.
		if (sign.isEmpty() || sign.endsWith("null") || sign.equals("null")) {
			tv_sign.setTextColor(getResources().getColor(R.color.gray1));
			tv_sign.setText("暂未填写");
		} else {
			tv_sign.setText(sign);
			tv_sign.setTextColor(getResources().getColor(R.color.black));
		}
		if (web.isEmpty() || web.endsWith("null") || web.equals("null")) {
			tv_web.setTextColor(getResources().getColor(R.color.gray1));
			tv_web.setText("暂未填写");
		} else {
			tv_web.setTextColor(getResources().getColor(R.color.textcolor3));
			tv_web.setText(web);
		}
	}
}
