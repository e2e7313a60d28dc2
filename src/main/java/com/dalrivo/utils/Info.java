/*
 * Holds the app's shared static values: relative server paths that BaseService appends to the
 * saved host, local storage folder names, the cookie store handed to the HTTP client, and screen
 * metrics. PATH and PHOTO_DIR are computed once when the class loads, from the external storage
 * directory at that moment, so later changes to that directory are not reflected.
 */
package com.dalrivo.utils;

import android.os.Environment;

import java.io.File;
import java.util.Map;

import org.apache.http.client.CookieStore;

public class Info {


	/**
	 * Starts null; BaseService passes whatever this holds at construction time to its client, so
	 * reassigning it later does not change a client that is already built.
	 */
	public static CookieStore cookieStore;
	//模拟登陆的接口
	public static final String url = "index.php/User/Casual/Casualuser";
	
	//根目录
	public final static String PATH = Environment.getExternalStorageDirectory()
			+ "/HeDuERP/";

	/**
	 * Cache folder under PATH; building this File object does not create the folder on disk.
	 */
	public final static File PHOTO_DIR = new File(PATH + File.separator
			+ "CaChe");
	//获取会话
	public static final String login = "index.php/User/Login/joink";
	//获取系统消息
	public static final String sms = "index.php/User/Login/sms";
	//是否绑定手机号
	public static final String isphonehere = "index.php/User/Login/isphonehere";
	//绑定手机号
	public static final String bindPhone = "index.php/User/Login/bindphone";
	//查看点评接口
	public static final String duYouUrl = "index.php/Home/Index/du";
	//搜索接口
	public static final String bgSearchUrl = "index.php/Home/Index/search";
	//热评接口
	public static final String hotWord = "index.php/Home/Index/hotword";
	//管理员屏蔽接口
	public static final String pingbi = "index.php/Home/Admin/forbiddenUser";
	//管理员屏蔽词汇接口
	public static final String pingbiWord = "index.php/Home/Admin/forbiddenVocabulary";
	//管理员获取搜索次数接口
	public static final String getSearchHistory = "index.php/Home/Admin/everyOne";
	//优秀主播接口
	public static final String hotpeople = "index.php/Home/Index/ranking";
	//根据token获取电话号接口
	public static final String getPhoneMsg = "index.php/User/Casual/userHlog";
	//记录搜索历史触发
	public static final String getToken = "index.php/User/Message/acquire";
	//关注面板
	public static final String mine = "index.php/User/Message/Message";
	//我的好朋友
	public static final String afriend = "index.php/User/Message/afriend";
	//黑名单
	public static final String befriend = "index.php/User/Message/befriendpeople";
	//查看个人信息
	public static final String lookfriend = "index.php/User/Message/friendpeople";
	//关注人
	public static final String ufriend = "index.php/User/Message/ufriend";
	//获取五个随机关注人的头像
	public static final String getNum = "index.php/User/Message/obtainFriend";
	//评论和礼物,关注和粉丝数,私信次数
	public static final String look = "index.php/User/Message/look";
	//历史足迹
	public static final String history = "index.php/User/Message/history";
	//谁看过我
	public static final String lookme = "index.php/User/Message/lookme";
	//上传图像
	public static final String touxiang = "index.php/User/Message/oneupload";
	//服务器地址
	public static String host = "http://203.0.113.41/";
	//报告
	public static final String report = "index.php/User/Message/reportuser";
	//上传签名
	public static final String sign = "index.php/User/Message/personal";
	//获取个人信息
	public static final String userInfo = "index.php/User/Login/userinfo";
	//取得融云Token
	public static final String rongyun = "index.php/User/Message/rongyun";
	//绑定他人的手机号
	public static final String bindp = "index.php/User/Login/bindp";
	//是否是话务员
	public static final String isAdmin = "index.php/User/Login/isadmins";
	//取得实时报灯应答信息
	public static final String shishi = "index.php/Home/Realtime/Index";
	//话务员点灭灯按钮
	public static final String help = "index.php/Home/Realtime/help";
	//XUTILS缓存目录
	public static final String GSBXUTILS = "xBitmapCache"; 
	//CACHE缓存目录
	public static final String GSBCACHE = "CaChe"; 	
	//缓存目录
	public static final String GSBDOWN = "Download"; 	
	//缓存目录
	public static final String GSBVOICE = "xBitmapCache"; 
	/**
	 * The screen size fields start at 0 and stay so until assigned; nothing in this class fills
	 * them.
	 */
	public static int widthPixels = 0;
	public static int heightPixels = 0;
	/**
	 * density has no initializer, so it starts at 0.0f.
	 */
	public static float density;
	/**
	 * map starts null; nothing in this class creates it.
	 */
	public static Map<String,Long> map ;
	
}
