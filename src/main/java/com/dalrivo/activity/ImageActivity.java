/*
 * Full-screen image viewer built without a layout. A single ImageView, scaled to fit, loads the
 * URL from the "picurl" extra through UtilsTool and closes the screen on tap.
 */
package com.dalrivo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalrivo.BaseActivity;
import com.dalrivo.utils.UtilsTool;

/**
 * 查看大图，点击关闭
 */
public class ImageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// This view has no imageTitleBack, so BaseActivity's back wiring finds nothing; the tap
		// handler and the system Back key close the page.
		setContentView(imageView);
		UtilsTool.imageloadnormal(this, imageView, getIntent().getStringExtra("picurl"));
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
