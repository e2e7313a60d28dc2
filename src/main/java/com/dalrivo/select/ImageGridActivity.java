/*
 * Gallery picker. loadImages fills list from MediaStore, newest first, before the grid adapter is
 * attached. Each tap toggles an item's isSelected flag and its entry in map together, so map
 * always holds exactly the selected id-to-path pairs. Selections beyond BitmapBucket.max are
 * refused with a toast. "完成" returns map as the image_map extra with RESULT_OK; leaving any other
 * way finishes without setting a result.
 */
package com.dalrivo.select;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrivo.BaseActivity;
import com.dalrivo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 从相册选择图片（最多BitmapBucket.max张），返回image_map：图片id对应路径
 */
public class ImageGridActivity extends BaseActivity {
	/**
	 * All gallery images that have a file path, in display order; grid positions index this list.
	 */
	private List<ImageItem> list = new ArrayList<ImageItem>();
	/**
	 * Selected images keyed by MediaStore id; this map is the returned result.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		findViewById(R.id.imageTitleBack).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.textTitleName)).setText("选择图片");
		TextView right = (TextView) findViewById(R.id.textTitleRight);
		right.setText("完成");
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("image_map", map));
				finish();
			}
		});
		// Must run before the adapter is set, so the grid starts populated.
		loadImages();
		GridView gridView = (GridView) findViewById(R.id.gridview);
		adapter = new GridAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = list.get(position);
				// Deselecting is always allowed, even at the limit.
				if (item.isSelected) {
					item.isSelected = false;
					map.remove(item.imageId);
				} else if (map.size() >= BitmapBucket.max) {
					showlog("最多选择" + BitmapBucket.max + "张图片");
				} else {
					item.isSelected = true;
					map.put(item.imageId, item.imagePath);
				}
				// Redraws the grid so the check boxes match isSelected.
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void loadImages() {
		// Only the id and file-path columns are read; sorting by date added, descending, puts the
		// newest first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA },
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the grid empty.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			ImageItem item = new ImageItem();
			item.imageId = cursor.getString(0);
			item.imagePath = cursor.getString(1);
			// Rows without a path are dropped, so getView can use imagePath without null checks.
			if (item.imagePath != null) {
				list.add(item);
			}
		}
		cursor.close();
	}

	class GridAdapter extends BaseAdapter {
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
			if (convertView == null) {
				convertView = View.inflate(ImageGridActivity.this, R.layout.item_image_grid, null);
			}
			ImageItem item = list.get(position);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.img_grid_item);
			// The tag holds the path last decoded into this view, so a recycled view already
			// showing the same image skips the costly decode.
			if (!item.imagePath.equals(imageView.getTag())) {
				// 缩小到约200像素再解码
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass reads only the image dimensions, without allocating pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(item.imagePath, options);
				// The sample size is the longer side divided by 200, at least 1; for a 4000x3000
				// photo that is 20, which the decoder rounds down to the power of two 16, giving
				// about 250x187. An unreadable file reports -1 sizes, the sample falls to 1, and
				// the decode returns null, which leaves the cell blank.
				options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 200);
				options.inJustDecodeBounds = false;
				imageView.setImageBitmap(BitmapFactory.decodeFile(item.imagePath, options));
				// The tag is set after the decode, so the next bind of this path can skip it.
				imageView.setTag(item.imagePath);
			}
			((CheckBox) convertView.findViewById(R.id.select_check)).setChecked(item.isSelected);
			return convertView;
		}
	}
}
