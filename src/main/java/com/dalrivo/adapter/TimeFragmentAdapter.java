/*
 * Binds ByTime entries to rows of the item_time layout. Each row shows a name, a category text
 * from Set.getSort for the entry's type id, a signature or placeholder, the searched content, the
 * search time passed through Set.getdata, an avatar and a sex icon. Rows are reused through a
 * ViewHolder kept as the view's tag, so getView rewrites every shown field on each call.
 */
package com.dalrivo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrivo.R;
import com.dalrivo.modle.ByTime;
import com.dalrivo.utils.Set;
import com.dalrivo.utils.UtilsTool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TimeFragmentAdapter extends BaseAdapter{
	private List<ByTime> arrayList;
	private Context  context;
	private Date date;
	private String image;
	private SimpleDateFormat sf =null;
	private String getdata = "";
	public TimeFragmentAdapter(Context context, List<ByTime> arrayList) {
		this.context  =context;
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
		// A fresh row is inflated and its views are cached in the holder; a recycled row supplies
		// the holder from its tag.
		if(convertView==null){
			   viewHolder = new ViewHolder();
			 convertView = View.inflate(context, R.layout.item_time, null);
			 viewHolder.image = (ImageView) convertView.findViewById(R.id.itemImage);
			 viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			 viewHolder.sort = (TextView) convertView.findViewById(R.id.sort1);
			 viewHolder.content = (TextView) convertView.findViewById(R.id.content);
			 viewHolder.searchTime = (TextView) convertView.findViewById(R.id.searchTime);
			 viewHolder.searchContent = (TextView) convertView.findViewById(R.id.search_content);
			 viewHolder.imageView=(ImageView) convertView.findViewById(R.id.iv);
			 convertView.setTag(viewHolder);
		}
		else {
			viewHolder =(ViewHolder)convertView.getTag();
		}
		// getName() and getType_id() must both be non-null, since toString() is called on each.
		viewHolder.name.setText(arrayList.get(position).getName().toString());
		viewHolder.sort.setText(Set.getSort(arrayList.get(position).getType_id().toString()));
		// A signature counts as present only when it is non-null, not the text "null" and not
		// empty. A present signature gets a fixed prefix, and anything else shows the placeholder.
		if(arrayList.get(position).getSignature()!=null&&!arrayList.get(position).getSignature().equals("null")&&!arrayList.get(position).getSignature().isEmpty()){
			viewHolder.content.setText("个性签名:"+arrayList.get(position).getSignature().toString());
		}
		else{
			viewHolder.content.setText("暂无签名");
		}
		// valueOf("END") resolves to TruncateAt.END, so an overlong signature is cut at its end
		// with an ellipsis.
		viewHolder.content.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		viewHolder.searchContent.setText(arrayList.get(position).getContent());
		viewHolder.searchTime.setText(Set.getdata(arrayList.get(position).getSo_time()));
		 // The avatar URL is the host string plus the head path; a null head is appended as the
		 // text "null".
		 UtilsTool.imageload(context, viewHolder.image,context.getString(R.string.host)+arrayList.get(position).getHead());
		String sex = arrayList.get(position).getSex();
		// Reset before the sex test so a recycled row does not keep the previous entry's icon. An
		// exact "M" gives sex_boy, and any other non-empty value except "null" gives sex_girl.
		viewHolder.imageView.setBackgroundResource(0);
		if(sex!=null&&!sex.equals("null")&&!sex.isEmpty()){
			if(sex.equals("M")){
				viewHolder.imageView.setBackgroundResource(R.drawable.sex_boy);
			}else{
				viewHolder.imageView.setBackgroundResource(R.drawable.sex_girl);
			}
		}
		return convertView;
	}
	
	public class ViewHolder{
		ImageView image;
		ImageView imageView2;
		ImageView imageView3;
		TextView name;
		TextView sort;
		TextView  content;
		TextView  searchTime;
		TextView  searchContent;
		ImageView imageView;
	}
}
