/*
 * Shared selection cap, 9 by default; it is static and non-final, so it can be changed at runtime.
 */
package com.dalrivo.select;

/**
 * 图片选择的上限
 */
public class BitmapBucket {
	public static int max = 9;
}
