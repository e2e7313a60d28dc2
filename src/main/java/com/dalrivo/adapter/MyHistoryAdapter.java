/*
 * Binds History records to item_myhistory rows. The search text is shown as is, type_id becomes a
 * category label through Set.getSort, and so_time becomes a display time through Set.getdata. Rows
 * are recycled, with a ViewHolder kept in the view tag, so the findViewById lookups run once per
 * inflated row.
 */
package com.dalrivo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrivo.R;
import com.dalrivo.modle.History;
import com.dalrivo.utils.Set;

import java.util.List;

/**
 * 搜索记录列表：搜索内容、分类和时间.
 */
public class MyHistoryAdapter extends BaseAdapter {

	private Context context;
	private List<History> arrayList;

	public MyHistoryAdapter(Context context, List<History> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// New row: inflate it and cache its three TextViews in the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_myhistory, null);
			viewHolder.content = (TextView) convertView.findViewById(R.id.history_search);
			viewHolder.sort = (TextView) convertView.findViewById(R.id.history_sort);
			viewHolder.time = (TextView) convertView.findViewById(R.id.history_time);
			convertView.setTag(viewHolder);
		} else {
			// Recycled row: reuse the cached views; all three fields are reset below, so old
			// values never show through.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		History history = arrayList.get(position);
		viewHolder.content.setText(history.getContent());
		viewHolder.sort.setText(Set.getSort(history.getType_id()));
		viewHolder.time.setText(Set.getdata(history.getSo_time()));
		return convertView;
	}

	/**
	 * Caches one row's three TextViews between getView calls.
	 */
	class ViewHolder {
		TextView content;
		TextView sort;
		TextView time;
	}
}
