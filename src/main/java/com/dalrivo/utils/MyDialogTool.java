/*
 * Builds modal dialogs from the shared view_mydialog layout. One kind is a title with left and
 * right buttons that report through DialogCallBack; the other is a title over a list of strings
 * that reports the tapped row through an AdapterView.OnItemClickListener. Each method inflates a
 * fresh view, creates and shows an AlertDialog, and only then installs the inflated view as its
 * content and wires the listeners. Button dialogs cannot be cancelled, so they end only through a
 * callback; list dialogs can, and then report nothing.
 */
package com.dalrivo.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivo.R;

/**  
 * 自定义的消息提示框  
 * com.dalrivo.utils.MyDialogTool  
 *
 */
@SuppressLint("InflateParams")
public class  MyDialogTool {
	/**
	 * The left view confirms and the right view cancels; each closes the dialog before its
	 * callback runs, and the labels are whatever the layout defines.
	 */
	public static void showCustomDialog(Context mcontext, String title, final DialogCallBack callback)  
    {  
        final AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);        
        View dialog_view = LayoutInflater.from(mcontext).inflate(R.layout.view_mydialog, null); 
        TextView confrim = (TextView) dialog_view.findViewById(R.id.view_dialog_left);
        TextView cancel = (TextView) dialog_view.findViewById(R.id.view_dialog_right);
        TextView mTitle = (TextView) dialog_view.findViewById(R.id.view_dialog_title);
        mTitle.setText(title);
        final AlertDialog mDialog = builder.create();
        mDialog.show();
        // The content view is set after show() because AlertDialog installs its own layout when
        // first shown, which would replace a view set earlier.
        mDialog.setContentView(dialog_view);
        // With cancelling off, back presses and outside taps do not close it, so the only ways out
        // are the two buttons.
        mDialog.setCancelable(false);
        confrim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				callback.setOnConfrimListener();
			}
		});
        cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				callback.setOnCancelListener();
			}
		});
    }  
	
	//带listview的dialog
		@SuppressLint("NewApi")
		public static void showCustomDialo(Context mcontext, String title,String[] items, final AdapterView.OnItemClickListener callback)  
	    {  
	        final AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);        
	        View dialog_view = LayoutInflater.from(mcontext).inflate(R.layout.view_mydialog, null); 
	        LinearLayout dialogLayout = (LinearLayout) dialog_view.findViewById(R.id.my_dialog_ll);
	        TextView mTitle = (TextView) dialog_view.findViewById(R.id.view_dialog_title);
	        // Padding is in pixels: 5 above and 15 below the title, none at the sides.
	        mTitle.setPadding(0, 5, 0 , 15);
	        mTitle.setText(title);
	        // Hides the button row so only the title and the list show.
	        dialog_view.findViewById(R.id.button_set_ll).setVisibility(View.GONE);
	        ListView listView = new ListView(mcontext);
	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        // Rows show items in order, so position 0 is items[0].
	        listView.setAdapter(new ArrayAdapter<Object>(mcontext, android.R.layout.simple_list_item_1, items)); 
	        listView.setLayoutParams(params);
	        listView.setSelector(R.drawable.select_item);
	        
	        
	        // This background on the list container is the only difference from the list overload
	        // of showCustomDialog below.
	        dialogLayout.setBackgroundResource(R.drawable.im_box);
	        
	        dialogLayout.addView(listView);
	        final AlertDialog mDialog = builder.create();
	        mDialog.show();
	        mDialog.setContentView(dialog_view);
	        // Cancelable, so the user can close it without picking a row, and in that case
	        // callback is never called.
	        mDialog.setCancelable(true);
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The caller's listener runs before dismiss and gets the row's index into
					// items.
					callback.onItemClick(parent, view, position, id);
					mDialog.dismiss();
				}

			});
	    }  
	
	
	//自定义可修改confirm,cancel
	
		public static void showCustomDialog(Context mcontext, String title,String left, String right, final DialogCallBack callback)  
	    {  
	        // Same two-button dialog, but left and right become the confirm and cancel labels, for
	        // example "Yes" on the left view and "No" on the right.
	        final AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);        
	        View dialog_view = LayoutInflater.from(mcontext).inflate(R.layout.view_mydialog, null); 
	        TextView confrim = (TextView) dialog_view.findViewById(R.id.view_dialog_left);
	        TextView cancel = (TextView) dialog_view.findViewById(R.id.view_dialog_right);
	        TextView mTitle = (TextView) dialog_view.findViewById(R.id.view_dialog_title);
	        mTitle.setText(title);
	        cancel.setText(right);
	        confrim.setText(left);
	        final AlertDialog mDialog = builder.create();
	        mDialog.show();
	        mDialog.setContentView(dialog_view);
	        mDialog.setCancelable(false);
	        confrim.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					callback.setOnConfrimListener();
				}
			});
	        cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					callback.setOnCancelListener();
				}
			});
	    }  	
	
	//带listview的dialog
		
		public static void showCustomDialog(Context mcontext, String title,String[] items, final AdapterView.OnItemClickListener callback)  
	    {  
	        // Same list dialog as showCustomDialo, without the im_box background on the container.
	        final AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);        
	        View dialog_view = LayoutInflater.from(mcontext).inflate(R.layout.view_mydialog, null); 
	        LinearLayout dialogLayout = (LinearLayout) dialog_view.findViewById(R.id.my_dialog_ll);
	        TextView mTitle = (TextView) dialog_view.findViewById(R.id.view_dialog_title);
	        mTitle.setPadding(0, 5, 0,15);
	        mTitle.setText(title);
	        dialog_view.findViewById(R.id.button_set_ll).setVisibility(View.GONE);
	        ListView listView = new ListView(mcontext);
	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	        listView.setAdapter(new ArrayAdapter<Object>(mcontext, android.R.layout.simple_list_item_1, items)); 
	        listView.setLayoutParams(params);
	        listView.setSelector(R.drawable.select_item);
	        dialogLayout.addView(listView);
	        
	        final AlertDialog mDialog = builder.create();
	        mDialog.show();
	        mDialog.setContentView(dialog_view);
	        mDialog.setCancelable(true);
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					callback.onItemClick(parent, view, position, id);
					mDialog.dismiss();
				}

			});
	    }  
		
	
	//设置dialog回调接口
	@SuppressLint("CutPasteId")
	public interface DialogCallBack {
		/**
		 * Called after the left view is tapped and the dialog has closed.
		 */
		void setOnConfrimListener();
		/**
		 * Called after the right view is tapped and the dialog has closed.
		 */
		void setOnCancelListener();
	}
	
	/**
	 * Three-action callback: cancel, phone and sms; none of the dialog methods in this class
	 * accept it.
	 */
	public interface MyDialogCallBack {
		void setOnCancelListener();
		void setOnPhoneListener();
		void setOnSmsListener();
	}
}
