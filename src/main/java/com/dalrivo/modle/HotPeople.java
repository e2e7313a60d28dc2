package com.dalrivo.modle;

/**
 * 狂人榜的一个用户.
 */
public class HotPeople extends Model {

	private String sex;
	private String signature;
	private String points;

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

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}
}
