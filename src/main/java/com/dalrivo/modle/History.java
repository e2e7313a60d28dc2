/*
 * One search record: text, category id and time as strings. MyHistoryAdapter turns type_id into a
 * label and so_time into a display time through Set.
 */
package com.dalrivo.modle;

/**
 * 一条搜索记录.
 */
public class History {

	private String content;
	private String type_id;
	private String so_time;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getSo_time() {
		return so_time;
	}

	public void setSo_time(String so_time) {
		this.so_time = so_time;
	}
}
