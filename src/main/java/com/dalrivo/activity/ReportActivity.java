/*
 * First step of reporting a user. The fixed categories are shown as a plain list; a tap passes the
 * chosen category text and the incoming "fuid" extra to ReasonActivity, then finishes this screen
 * so Back from the reason screen skips the list.
 */
package com.dalrivo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivo.BaseActivity;
import com.dalrivo.R;

/**
 * 举报：选择举报类型，进入填写理由
 */
public class ReportActivity extends BaseActivity {
	/**
	 * The label text itself, not its index, is sent as "sort", so editing a label changes what is
	 * submitted.
	 */
	private String[] sorts = { "色情低俗", "广告骚扰", "政治敏感", "欺诈骗钱",
			"违法（暴力恐怖、违禁品等）", "侵权举报", "其他" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		findViewById(R.id.imageTitleBack).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.textTitleName)).setText("举报");
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, sorts));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ReportActivity.this, ReasonActivity.class);
				// fuid is read from this activity's intent at click time and forwarded unchanged,
				// or null if it is absent.
				intent.putExtra("fuid", getIntent().getStringExtra("fuid"));
				intent.putExtra("sort", sorts[position]);
				startActivity(intent);
				finish();
			}
		});
	}
}
