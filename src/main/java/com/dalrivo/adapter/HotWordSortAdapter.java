/*
 * Binds HotWordInfo search records to item_time rows, showing avatar, name, signature, category,
 * content and a search time relative to today. getView stores the item's so_time in the shared
 * getTime field and then calls getdata, which reads that field. getdata therefore formats only the
 * row currently being bound, and getTime must be set before it is called.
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
import com.dalrivo.modle.HotWordInfo;
import com.dalrivo.utils.DataUtils;
import com.dalrivo.utils.Set;
import com.dalrivo.utils.UtilsTool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HotWordSortAdapter extends BaseAdapter{

	private Context context;
	private SimpleDateFormat sf=null; 
	private String getdata="";
	private List<HotWordInfo> arrayList;
	private String image;
	private Date date;
	private String getTime2;
	private String getTime;
	public HotWordSortAdapter(Context context, List<HotWordInfo> arrayList) {
		this.context=context;
		this.arrayList=arrayList;
		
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
		if (convertView == null) {
			viewHolder=new ViewHolder();
			convertView=View.inflate(context, R.layout.item_time, null);
			viewHolder.image=(ImageView) convertView.findViewById(R.id.itemImage);
			viewHolder.name=(TextView) convertView.findViewById(R.id.name);
			viewHolder.sign=(TextView) convertView.findViewById(R.id.content);
			viewHolder.sort=(TextView) convertView.findViewById(R.id.sort1);
			viewHolder.content=(TextView) convertView.findViewById(R.id.search_content);
			viewHolder.tv_time=(TextView) convertView.findViewById(R.id.searchTime);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(arrayList.get(position).getUname());
		String sign = arrayList.get(position).getSignature();
		if(sign==null || sign.equals("null") || sign.isEmpty()){
			viewHolder.sign.setText("暂无签名");
		}else{
			viewHolder.sign.setText("个性签名："+arrayList.get(position).getSignature());
		}
		// getTime is the input that getdata reads when tv_time is filled below, so this assignment
		// must come first.
		getTime = arrayList.get(position).getSo_time().toString();
		viewHolder.sort.setText(Set.getSort(arrayList.get(position).getType_id().toString()));
		viewHolder.content.setText(arrayList.get(position).getContent());
		viewHolder.tv_time.setText(getdata());
		// The icon is cleared before the sex check so that a recycled row whose sex is missing or
		// unrecognised shows no icon.
		viewHolder.imageView.setBackgroundResource(0);
		String sex = arrayList.get(position).getSex();
    	if(sex==null || sex.equals("null") || sex.isEmpty()){
    		Log.e("hpp", "性别错误");
    	}else{
    		if(sex.equals("M")){
    			viewHolder.imageView.setBackgroundResource(R.drawable.sex_boy);
    		}else if(sex.equals("W")){
    			viewHolder.imageView.setBackgroundResource(R.drawable.sex_girl);
    		}
    	}
		UtilsTool.imageload(context, viewHolder.image, context.getString(R.string.host)+arrayList.get(position).getHead());
		return convertView;
	}
	
	/**
	 * Compares the calendar day of getTime with today's date, both parsed as yyyy-MM-dd, and
	 * builds a label relative to today.
	 */
	public String getdata(){

		String toTime = DataUtils.getStrTime(getTime);
		// The output of DataUtils.getStrTime is sliced at fixed positions: characters 0-3 are the
		// year, 5-6 the month and 8-9 the day, so it must keep that layout with one separator
		// between parts.
		String year = toTime.substring(0,4);
		String month = toTime.substring(5,7);
		String day = toTime.substring(8,10);
		Date d1 = DataUtils.stringToDate(year+"-"+month+"-"+day, "yyyy-MM-dd");
		Date d2 = DataUtils.stringToDate(DataUtils.getNowDate("yyyy-MM-dd"), "yyyy-MM-dd");
		// Example: when daysBetween returns 1, the second branch gives the yesterday prefix plus
		// getStrTime3's time; 2 or more uses getStrTime2 alone, with no prefix.
		int days = DataUtils.daysBetween(d1, d2);
		if(days==0){
			getdata = "今天"+DataUtils.getStrTime3(getTime);
		}else if(days==1){
			getdata = "昨天"+DataUtils.getStrTime3(getTime);
		}else if(days>=2){
			getdata = DataUtils.getStrTime2(getTime);
		}
		// If the day count is negative, no branch runs and the value left in getdata by the
		// previous row is returned.
		return getdata;
	}
	
	public class ViewHolder{
		TextView tv_time;
		TextView content,sort, sign;
		ImageView image;
		TextView name;
		ImageView imageView;
	}
}
