package com.dalrivo.modle;

/**
 * 聊天用的用户信息.
 */
public class Model {

	private String uid;
	private String name;
	private String head;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}
}
