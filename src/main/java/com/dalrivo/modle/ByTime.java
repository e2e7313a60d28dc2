/*
 * One real-time ranking entry: Model's user fields plus the category id, the search text and the
 * search time, all stored as strings.
 */
package com.dalrivo.modle;

/**
 * 实时榜的一条搜索记录.
 */
public class ByTime extends Model {

	private String type_id;
	private String content;
	private String so_time;

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSo_time() {
		return so_time;
	}

	public void setSo_time(String so_time) {
		this.so_time = so_time;
	}
}
