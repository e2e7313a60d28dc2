/*
 * Binds a list of HotWord entries to rows of the item_hotword layout for an Android list. getView
 * reuses a recycled row through the ViewHolder kept in its tag. It sets the word text, a rank
 * image picked from a fixed drawable table by row position, and a count built from the entry's
 * sub-list. It also fills up to six avatar slots whose visibility follows the sub-list's size.
 * getBitMBitmap1 is a separate static helper that downloads and decodes one image on the calling
 * thread, and getView does not call it.
 */
package com.dalrivo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrivo.R;
import com.dalrivo.modle.HotWord;
import com.dalrivo.utils.UtilsTool;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class HotWordsFragmentAdapter extends BaseAdapter {
	private List<HotWord>arrayList;
	private Context context;
	/**
	 * Rank images indexed by row position: row 0 shows sort1 and row 29 shows sort30. The table
	 * has 30 entries, so getView accepts positions 0 to 29 only, and a longer list throws
	 * ArrayIndexOutOfBoundsException at icon[position].
	 */
	private int[] icon = {
			com.dalrivo.R.drawable.sort1,
			com.dalrivo.R.drawable.sort2,
			com.dalrivo.R.drawable.sort3,
			com.dalrivo.R.drawable.sort4,
			com.dalrivo.R.drawable.sort5,
			com.dalrivo.R.drawable.sort6,
			com.dalrivo.R.drawable.sort7,
			com.dalrivo.R.drawable.sort8,
			com.dalrivo.R.drawable.sort9,
			com.dalrivo.R.drawable.sort10,
			com.dalrivo.R.drawable.sort11,
			com.dalrivo.R.drawable.sort12,
			com.dalrivo.R.drawable.sort13,
			com.dalrivo.R.drawable.sort14,
			com.dalrivo.R.drawable.sort15,
			com.dalrivo.R.drawable.sort16,
			com.dalrivo.R.drawable.sort17,
			com.dalrivo.R.drawable.sort18,
			com.dalrivo.R.drawable.sort19,
			com.dalrivo.R.drawable.sort20,
			com.dalrivo.R.drawable.sort21,
			com.dalrivo.R.drawable.sort22,
			com.dalrivo.R.drawable.sort23,
			com.dalrivo.R.drawable.sort24,
			com.dalrivo.R.drawable.sort25,
			com.dalrivo.R.drawable.sort26,
			com.dalrivo.R.drawable.sort27,
			com.dalrivo.R.drawable.sort28,
			com.dalrivo.R.drawable.sort29,
			com.dalrivo.R.drawable.sort30
	};
	/**
	 * Keeps a reference to the caller's list, so getCount and getItem always read its current
	 * contents.
	 */
	public HotWordsFragmentAdapter(Context context, List<HotWord> arrayList) {
		this.context =context;
		this.arrayList = arrayList;
	}
	
	public int getCount() {
		return arrayList.size();
	}


	public  HotWord getItem(int position) {
		return arrayList.get(position);
	}


	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no row can be recycled, so item_hotword is inflated, its views
		// are looked up once and the holder is stored as the tag. Otherwise the tag from an
		// earlier call is reused, and every field below must be set again because the row still
		// shows the previous entry.
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, com.dalrivo.R.layout.item_hotword, null);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.item_hotword_Image);
			viewHolder.name = (TextView) convertView.findViewById(R.id.item_hotword_Name);
			viewHolder.sort = (TextView) convertView.findViewById(R.id.item_hotword_sort);
			viewHolder.tv_search = (TextView) convertView.findViewById(R.id.tv_search);
			// The six avatar slots go into views[0] to views[5]; the visibility switch below
			// refers to them by these indexes.
			viewHolder.views[0] = (ImageView) convertView.findViewById(R.id.item_hw_Image1);
			viewHolder.views[1] = (ImageView) convertView.findViewById(R.id.item_hw_Image2);
			viewHolder.views[2] = (ImageView) convertView.findViewById(R.id.item_hw_Image3);
			viewHolder.views[3] = (ImageView) convertView.findViewById(R.id.item_hw_Image4);
			viewHolder.views[4] = (ImageView) convertView.findViewById(R.id.item_hw_Image5);
			viewHolder.views[5] = (ImageView) convertView.findViewById(R.id.item_hw_Image6);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder =(ViewHolder)convertView.getTag();
		}

		HotWord hotword = getItem(position);
		viewHolder.name.setText(hotword.getHotword());
		// The sort text is hidden on every bind, and the rank is shown by the image instead.
		viewHolder.sort.setVisibility(View.GONE);
		viewHolder.image.setImageResource(icon[position]);
		// The count is the sub-list's size followed by a fixed suffix, so three entries give
		// "3人搜过".
		viewHolder.tv_search.setText( hotword.getList().size()+"人搜过");
		int i=0;
		// Loads at most six avatars. Each URL is the host string followed by the entry's head
		// path.
		for (i=0;i<hotword.getList().size()&&i < 6;i++) {
			UtilsTool.imageload(context, viewHolder.views[i], context.getString(R.string.host)+hotword.getList().get(i).getHead());
		}
		// For n below 6, slots 0 to n-1 are shown and the rest hidden; for example, n = 3 shows
		// views[0], views[1] and views[2] and hides views[3] to views[5]. Both states are set each
		// time because a recycled row may arrive with other slots hidden.
		if(hotword.getList().size()<6){
			switch (hotword.getList().size()) {
				case 1:
					viewHolder.views[0].setVisibility(View.VISIBLE);
					viewHolder.views[2].setVisibility(View.GONE);
					viewHolder.views[3].setVisibility(View.GONE);
					viewHolder.views[4].setVisibility(View.GONE);
					viewHolder.views[5].setVisibility(View.GONE);
					viewHolder.views[1].setVisibility(View.GONE);
					for (i=0;i<hotword.getList().size()&&i < 6;i++) {
						UtilsTool.imageload(context, viewHolder.views[i], context.getString(R.string.host)+hotword.getList().get(i).getHead());
					}
					break;
				case 2:
					viewHolder.views[0].setVisibility(View.VISIBLE);
					viewHolder.views[2].setVisibility(View.GONE);
					viewHolder.views[3].setVisibility(View.GONE);
					viewHolder.views[4].setVisibility(View.GONE);
					viewHolder.views[5].setVisibility(View.GONE);
					viewHolder.views[1].setVisibility(View.VISIBLE);
					for (i=0;i<hotword.getList().size()&&i < 6;i++) {
						UtilsTool.imageload(context, viewHolder.views[i], context.getString(R.string.host)+hotword.getList().get(i).getHead());
					}
					break;
				case 3:
					viewHolder.views[0].setVisibility(View.VISIBLE);
					viewHolder.views[2].setVisibility(View.VISIBLE);
					viewHolder.views[3].setVisibility(View.GONE);
					viewHolder.views[4].setVisibility(View.GONE);
					viewHolder.views[5].setVisibility(View.GONE);
					viewHolder.views[1].setVisibility(View.VISIBLE);
					for (i=0;i<hotword.getList().size()&&i < 6;i++) {
						UtilsTool.imageload(context, viewHolder.views[i], context.getString(R.string.host)+hotword.getList().get(i).getHead());
					}
					break;
				case 4:
					viewHolder.views[0].setVisibility(View.VISIBLE);
					viewHolder.views[2].setVisibility(View.VISIBLE);
					viewHolder.views[3].setVisibility(View.VISIBLE);
					viewHolder.views[4].setVisibility(View.GONE);
					viewHolder.views[5].setVisibility(View.GONE);
					viewHolder.views[1].setVisibility(View.VISIBLE);
					for (i=0;i<hotword.getList().size()&&i < 6;i++) {
						UtilsTool.imageload(context, viewHolder.views[i], context.getString(R.string.host)+hotword.getList().get(i).getHead());
					}
					break;
				case 5:
					viewHolder.views[0].setVisibility(View.VISIBLE);
					viewHolder.views[2].setVisibility(View.VISIBLE);
					viewHolder.views[3].setVisibility(View.VISIBLE);
					viewHolder.views[4].setVisibility(View.VISIBLE);
					viewHolder.views[5].setVisibility(View.GONE);
					viewHolder.views[1].setVisibility(View.VISIBLE);
					for (i=0;i<hotword.getList().size()&&i < 6;i++) {
						UtilsTool.imageload(context, viewHolder.views[i], context.getString(R.string.host)+hotword.getList().get(i).getHead());
					}
					break;
				// Only a size of 0 reaches here, since sizes 1 to 5 have their own cases and 6 or
				// more take the else branch, so all six slots are hidden.
				default:
					for (View slot : viewHolder.views) {
						slot.setVisibility(View.GONE);
					}
					break;
			}
		}
		else{
			viewHolder.views[0].setVisibility(View.VISIBLE);
			viewHolder.views[2].setVisibility(View.VISIBLE);
			viewHolder.views[3].setVisibility(View.VISIBLE);
			viewHolder.views[4].setVisibility(View.VISIBLE);
			viewHolder.views[5].setVisibility(View.VISIBLE);
			viewHolder.views[1].setVisibility(View.VISIBLE);
			for (i=0;i<hotword.getList().size()&&i < 6;i++) {
				UtilsTool.imageload(context, viewHolder.views[i], context.getString(R.string.host)+hotword.getList().get(i).getHead());
			}
		}

		return convertView;
	}
	
	/**
	 * Row view cache stored as the row's tag. getView fills the views array directly and reads it
	 * by index; image1 to image6 are never assigned by getView.
	 */
	public class ViewHolder{
		ImageView image;
		ImageView image1;
		ImageView image2;
		ImageView image3;
		ImageView image4;
		ImageView image5;
		ImageView image6;
		View[] views = new View[] {image1,image2,image3,image4,image5,image6};
		TextView name,tv_search;
		TextView sort;
		RelativeLayout rLayout;
	} 
	
	/**
	 * Opens a connection to urlpath, decodes the response body into a Bitmap and closes the
	 * stream, blocking the caller until this finishes. A malformed URL or any other IOException
	 * prints the stack trace and returns null. BitmapFactory.decodeStream also returns null for
	 * data it cannot decode, so callers must handle a null result.
	 */
	public static Bitmap getBitMBitmap1(String urlpath) {
		Bitmap map = null;
		try {
			URL url = new URL(urlpath);
			URLConnection conn = url.openConnection();
			conn.connect();
			InputStream in;
			in = conn.getInputStream();
			map = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();

		}
		return map;

	}
	
	
}
