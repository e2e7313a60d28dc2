/*
 * Sort.getSort returns its int argument unchanged, with no mapping or range check.
 */
package com.dalrivo.utils;

public class Sort {
	 public static int getSort(int s) {
		return s;		
    }
}
