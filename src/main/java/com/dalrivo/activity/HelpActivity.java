/*
 * Shows a help page with three collapsible entries whose titles and bodies come from the server.
 * onCreate looks up the views, then getMsg posts an empty request to the help endpoint and fills
 * the three slots from the reply's "textList" array. Each row toggles its body text and its expand
 * label on tap, independently of the download.
 */
package com.dalrivo.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalrivo.BaseActivity;
import com.dalrivo.R;
import com.dalrivo.modle.Help;
import com.dalrivo.utils.BaseService;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText;
    private ImageView imageView;
    private LinearLayout l1, l2, l3;
    private View view1, view2, view3;
    private TextView title1, title2, title3;
    private TextView content1, content2, content3;
    private TextView expend1, expend2, expend3;
    /**
     * Parsed help entries; only indexes 0 to 2 are ever shown.
     */
    private List<Help> array;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initView();

        getMsg();
    }

    private void initView() {
        titleText = ((TextView) findViewById(R.id.textTitleName));
        titleText.setText("帮助中心");

        imageView = (ImageView) findViewById(R.id.imageTitleBack);
        imageView.setVisibility(View.VISIBLE);

        l1 = (LinearLayout) findViewById(R.id.l1);
        l2 = (LinearLayout) findViewById(R.id.l2);
        l3 = (LinearLayout) findViewById(R.id.l3);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);

        // The title and label views share ids inside each row's container, so each is looked up
        // within its own view and not from the activity.
        title1 = (TextView) view1.findViewById(R.id.title);
        title2 = (TextView) view2.findViewById(R.id.title);
        title3 = (TextView) view3.findViewById(R.id.title);
        content1 = (TextView) findViewById(R.id.content1);
        content2 = (TextView) findViewById(R.id.content2);
        content3 = (TextView) findViewById(R.id.content3);
        // These labels flip between 收起 and 展开 to match the open state of the body below them.
        expend1 = (TextView) view1.findViewById(R.id.text);
        expend2 = (TextView) view2.findViewById(R.id.text);
        expend3 = (TextView) view3.findViewById(R.id.text);
        l1.setOnClickListener(this);
        l2.setOnClickListener(this);
        l3.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each row flips its body between GONE and VISIBLE, setting the label to 收起 when open and
        // 展开 when closed; a body in any other visibility state is left unchanged.
        switch (v.getId()) {
            case R.id.l1:
                if (content1.getVisibility() == View.GONE) {
                    content1.setVisibility(View.VISIBLE);
                    expend1.setText("收起");
                } else if (content1.getVisibility() == View.VISIBLE) {
                    content1.setVisibility(View.GONE);
                    expend1.setText("展开");
                }
                break;

            case R.id.l2:
                if (content2.getVisibility() == View.GONE) {
                    content2.setVisibility(View.VISIBLE);
                    expend2.setText("收起");
                } else if (content2.getVisibility() == View.VISIBLE) {
                    content2.setVisibility(View.GONE);
                    expend2.setText("展开");
                }
                break;
            case R.id.l3:
                if (content3.getVisibility() == View.GONE) {
                    content3.setVisibility(View.VISIBLE);
                    expend3.setText("收起");
                } else if (content3.getVisibility() == View.VISIBLE) {
                    content3.setVisibility(View.GONE);
                    expend3.setText("展开");
                }
                break;
        }
    }

    public void getMsg() {
        BaseService service = new BaseService(HelpActivity.this);
        RequestParams params = new RequestParams();
        // No parameters are posted; the reply is parsed as a JSON object holding a "textList"
        // array.
        service.executePostRequest("index.php/Home/Realtime/help", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("hpp", "帮助信息" + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);

                    // textList is handed to fastjson as text so that each element becomes a Help;
                    // entries after the third are ignored.
                    array = JSON.parseArray(jsonObject.getJSONArray("textList").toString(),Help.class);
                    title1.setText(array.get(0).getTitle());
                    title2.setText(array.get(1).getTitle());
                    title3.setText(array.get(2).getTitle());

                    content1.setText(array.get(0).getContent());
                    content2.setText(array.get(1).getContent());
                    content3.setText(array.get(2).getContent());

                } catch (JSONException e) {
                    // A missing textList or a non-JSON body is only logged, leaving the views as
                    // inflated.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {


            }
        });
    }
}
