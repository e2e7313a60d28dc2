/*
 * Base user record with uid, name, head image, sex and signature, all strings. ByTime, HotPeople
 * and their subclasses add fields on top of it, so a change here reaches every ranking, friend and
 * visitor entry.
 */
package com.dalrivo.modle;

/**
 * 用户信息：聊天用，也是各榜单、好友和访客条目的基类.
 */
public class Model {

	private String uid;
	private String name;
	private String head;
	private String sex;
	private String signature;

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

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
