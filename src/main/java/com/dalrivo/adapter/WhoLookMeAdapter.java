/*
 * Binds WhoLookme entries to rows of the item_who_lookme layout, showing a signature, points, a
 * name, a formatted visit time and an avatar. A new row gets a ViewHolder stored as its tag, and a
 * recycled row reuses it, so getView writes each field again on every call. No sex icon is set on
 * these rows.
 */
package com.dalrivo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrivo.R;
import com.dalrivo.modle.WhoLookme;
import com.dalrivo.utils.Set;
import com.dalrivo.utils.UtilsTool;

import java.util.List;

public class WhoLookMeAdapter extends BaseAdapter {
	private Context context;
	private List<WhoLookme>arrayList;

	public WhoLookMeAdapter(Context context, List<WhoLookme> arrayList) {
		this.context= context;
		this.arrayList = arrayList;
    }
	
	public int getCount() {
		return arrayList.size();
	}


	public Object getItem(int position) {
		return arrayList.get(position);
	}


	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			   viewHolder = new ViewHolder();
			 convertView = View.inflate(context, R.layout.item_who_lookme, null);
			 viewHolder.image1 = (ImageView) convertView.findViewById(R.id.item_wl_Image);
			 viewHolder.content = (TextView) convertView.findViewById(R.id.item_wl_content);
			 viewHolder.name = (TextView) convertView.findViewById(R.id.item_wl_name);
			 viewHolder.fenshu = (TextView) convertView.findViewById(R.id.item_wl_points);
			 viewHolder.time = (TextView) convertView.findViewById(R.id.item_wl_time);
			 // The time text is made visible once at inflation and stays visible on reuse, since
			 // nothing here hides it.
			 viewHolder.time.setVisibility(View.VISIBLE);
			 convertView.setTag(viewHolder);
		}
		else {
			viewHolder =(ViewHolder)convertView.getTag();
		}
		// Only null uses the placeholder, so an empty signature shows a blank line.
		if(arrayList.get(position).getSignature()!=null){
			viewHolder.content.setText(arrayList.get(position).getSignature().toString());
		}
		else{
			viewHolder.content.setText("暂无签名");
		}
		// Null points show the bare label; otherwise the value is appended, so 45 gives "积分45".
		if(arrayList.get(position).getPoints()!=null){
			viewHolder.fenshu.setText("积分"+arrayList.get(position).getPoints().toString());
		}
		else{
			viewHolder.fenshu.setText("积分");
		}
		viewHolder.name.setVisibility(View.VISIBLE);
		// getName() must be non-null, or toString() throws.
		viewHolder.name.setText(arrayList.get(position).getName().toString());
		// getPtime() must be non-null here. An empty value clears the time text.
		if(!arrayList.get(position).getPtime().toString().isEmpty()){
			// A non-empty ptime goes through Set.getdata, and calling toString() on that result
			// needs it to be non-null.
			viewHolder.time.setText(Set.getdata(arrayList.get(position).getPtime()).toString());
		}else{
			viewHolder.time.setText("");
		}
		// The avatar URL is the host string plus the head path; a null head is appended as the
		// text "null".
		UtilsTool.imageload(context, viewHolder.image1,context.getString(R.string.host)+arrayList.get(position).getHead());
		return convertView;
	}
	
	public class ViewHolder{
		ImageView image;
		ImageView image1;
		TextView name;
		TextView  time;
		TextView fenshu;
		TextView content;
	}
	
	
	
	

}
