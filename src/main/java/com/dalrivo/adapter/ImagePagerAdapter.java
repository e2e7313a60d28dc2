/*
 * Grid adapter whose items are drawable resource ids. Each cell is an ImageView created in code,
 * recycled through convertView and given the id at its position.
 */
package com.dalrivo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * 搜索引擎选择面板的宫格：每格显示一个搜索引擎的图标.
 */
public class ImagePagerAdapter extends BaseAdapter {

	private Context context;
	private List<Integer> list;

	public ImagePagerAdapter(Context context, List<Integer> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView can only be a view this adapter returned earlier, so it is an ImageView or
		// null.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			// 8dp converted to pixels: for example, density 2.0 gives 16px; the int cast truncates
			// fractions.
			int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
			imageView.setPadding(pad, pad, pad, pad);
			imageView.setAdjustViewBounds(true);
			// AbsListView.LayoutParams because the parent is a grid; the cell takes full width,
			// and adjustViewBounds sets the height from the image's aspect ratio.
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		imageView.setImageResource(list.get(position));
		return imageView;
	}
}
