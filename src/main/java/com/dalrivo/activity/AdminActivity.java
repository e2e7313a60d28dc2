/*
 * Sets up an administrator screen: inflates its layout, keeps the soft keyboard hidden on entry,
 * titles the bar 管理员 and shows the back image.
 */
package com.dalrivo.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrivo.BaseActivity;
import com.dalrivo.R;

public class AdminActivity extends BaseActivity {
	private EditText editText;
	private ImageView imageView;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_admin);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//隐藏软键盘
		// initView runs after setContentView because its findViewById calls need the inflated
		// layout.
		initView();

	}

	private void initView() {
		title=(TextView) findViewById(R.id.textTitleName);
		title.setText("管理员");

		editText=(EditText) findViewById(R.id.et_search);
		imageView=(ImageView) findViewById(R.id.imageTitleBack);
		imageView.setVisibility(View.VISIBLE);
	}
}
