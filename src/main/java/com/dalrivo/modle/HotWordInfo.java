/*
 * One search record under a hot word, carrying both the searcher's profile and the search itself.
 * It is Serializable because HotWordSortActivity receives a list of these through an intent extra,
 * and since every field is a String the object serialises without other types. It doesn't extend
 * Model, and the name getter is getUname rather than getName.
 */
package com.dalrivo.modle;

import java.io.Serializable;

/**
 * 热词下的一条搜索记录.
 */
public class HotWordInfo implements Serializable {

	private String head;
	private String type_id;
	private String uid;
	private String uname;
	private String content;
	private String so_time;
	private String signature;
	private String sex;

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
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

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
