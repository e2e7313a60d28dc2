/*
 * Static Android view helpers. They load images into views through xUtils BitmapUtils with a
 * shared placeholder and RGB_565 decoding, clear that library's caches, read the app's version
 * name, highlight a keyword in a TextView, and build a date picker that writes the chosen date
 * into a TextView. Each image method and clear creates a new BitmapUtils and stores it in one
 * static field, so the field holds only the instance from the latest call.
 */
package com.dalrivo.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.dalrivo.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.util.Calendar;
import java.util.Locale;

public class UtilsTool {

	/**
	 * Replaced on every image or clear call and read only within the method that just set it.
	 */
	private static BitmapUtils bitmapUtils;
	/**
	 * RGB_565 stores 2 bytes per pixel with no alpha, half the size of ARGB_8888. The same
	 * placeholder shows while loading and on failure.
	 */
	public static void imageload(Context context, View view, String url) {
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_photo); // 加载中显示的图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_photo); // 加载失败显示的图片
		// 图片缓存格式
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.display(view, url);

	}
	/**
	 * Same setup as the three-argument imageload, but the callback is forwarded to display so the
	 * caller receives the load events.
	 */
	public static void imageload(Context context, View view, String url,BitmapLoadCallBack callback) {
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_photo); // 加载中显示的图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_photo); // 加载失败显示的图片
		// 图片缓存格式
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.display(view, url,callback);

	}
	/**
	 * Passes 100 by 100 and the view to optimizeMaxSizeByView and sets the result as the default
	 * maximum decode size, so large images are loaded downscaled.
	 */
	public static void imageloadlittle(Context context, View view, String url) {
		bitmapUtils = new BitmapUtils(context);

		// 图片压缩
		BitmapSize bitmapSize = BitmapCommonUtils.optimizeMaxSizeByView(view,
				100, 100); // 压缩图和大小
		bitmapUtils.configDefaultBitmapMaxSize(bitmapSize);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_photo); // 加载中显示的图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_photo); // 加载失败显示的图片
		// 图片缓存格式
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.display(view, url);

	}

	// 下载原图
	public static void imageloadnormal(Context context, View view, String url) {
		// No placeholder images and no maximum size are configured here, so the library defaults
		// apply.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.display(view, url);

	}
	/**
	 * Clears the memory cache and then the disk cache through a fresh instance.
	 */
	public static void clear(Context context) {
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.clearCache();
		bitmapUtils.clearDiskCache();

	}
	public static String getVersionName(Context context) {
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是你当前类的包名
		PackageInfo packInfo = null;
		try {
			// Flag 0 asks for no optional package details; only versionName is read.
			packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionName;
	}

	

    // 使搜索关键字高亮   
    public static void showTextHighlight(TextView tv, String baseText,String highlightText) 
    {  
        // Any null argument returns at once and leaves tv untouched.
        if(tv == null ||baseText == null ||highlightText == null)  
            return;
        // Only the first match is highlighted. For example, with base "apple pie" and highlight
        // "pie", index is 6 and len is 3, giving "apple " followed by an orange font span around
        // "pie".
        int index = baseText.indexOf(highlightText);  
        if(index < 0)  
            tv.setText(baseText);  
            else  
            {  
              int len = highlightText.length(); // 关键词的长度  
              // The whole baseText passes through Html.fromHtml, so any markup characters inside
              // it are interpreted as HTML rather than shown literally.
              Spanned spanned =Html.fromHtml(baseText.substring( 0 ,index) + "<font color=#FF8C00 >"  
                        + baseText.substring(index,index + len) + "</font>" +  
                        baseText.substring(index + len, baseText.length() )) ;  
              tv.setText(spanned);  
            }  
      } 
    // 日期选择器    
     public static DatePickerDialog showOnlyDatedialog(Context context,final TextView btn) 
     {  
          // The dialog opens on the current date from this calendar.
          final Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);  
          android.app.DatePickerDialog.OnDateSetListener listener = new android.app.DatePickerDialog.OnDateSetListener() 
          {  
              @Override
              public void onDateSet(DatePicker view, int year, int monthOfYear,  
                      int dayOfMonth) 
              {  
              	dateAndTime.set(Calendar.YEAR, year);  
            	// DatePicker months are 0-based, which is why the text at the next step adds 1.
            	// Picking month index 2 writes 3, and there is no zero padding.
            	dateAndTime.set(Calendar.MONTH, monthOfYear); 
            	dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);  
            	dateAndTime.setTimeInMillis(dateAndTime.getTime().getTime()); 
                btn.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);  
              }  
          };  

          //创建日期对话框  
		  DatePickerDialog dateDlg = new DatePickerDialog(context, listener, dateAndTime  
                   .get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH), dateAndTime  
                   .get(Calendar.DAY_OF_MONTH));  

          // The dialog is only built here, so the caller must call show() on it.
          return dateDlg;  
    } 
}
