/*
 * Binds ranked HotPeople entries to item_hotpeople rows, showing avatar, name, signature, points,
 * a rank badge chosen by row position, and a sex icon. Rows are recycled through ViewHolder tags,
 * and every shown field is reset on each getView call so reused rows carry nothing over.
 */
package com.dalrivo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrivo.R;
import com.dalrivo.modle.HotPeople;
import com.dalrivo.utils.UtilsTool;

import java.util.List;

public class HotPeopleFragmentAdapter extends BaseAdapter{

	private Context context;
	private List<HotPeople> arrayList;
	/**
	 * Rank badges indexed directly by row position: position 0 shows sort1 and position 29 shows
	 * sort30, and the array has 30 entries.
	 */
	private int[] icon = {
		R.drawable.sort1,R.drawable.sort2,R.drawable.sort3,R.drawable.sort4,
		R.drawable.sort5,R.drawable.sort6,R.drawable.sort7,R.drawable.sort8,
		R.drawable.sort9,R.drawable.sort10,R.drawable.sort11,R.drawable.sort12,
		R.drawable.sort13,R.drawable.sort14,R.drawable.sort15,R.drawable.sort16,
		R.drawable.sort17,R.drawable.sort18,R.drawable.sort19,R.drawable.sort20,
		R.drawable.sort21,R.drawable.sort22,R.drawable.sort23,R.drawable.sort24,
		R.drawable.sort25,R.drawable.sort26,R.drawable.sort27,R.drawable.sort28,
		R.drawable.sort29,R.drawable.sort30		
	};
	private int length = 0;

	public HotPeopleFragmentAdapter(Context context, List<HotPeople> arrayList) {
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

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its views looked up only when there is no recycled view;
		// otherwise the holder is read from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_hotpeople, null);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.item_hp_Image); // 头像
			viewHolder.image1 = (ImageView) convertView.findViewById(R.id.item_hp_image1); //知名度图标id
			viewHolder.content = (TextView) convertView.findViewById(R.id.hp_content);
			viewHolder.name = (TextView) convertView.findViewById(R.id.hp_name);
			viewHolder.fenshu = (TextView) convertView.findViewById(R.id.search_hp_cort);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}		
		// A null, empty or literal "null" signature shows the placeholder text instead.
		if(arrayList.get(position).getSignature()!=null && !arrayList.get(position).getSignature().isEmpty()
				&& !arrayList.get(position).getSignature().equals("null")){
			viewHolder.content.setText("个性签名:"+arrayList.get(position).getSignature().toString());
		}else{
			viewHolder.content.setText("暂无签名");
		}		
		// Points use the same missing-value test as the signature; a present value is shown after
		// the points label as received.
		if(arrayList.get(position).getPoints() !=null && 
				!arrayList.get(position).getPoints().equals("null") && !arrayList.get(position).getPoints().isEmpty() ){
			viewHolder.fenshu.setText("积分"+arrayList.get(position).getPoints().toString());
		}else{
			viewHolder.fenshu.setText("暂无积分");
		}		
		viewHolder.name.setText(arrayList.get(position).getName().toString());
		// The badge depends only on position and not on any field of the item, so the order of
		// arrayList determines the rank shown.
		viewHolder.image1.setImageResource(icon[position]);
		UtilsTool.imageload(context, viewHolder.image, context.getString(R.string.host)+arrayList.get(position).getHead());
    	// Clearing the background first keeps a recycled row from showing the previous item's sex
    	// icon.
    	viewHolder.imageView.setBackgroundResource(0);
    	String sex = arrayList.get(position).getSex();
    	if(sex==null || sex.equals("null") || sex.isEmpty()){
    		Log.e("hpp", "性别错误");
    	}else{
    		// Only "M" and "W" map to icons; any other non-empty value leaves the background
    		// cleared.
    		if(sex.equals("M")){
    			viewHolder.imageView.setBackgroundResource(R.drawable.sex_boy);
    		}else if(sex.equals("W")){
    			viewHolder.imageView.setBackgroundResource(R.drawable.sex_girl);
    		}
    	}
		
		return convertView;
	}

	public class ViewHolder {
		ImageView image1;//知名度图标的id
		ImageView image; // 头像
		TextView content;
		TextView name;
		TextView fenshu;
		ImageView imageView;
	}
}
