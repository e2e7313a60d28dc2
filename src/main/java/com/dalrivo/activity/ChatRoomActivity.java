/*
 * Hosts the chat conversation layout, shows the back button and titles the page with the "title"
 * query parameter of the intent's data URI.
 */
package com.dalrivo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalrivo.BaseActivity;
import com.dalrivo.R;

/**
 * 会话页：融云会话界面，标题为对方名称
 */
public class ChatRoomActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setting the layout first lets BaseActivity wire the back button and makes the title view
		// exist.
		setContentView(R.layout.activity_chat_room);
		((TextView) findViewById(R.id.textTitleName)).setText(getIntent().getData().getQueryParameter("title"));
		findViewById(R.id.imageTitleBack).setVisibility(View.VISIBLE);
	}
}
