/*
 * Binds OverLook entries to rows of the item_who_lookme layout. Each row shows a signature, a
 * points line, a name, an avatar and a sex icon; the avatar is loaded through UtilsTool.imageload
 * from the host string plus the entry's head path. getView creates a ViewHolder for a new row and
 * takes it back from the tag when a row is recycled, so each shown field is rewritten on every
 * bind.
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
import com.dalrivo.modle.OverLook;
import com.dalrivo.utils.UtilsTool;

import java.util.List;

public class OverLookAdapter extends BaseAdapter {
	private Context context;
	private List<OverLook>arrayList;

	public OverLookAdapter(Context context, List<OverLook> arrayList) {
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
			 viewHolder.imageView=(ImageView) convertView.findViewById(R.id.iv);
			 // The time text is hidden once at inflation and nothing shows it again, so rows from
			 // this adapter never display a time.
			 viewHolder.time.setVisibility(View.GONE);
			 convertView.setTag(viewHolder);
		}
		else {
			viewHolder =(ViewHolder)convertView.getTag();
		}
		// Only null falls back to the placeholder, so an empty signature shows as a blank line.
		if(arrayList.get(position).getSignature()!=null){
			viewHolder.content.setText(arrayList.get(position).getSignature().toString());
		}
		else{
			viewHolder.content.setText("暂无签名");
		}
		// A null points value leaves the bare label; otherwise the value is appended, so 120 gives
		// "积分120".
		if(arrayList.get(position).getPoints()!=null){
			viewHolder.fenshu.setText("积分"+arrayList.get(position).getPoints().toString());
		}
		else{
			viewHolder.fenshu.setText("积分");
		}
		viewHolder.name.setVisibility(View.VISIBLE);
		// getName() must be non-null, or toString() throws.
		viewHolder.name.setText(arrayList.get(position).getName().toString());
		String sex = arrayList.get(position).getSex();
		// Clearing the background first removes a sex icon left by a recycled row, so a row with
		// unknown sex shows no icon.
		viewHolder.imageView.setBackgroundResource(0);
		// Null, the literal text "null" and an empty string show nothing. Only an exact "M" gives
		// sex_boy, and any other value, such as "m" or "F", gives sex_girl.
		if(sex!=null&&!sex.equals("null")&&!sex.isEmpty()){
			if(sex.equals("M")){
				viewHolder.imageView.setBackgroundResource(R.drawable.sex_boy);
			}else{
				viewHolder.imageView.setBackgroundResource(R.drawable.sex_girl);
			}
		}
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
		ImageView imageView;
	}
	
	
	
	

}
