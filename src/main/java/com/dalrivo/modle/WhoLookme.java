/*
 * Visitor entry: HotPeople's fields plus ptime, the visit time as a string.
 */
package com.dalrivo.modle;

/**
 * 看过我的一个用户和来访时间.
 */
public class WhoLookme extends HotPeople {

	private String ptime;

	public String getPtime() {
		return ptime;
	}

	public void setPtime(String ptime) {
		this.ptime = ptime;
	}
}
