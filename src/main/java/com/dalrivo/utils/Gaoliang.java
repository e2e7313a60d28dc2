/*
 * Marks every non-overlapping occurrence of keyword in text with a red foreground span, scanning
 * left to right; a null or empty keyword returns the text unmarked.
 */
package com.dalrivo.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 高亮：把文字里出现的关键字标成红色.
 */
public class Gaoliang {

	public static SpannableString highlight(String text, String keyword) {
		SpannableString span = new SpannableString(text);
		// Without this guard an empty keyword would loop forever, because indexOf("") never
		// returns -1 and the start index would never advance.
		if (keyword == null || keyword.isEmpty()) {
			return span;
		}
		int start = text.indexOf(keyword);
		while (start >= 0) {
			span.setSpan(new ForegroundColorSpan(Color.RED), start, start + keyword.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The search resumes after each match, so "aa" in "aaa" is marked only once, at index
			// 0.
			start = text.indexOf(keyword, start + keyword.length());
		}
		return span;
	}
}
