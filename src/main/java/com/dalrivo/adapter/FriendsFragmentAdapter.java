/*
 * Binds each Friends search result to an item_friends row, showing avatar, name, category label,
 * signature, search time, and the matched content with the saved keyword highlighted. getView
 * recycles rows through ViewHolder tags and rewrites every shown field on each call, so a reused
 * row never keeps text or icons from an earlier item.
 */
package com.dalrivo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrivo.R;
import com.dalrivo.modle.Friends;
import com.dalrivo.utils.Cfg;
import com.dalrivo.utils.Gaoliang;
import com.dalrivo.utils.Set;
import com.dalrivo.utils.UtilsTool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FriendsFragmentAdapter extends BaseAdapter{
	private SimpleDateFormat sf=null; 
	private Context context;
	private List<Friends> arrayList;
	private String getdata="";
	private String image;
	private  String host="";
	private Date date;
	private String getTime2;
	private String getTime;
	public FriendsFragmentAdapter(Context context, List<Friends> arrayList) {
		this.context=context;
		this.arrayList=arrayList;
		host = Cfg.loadStr(context, "host", "");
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
		// Child views are looked up only when a new row is inflated; recycled rows reuse the
		// holder stored in the view's tag.
		if (convertView == null) {
			viewHolder=new ViewHolder();
			convertView=View.inflate(context, R.layout.item_friends, null);
			viewHolder.image=(ImageView) convertView.findViewById(R.id.item_friend_image);
			viewHolder.name=(TextView) convertView.findViewById(R.id.item_friend_name);
			viewHolder.sort=(TextView) convertView.findViewById(R.id.item_friend_sort1);
			viewHolder.sign=(TextView) convertView.findViewById(R.id.item_friend_sign);
			viewHolder.searchTime=(TextView) convertView.findViewById(R.id.item_friend_searchTime);
			viewHolder.searchContent=(TextView) convertView.findViewById(R.id.item_friend_search_content);
			viewHolder.rLayout=(RelativeLayout) convertView.findViewById(R.id.item_friend_rl);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		getTime = arrayList.get(position).getSo_time();
		viewHolder.name.setText(arrayList.get(position).getName().toString());
		// Set.getSort turns the item's type_id string into the category label that is shown;
		// toString is called on getType_id, so it must not be null.
		viewHolder.sort.setText(Set.getSort(arrayList.get(position).getType_id().toString()));
	
		// A signature counts as missing when it is null, empty or the literal string "null"; in
		// those cases the placeholder text is shown.
		if(arrayList.get(position).getSignature()!=null &&
				!arrayList.get(position).getSignature().isEmpty() && !arrayList.get(position).getSignature().equals("null")){
			viewHolder.sign.setText("个性签名:"+arrayList.get(position).getSignature().toString());
		}else{
			viewHolder.sign.setText("暂无签名");
		}
		// Long signatures are cut with an ellipsis at the end instead of wrapping.
		viewHolder.sign.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		viewHolder.searchTime.setText(Set.getdata(arrayList.get(position).getSo_time()));
		// The keyword is read from Cfg under "keyWord" for every row, defaulting to an empty
		// string, and Gaoliang.highlight marks it inside the content.
		viewHolder.searchContent.setText(Gaoliang.highlight(arrayList.get(position).getContent().toString(),Cfg.loadStr(context, "keyWord", "")));
		// The avatar URL is the host string resource followed by the item's head path.
		UtilsTool.imageload(context, viewHolder.image, context.getString(R.string.host)+arrayList.get(position).getHead());
    	// Clearing the background first means a recycled row shows no sex icon when this item's
    	// sex value is missing.
    	viewHolder.imageView.setBackgroundResource(0);
    	String sex = arrayList.get(position).getSex();
    	if(sex==null || sex.equals("null") || sex.isEmpty()){
    		Log.e("hpp", "性别错误");
    	}else{
    		// Only "M" selects the boy icon; any other non-empty value selects the girl icon.
    		if(sex.equals("M")){
    			viewHolder.imageView.setBackgroundResource(R.drawable.sex_boy);
    		}else{
    			viewHolder.imageView.setBackgroundResource(R.drawable.sex_girl);
    		}
    	}
		return convertView;
	}
	public class ViewHolder{
		TextView searchTime;
		TextView searchContent,sort, sign;
		TextView name;
		RelativeLayout rLayout;
		ImageView image;
		ImageView imageView;
	}
}
