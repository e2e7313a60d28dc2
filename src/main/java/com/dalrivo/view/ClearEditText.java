/*
 * EditText that puts a clear icon in the right compound-drawable slot whenever it has focus and
 * text. Text and focus changes both call updateClearIcon, and a touch released over that slot
 * empties the field. Left, top and bottom drawables set in the layout are kept.
 */
package com.dalrivo.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有内容且有焦点时右侧显示清除图标，点它清空内容.
 */
public class ClearEditText extends EditText {

	private Drawable clearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Bounds must be set by hand, because setCompoundDrawables draws using the drawable's
		// existing bounds.
		clearDrawable = context.getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
				clearDrawable.getIntrinsicHeight());
		updateClearIcon();
	}

	private void updateClearIcon() {
		// onTextChanged can fire during the superclass constructor, before clearDrawable is
		// assigned; this guard skips those early calls.
		if (clearDrawable == null) {
			return;
		}
		Drawable[] drawables = getCompoundDrawables();
		boolean visible = hasFocus() && length() > 0;
		// Only the right slot changes; getCompoundDrawables returns the slots in left, top, right,
		// bottom order.
		setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		updateClearIcon();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit area is the strip between where the right compound padding starts and the plain
		// right padding, which is where the icon sits. For example, with width 500, total right
		// padding 60 and plain padding 10, x from 440 to 490 counts as a tap on the icon.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getTotalPaddingRight()
				&& event.getX() <= getWidth() - getPaddingRight()) {
			setText("");
			// Returning true keeps the superclass from also handling this up event.
			return true;
		}
		return super.onTouchEvent(event);
	}
}
