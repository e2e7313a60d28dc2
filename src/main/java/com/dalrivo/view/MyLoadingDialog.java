/*
 * A dialog with no title bar whose layout holds a text view; show(String) puts the given text
 * there before showing the dialog.
 */
package com.dalrivo.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.dalrivo.R;

/**
 * 加载中对话框：转圈加一行提示文字.
 */
public class MyLoadingDialog extends Dialog {

	private TextView loadingText;

	public MyLoadingDialog(Context context) {
		super(context);
		// The no-title feature has to be requested before setContentView, or Android throws when
		// the feature is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_loading);
		loadingText = (TextView) findViewById(R.id.loadingTextView);
	}

	public void show(String text) {
		loadingText.setText(text);
		show();
	}
}
