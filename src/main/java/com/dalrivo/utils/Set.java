/*
 * Builds search URLs for a numbered search service and a content category, maps category index
 * strings to category labels, and formats a post time relative to today. sendUrl compares its sort
 * argument against the labels that getSort returns for "1" and "2", so getSort's output is what
 * sendUrl expects. getdata relies on DataUtils for parsing and the day count, and keeps its result
 * in a static field shared by every call.
 */
package com.dalrivo.utils;

import android.content.Context;

import java.util.Date;

public class Set {
	/**
	 * pos picks the service from 0 to 8, and any other value returns the empty string. Only
	 * positions 0 to 2 look at sort; 3 to 8 ignore it. text is concatenated into the query as
	 * given, with no encoding, so with pos 3 and text "abc" the URL ends in "q=abc".
	 */
	public static String sendUrl(int pos,String text,Context context,String sort) 
	{
		String httpUrl="";
		switch (pos) {
		case 0:	
			if(sort.equals("影视"))httpUrl="http://video.so.com/v?q="+text+"&src=&ie=utf-8";
			else if(sort.equals("音乐"))httpUrl="http://s.music.so.com/s?frsug=0&q="+text;
			else httpUrl="https://www.so.com/s?ie=utf-8&shb=1&src=360sou_newhome&q="+text;
			break;
		case 1:		
			if(sort.equals("影视"))httpUrl="http://v.baidu.com/v?ct=301989888&rn=20&pn=0&db=0&s=25&ie=utf-8&word="+text;
			else if(sort.equals("音乐"))httpUrl="http://music.baidu.com/search?fr=video&key="+text+"&ie=utf-8";
			else httpUrl="http://www.baidu.com.cn/s?wd="+text+"&cl=3";
			break;	
		case 2:		
			// Position 2 has no music branch, so the music label falls through to the general web
			// search URL.
			if(sort.equals("影视"))httpUrl="http://v.sogou.com/v?query="+text+"&p=40030600";
			else
				httpUrl="https://www.sogou.com/web?query="+text+"&_asf=www.sogou.com&_ast=&w=01019900&p=40040100&ie=utf8&sut=1399&sst0=1462757380619&lkt=0%2C0%2C0";
			break;
		case 3:
			httpUrl="http://www.zhihu.com/search?type=content&q="+text;
			break;
		case 4:
			// text is inserted twice here, as both the q and the pq parameters.
			httpUrl="http://cn.bing.com/search?q="+text+"&go=%E6%8F%90%E4%BA%A4&qs=n&form=QBLH&pq="+text+"&sc=8-2&sp=-1&sk=&cvid=F38D208B677D4220A6D85B28838698AF";
			break;
		case 5:
			httpUrl="http://s.weibo.com/weibo/"+text+"&Refer=index";
			break;
		case 6:
			httpUrl="http://mosaic.re.taobao.com/search_ou?clk1=108edf7fc66ad1bc2c5b0dbfb913301a&p4pTags=&ismall=&refpos=&refpid=YOUR_REFPID&keyword="+text+"&_input_charset=utf-8&page=0";
			break;
		case 7:
			httpUrl="http://search.jd.com/Search?keyword="+text+"&enc=utf-8";
			break;		
		case 8:
			// text appears twice, once in the path and once in the kb parameter.
			httpUrl="http://www.soku.com/search_video/q_"+text+"?f=1&kb=020200000000000__"+text+"&_rp=1468404877836Lfk";
			break;
		default:
		    break;
		}

			return httpUrl;
			
	}
	/**
	 * Maps "0" through "7" to their labels, and any other string gives "". Because this is a
	 * switch on a String, a null pos throws NullPointerException.
	 */
	public static String getSort(String pos){
		String sort="";
		switch (pos) {
		case "0":
			sort = "全部";
			break;
		case "1":
			sort = "影视";
			break;
		case "2":
			sort = "音乐";
			break;
		case "3":
			sort = "偶像";
			break;
		case "4":
			sort = "美食";
			break;
		case "5":
			sort = "旅行";
			break;
		case "6":
			sort = "同城";
			break;
		case "7":
			sort = "二手";
			break;
		default:
			break;
		}
		return sort;		
	}
	private static String urlSort="";
	/**
	 * Holds the most recent getdata result and is what getdata returns.
	 */
	private static String getdata ="";
	/**
	 * Compares calendar dates only, with the time of day dropped, so days counts whole days between
	 * the post date and today.
	 */
	public static String getdata(String getTime){
		String dataTime = DataUtils.getStrTime(getTime);
		// The fixed offsets require getStrTime to return text laid out like yyyy-MM-dd: year at
		// 0–3, month at 5–6 and day at 8–9. A shorter string throws
		// StringIndexOutOfBoundsException.
		String postYear = dataTime.substring(0, 4);
		String postMonth = dataTime.substring(5, 7);
		String postDay = dataTime.substring(8, 10);
		 Date beginDate = DataUtils.stringToDate(postYear+"-"+postMonth+"-"+postDay, "yyyy-MM-dd");
		 Date today = DataUtils.stringToDate(DataUtils.getNowDate("yyyy-MM-dd"), "yyyy-MM-dd");
		 int days = DataUtils.daysBetween(beginDate, today);
		// A gap of 0 days gets the "今天" prefix and a gap of 1 day gets "昨天", each followed by
		// getStrTime3; older dates get getStrTime2.
		if(days==0){
			getdata = "今天"+DataUtils.getStrTime3(getTime);
		}else if(days==1){
			getdata = "昨天"+DataUtils.getStrTime3(getTime);
		}else if(days>=2){
			getdata = DataUtils.getStrTime2(getTime);
		}
		return getdata;	
	}
}
