package com.dalrivo.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 进度条
 */
public class MyProgressDialog {

	private MyLoadingDialog mProgressDialog = null;
	private boolean isCancelable = false;
	private Context context;
	private String loadText = null;

	public boolean isCancelable() {

		return isCancelable;
	}

	public void setCancelable(boolean isCancelable) {

		this.isCancelable = isCancelable;
	}

	/**
	 * 创建带字符信息加载条对话框.
	 * 
	 * @param context
	 *            .
	 * @param loadText
	 *            .
	 */
	public MyProgressDialog(Context context, String loadText) {

		this.context = context;
		this.loadText = loadText;
	}

	/**
	 * 显示加载条信息.
	 */
	public void showProgressDialog() {
		// The first call creates and shows a dialog. A call while one is showing dismisses it for a new
		// cancelable dialog with the key listener. If the dialog exists but is hidden, nothing
		// happens until closeProgressDialog resets it.
		if (mProgressDialog == null) {
			mProgressDialog = new MyLoadingDialog(context);
			mProgressDialog.show(loadText);
			mProgressDialog.setCanceledOnTouchOutside(false);

			mProgressDialog.show();
		} else if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
			mProgressDialog = new MyLoadingDialog(context);
			mProgressDialog.show(loadText);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setOnKeyListener(keylistener);

			mProgressDialog.show();
		}
	}

	/**
	 * 按键.
	 */
	private DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				
			}
			// Always returns false, so the back key is never consumed and default handling still
			// runs.
			return false;
		}
	};

	/**
	 * 关闭加载条信息.
	 */
	public void closeProgressDialog() {

		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.cancel();
			mProgressDialog.dismiss();
		}
		
		// Set to null every time, so the next showProgressDialog builds a new dialog.
		mProgressDialog = null;
	}
}
