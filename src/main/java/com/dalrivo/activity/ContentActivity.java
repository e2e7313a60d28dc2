/*
 * Edits one profile value for the user and uploads it to the server. onCreate reads the "title",
 * "content" and "request" extras, and bindData shows either the text editor (l1) or the two sex
 * rows (l2) and fills the editor. The title-bar save button drives the upload. For request 3,
 * getMsg reloads every stored profile value from Cfg, insert overwrites the edited one, and
 * sendData posts the whole set; for request 4, sendData2 posts only the signature. Both uploads
 * return result code 2 with "result", "reContent" and "title" extras, then finish. Cfg is the
 * shared store: the sex rows, insert and update write to it, and sendData reads from it.
 */
package com.dalrivo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrivo.BaseActivity;
import com.dalrivo.R;
import com.dalrivo.utils.BaseService;
import com.dalrivo.utils.Cfg;
import com.dalrivo.view.MyProgressDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentActivity extends BaseActivity implements View.OnClickListener {


    /**
     * title selects which field this screen edits, by exact string match in bindData, onClick,
     * insert and update; content is the value passed in by the caller.
     */
    private String title = "", content = "";
    private TextView titleName;
    private EditText editText;
    private TextView titleRight;
    private ImageView titleBack;
    private LinearLayout l1, l2;
    private TextView tv_sex1, tv_sex2;
    private ImageView img_sex1, img_sex2;
    /**
     * Working copies of every profile field; sendData posts all of them at once, so each must hold
     * the stored value and not only the edited one.
     */
    private String name = "";
    private String sex = "";
    private String wechat = "";
    private String qq = "";
    private String weibo = "";
    private String phone = "";
    private String web = "";
    /**
     * Set from the response's "state" key and handed back to the caller as the "result" extra.
     */
    private String result = "";
    /**
     * 3 edits one of the profile fields named by title and 4 edits the signature; with any other
     * value bindData leaves the layout as inflated and save does nothing.
     */
    private int requestCode = 0;
    private MyProgressDialog dialog;
    private RelativeLayout rl1, rl2;
    /**
     * Only filled in bindData for request 4; the upload reads the editor directly instead.
     */
    private String sign = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        requestCode = getIntent().getIntExtra("request", 0);

        // initView must run before bindData, because bindData writes into the views that initView
        // looks up.
        initView();
        //数据绑定
        bindData();
        l1.setOnClickListener(this);
        l2.setOnClickListener(this);
        tv_sex1.setOnClickListener(this);
        tv_sex2.setOnClickListener(this);
        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);


    }


    private void initView() {
        titleName = ((TextView) findViewById(R.id.textTitleName));

        editText = (EditText) findViewById(R.id.content_edit);

        titleRight = (TextView) findViewById(R.id.textTitleRight);
        titleBack = (ImageView) findViewById(R.id.imageTitleBack);
        titleBack.setVisibility(View.VISIBLE);
        titleRight.setText("保存");
        // Shown by the upload callbacks' onStart and closed on every outcome that closes it.
        dialog = new MyProgressDialog(this, "正在加载");

        l1 = (LinearLayout) findViewById(R.id.l1);
        l2 = (LinearLayout) findViewById(R.id.l2);
        rl1 = (RelativeLayout) findViewById(R.id.rl1);
        rl2 = (RelativeLayout) findViewById(R.id.rl2);
        tv_sex1 = (TextView) findViewById(R.id.sextext1);
        tv_sex2 = (TextView) findViewById(R.id.sextext2);
        img_sex1 = (ImageView) findViewById(R.id.seximage1);
        img_sex2 = (ImageView) findViewById(R.id.seximage2);
        // Prefilled with the raw extra; bindData then replaces it, and clears it when the
        // placeholder 暂未填写 was passed.
        editText.setText(content);

        // Both check marks start hidden; bindData or a tap on a sex row shows one of them.
        img_sex1.setVisibility(View.GONE);
        img_sex2.setVisibility(View.GONE);


        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);


        // These row labels are the same strings that onClick maps to the codes M and W.
        tv_sex1.setText("男");
        tv_sex2.setText("女");
        titleRight.setOnClickListener(this);
    }


    public void bindData() {
        titleName.setText(title);
        // Only requestCode 3 and 4 change the layout; under 3 the nested title checks pick the
        // field and remember its incoming value in the matching member.
        switch (requestCode) {
            case 3:
                if (title.equals("昵称")) {
                    l2.setVisibility(View.GONE);
                    l1.setVisibility(View.VISIBLE);
                    name = getIntent().getStringExtra("content");
                    // 暂未填写 is shown as an empty editor, so the placeholder is not sent back as a
                    // real value.
                    if (name.equals("暂未填写")) {
                        editText.setText("");
                    } else {
                        editText.setText(name);

                    }

                } else if (title.equals("性别")) {
                    // The sex screen hides the editor and shows the two rows; a check mark appears
                    // only if the incoming value is exactly 男 or 女, otherwise neither row is
                    // marked.
                    l2.setVisibility(View.VISIBLE);
                    l1.setVisibility(View.GONE);
                    sex = getIntent().getStringExtra("content");
                    if (sex.equals("男")) {
                        img_sex1.setVisibility(View.VISIBLE);
                    } else if (sex.equals("女")) {
                        img_sex2.setVisibility(View.VISIBLE);
                    }

                } else if (title.equals("QQ")) {
                    l2.setVisibility(View.GONE);
                    l1.setVisibility(View.VISIBLE);
                    qq = getIntent().getStringExtra("content");
                    if (qq.equals("暂未填写")) {
                        editText.setText("");
                    } else {
                        editText.setText(qq);

                    }

                } else if (title.equals("微信")) {
                    l2.setVisibility(View.GONE);
                    l1.setVisibility(View.VISIBLE);
                    wechat = getIntent().getStringExtra("content");
                    if (wechat.equals("暂未填写")) {
                        editText.setText("");
                    } else {
                        editText.setText(wechat);

                    }

                } else if (title.equals("微博")) {
                    l2.setVisibility(View.GONE);
                    l1.setVisibility(View.VISIBLE);
                    weibo = getIntent().getStringExtra("content");
                    if (weibo.equals("暂未填写")) {
                        editText.setText("");
                    } else {
                        editText.setText(weibo);

                    }

                } else if (title.equals("手机")) {
                    l2.setVisibility(View.GONE);
                    l1.setVisibility(View.VISIBLE);
                    phone = getIntent().getStringExtra("content");
                    if (phone.equals("暂未填写")) {
                        editText.setText("");
                    } else {
                        editText.setText(phone);

                    }

                } else if (title.equals("网址")) {
                    l2.setVisibility(View.GONE);
                    l1.setVisibility(View.VISIBLE);
                    web = getIntent().getStringExtra("content");
                    if (web.equals("暂未填写")) {
                        editText.setText("");
                    } else {
                        editText.setText(web);

                    }

                }



                break;
            case 4:
                // The signature screen always uses the editor, whatever the title.
                l2.setVisibility(View.GONE);
                l1.setVisibility(View.VISIBLE);
                sign = getIntent().getStringExtra("content");
                if (sign.equals("暂未填写")) {
                    editText.setText("");
                } else {
                    editText.setText(sign);

                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping a whole row marks it, maps its label to a code (男 becomes M, 女 becomes W)
            // and stores it under "sex" at once, so getMsg picks it up on save.
            case R.id.rl1:
                img_sex1.setVisibility(View.VISIBLE);
                img_sex2.setVisibility(View.GONE);
                sex = tv_sex1.getText().toString();
                if (sex.equals("男")) {
                    sex = "M";
                }
                if (sex.equals("女")) {
                    sex = "W";

                }
                Cfg.saveStr(getApplicationContext(), "sex", sex);

                break;
            case R.id.sextext1:
                // Tapping only the label stores the raw label text in sex without mapping or
                // persisting it; a later save reloads sex from Cfg through getMsg, so this value
                // is not the one sent.
                sex = tv_sex1.getText().toString();
                break;
            case R.id.sextext2:
                sex = tv_sex2.getText().toString();
                break;
            case R.id.rl2:
                img_sex1.setVisibility(View.GONE);
                img_sex2.setVisibility(View.VISIBLE);
                sex = tv_sex2.getText().toString();
                if (sex.equals("男")) {
                    sex = "M";
                }
                if (sex.equals("女")) {
                    sex = "W";

                }
                Cfg.saveStr(getApplicationContext(), "sex", sex);


                break;
            case R.id.textTitleRight:
                if (requestCode == 3) {
                    // Order matters: getMsg first refreshes every field from Cfg, then insert
                    // overwrites the edited field with the trimmed editor text and stores it if
                    // non-empty; reversed, the old stored value would be sent. Example: editing QQ
                    // to " 123 " sets qq to "123", stores it under "qq", and the check below
                    // passes.
                    getMsg();
                    insert();
                    // The checks run after insert, so an empty entry was never stored; it shows a
                    // message and returns before any request. Titles without a check here, such as
                    // 性别, go straight to sendData.
                    if (title.equals("昵称")) {
                        if (name.trim().isEmpty()) {
                            showlog("名字不能为空");
                            return;
                        }

                    } else if (title.equals("QQ")) {
                        if (qq.trim().isEmpty()) {
                            showlog("qq不能为空");
                            return;
                        }
                    } else if (title.equals("微博")) {
                        if (weibo.trim().isEmpty()) {
                            showlog("微博不能为空");
                            return;
                        }
                    } else if (title.equals("微信")) {
                        if (wechat.trim().isEmpty()) {
                            showlog("微信不能为空");
                            return;
                        }
                    } else if (title.equals("手机")) {
                        if (phone.trim().isEmpty()) {
                            showlog("手机不能为空");
                            return;
                        }
                    } else if (title.equals("网址")) {
                        if (web.trim().isEmpty()) {
                            showlog("网址不能为空");
                            return;
                        }
                    }
                    sendData();
                } else if (requestCode == 4) {
                    // Only the 个性签名 title is checked for an empty signature; any other title under
                    // request 4 uploads whatever the editor holds.
                    if (title.equals("个性签名")) {
                        if (editText.getText().toString().trim().isEmpty()) {
                            showlog("个性签名不能为空");
                            return;
                        }
                    }
                    sendData2();
                }


                break;
        }
    }

    /**
     * Posts every profile field with the stored uid and password, so unchanged fields are resent
     * with their stored values; web goes out under the "url" key and sex as the stored code.
     */
    private void sendData() {
        BaseService service = new BaseService(ContentActivity.this);
        String uid = Cfg.loadStr(ContentActivity.this, "uid", "");
        RequestParams params = new RequestParams();
        String password = Cfg.loadStr(getApplicationContext(), "password", "");
        params.addBodyParameter("password", password);
        params.addBodyParameter("name", name);
        params.addBodyParameter("sex", sex);
        params.addBodyParameter("wechat", wechat);
        params.addBodyParameter("weibo", weibo);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("qq", qq);
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("url", web);
        Log.e("hpp", sex);
        service.executePostRequest("index.php/User/Message/Message", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog opens when the request starts; each callback below closes it on its
                // own path.
                dialog.showProgressDialog();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("hpp", "wo" + responseInfo.result);
                try {
                    // Any reply that parses and has a "state" key counts as done, whatever its
                    // value; the caller receives that state to judge. A missing key or a non-JSON
                    // body lands in the catch and shows the failure message.
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    result = jsonObject.getString("state");
                    Intent intent = new Intent();
                    intent.putExtra("result", result);
                    intent.putExtra("reContent", editText.getText().toString());
                    intent.putExtra("title", title);
                    // Stores the edited field again and, for the nickname, refreshes the chat
                    // profile before the screen closes.
                    update(title);
                    setResult(2, intent);
                    finish();
                    dialog.closeProgressDialog();

                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.closeProgressDialog();
                    showlog("修改失败");
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.closeProgressDialog();
                showlog("修改失败");
            }
        });
    }

    /**
     * Sends only uid, the stored password and the editor text as "signature"; the untrimmed text
     * is what gets sent.
     */
    private void sendData2() {
        BaseService service = new BaseService(ContentActivity.this);
        String uid = Cfg.loadStr(ContentActivity.this, "uid", "");
        RequestParams params = new RequestParams();
        String password = Cfg.loadStr(getApplicationContext(), "password", "");
        params.addBodyParameter("password", password);
        String signature = editText.getText().toString();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("signature", signature);


        service.executePostRequest("index.php/User/Message/personal", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                dialog.showProgressDialog();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("hpp", "wo" + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    result = jsonObject.getString("state");
                    Intent intent = new Intent();
                    intent.putExtra("result", result);
                    intent.putExtra("reContent", editText.getText().toString());
                    intent.putExtra("title", title);
                    // The signature is stored locally under "sign" only after a reply that parses
                    // and has "state".
                    Cfg.saveStr(ContentActivity.this, "sign", editText.getText().toString());
                    setResult(2, intent);
                    finish();
                    dialog.closeProgressDialog();


                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.closeProgressDialog();
                    showlog("修改失败");
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Unlike sendData, a network failure here only closes the dialog; no message is
                // shown.
                dialog.closeProgressDialog();

            }
        });
    }

    /**
     * Reads the trimmed editor text into the member named by title and stores it only when
     * non-empty, so an empty entry leaves the previous stored value in place. The WeChat value
     * uses the key "weichat", which getMsg and update also use; the titles 性别 and 个性签名 match no
     * branch.
     */
    public void insert() {
        if (title.equals("昵称")) {
            name = editText.getText().toString().trim();
            if (!name.isEmpty()) {
                Cfg.saveStr(getApplicationContext(), "name", name);
            }

        } else if (title.equals("QQ")) {

            qq = editText.getText().toString().trim();
            if (!qq.isEmpty()) {

                Cfg.saveStr(getApplicationContext(), "qq", qq);
            }

        } else if (title.equals("微信")) {
            wechat = editText.getText().toString().trim();
            if (!wechat.isEmpty()) {
                Cfg.saveStr(getApplicationContext(), "weichat", wechat);
            }

        } else if (title.equals("微博")) {
            weibo = editText.getText().toString().trim();
            if (!weibo.isEmpty()) {
                Cfg.saveStr(getApplicationContext(), "weibo", weibo);
            }

        } else if (title.equals("手机")) {
            phone = editText.getText().toString().trim();
            if (!phone.isEmpty()) {
                Cfg.saveStr(getApplicationContext(), "phone", phone);
            }

        } else if (title.equals("网址")) {
            web = editText.getText().toString().trim();
            if (!web.isEmpty()) {
                Cfg.saveStr(getApplicationContext(), "web", web);
            }

        }

    }

    /**
     * Loads every profile field from Cfg with "" as the default, overwriting whatever bindData or
     * onClick put into them.
     */
    public void getMsg() {
        name = Cfg.loadStr(this, "name", "");
        sex = Cfg.loadStr(this, "sex", "");
        qq = Cfg.loadStr(this, "qq", "");
        wechat = Cfg.loadStr(this, "weichat", "");
        weibo = Cfg.loadStr(this, "weibo", "");
        phone = Cfg.loadStr(this, "phone", "");
        web = Cfg.loadStr(this, "web", "");
    }

    /**
     * Called after a successful upload; when the editor is non-empty it stores the field from its
     * member, which holds the trimmed value insert set.
     */
    public void update(String title) {
        String set = editText.getText().toString();
        switch (title) {
            case "昵称":
                if (!set.isEmpty()) {
                    Cfg.saveStr(getApplicationContext(), "name", name);
                }
                // The chat user record is built from the stored uid, the just-stored name, and the
                // host string followed by the stored image path; it is pushed only when RongIM
                // returns an instance.
                UserInfo info = new UserInfo(Cfg.loadStr(getApplicationContext(), "uid", ""), Cfg.loadStr(getApplicationContext(), "name", ""), Uri.parse((getString(R.string.host) + Cfg.loadStr(getApplicationContext(), "image", ""))));
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().refreshUserInfoCache(info);
                    RongIM.getInstance().setCurrentUserInfo(info);
                }
                break;
            case "QQ":
                if (!set.isEmpty()) {
                    Cfg.saveStr(getApplicationContext(), "qq", qq);
                }
                break;
            case "微信":
                if (!set.isEmpty()) {
                    Cfg.saveStr(getApplicationContext(), "weichat", wechat);
                }
                break;
            case"微博":
                if (!set.isEmpty()) {
                    Cfg.saveStr(getApplicationContext(), "weibo", weibo);
                }
                break;
            case "手机":
                if (!set.isEmpty()) {
                    Cfg.saveStr(getApplicationContext(), "phone", phone);
                }
                break;
            case "网址":
                if (!set.isEmpty()) {
                    Cfg.saveStr(getApplicationContext(), "web", web);
                }
                break;
            // On the sex screen the editor still holds the original content extra, so sex is
            // stored whenever that text is non-empty.
            case"性别":
                if (!set.isEmpty()) {
                    Cfg.saveStr(getApplicationContext(), "sex", sex);
                }
                break;


        }

    }
}
