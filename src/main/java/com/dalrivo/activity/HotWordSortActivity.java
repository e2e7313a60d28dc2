/*
 * Lists the search records passed in the "list" extra for one hot word and titles the page with
 * the first record's content. Tapping a record opens MyCardActivity for that record's user,
 * passing request 1 and the user's uid, name and head image.
 */
package com.dalrivo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivo.BaseActivity;
import com.dalrivo.R;
import com.dalrivo.adapter.HotWordSortAdapter;
import com.dalrivo.modle.HotWordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 热词：搜过该词的记录，点击进入该用户名片
 */
public class HotWordSortActivity extends BaseActivity {
	private List<HotWordInfo> arrayList;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotwordsort);
		// Unchecked cast: the extra must be a serialized List of HotWordInfo.
		arrayList = (List<HotWordInfo>) getIntent().getSerializableExtra("list");
		// A missing extra becomes an empty list, so the adapter still works and the title falls
		// back to "热词".
		if (arrayList == null) {
			arrayList = new ArrayList<HotWordInfo>();
		}
		findViewById(R.id.imageTitleBack).setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.textTitleName);
		// All records share one word, so the first record's content names the page.
		title.setText(arrayList.isEmpty() ? "热词" : arrayList.get(0).getContent());
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new HotWordSortAdapter(this, arrayList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(HotWordSortActivity.this, MyCardActivity.class);
				intent.putExtra("request", 1);
				// position indexes arrayList directly, which matches the rows because the list has
				// no header views.
				intent.putExtra("fuid", arrayList.get(position).getUid());
				intent.putExtra("fname", arrayList.get(position).getUname());
				intent.putExtra("image", arrayList.get(position).getHead());
				startActivity(intent);
			}
		});
	}
}
