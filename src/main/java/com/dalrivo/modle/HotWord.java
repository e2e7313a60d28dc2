/*
 * Serializable holder pairing one hot word string with a list of HotWordInfo entries; the
 * no-argument constructor leaves both fields null until the setters fill them.
 */
package com.dalrivo.modle;

import java.io.Serializable;
import java.util.List;

public class HotWord implements Serializable{
	public String getHotword() {
		return hotword;
	}

	public HotWord() {
	}

	public HotWord(String hotword, List<HotWordInfo> list) {
		super();
		this.hotword = hotword;
		this.list = list;
	}

	public void setHotword(String hotword) {
		this.hotword = hotword;
	}

	public List<HotWordInfo> getList() {
		return list;
	}

	public void setList(List<HotWordInfo> list) {
		this.list = list;
	}

	private String hotword;
	private List<HotWordInfo> list;
	
	
}
