/*
 * Ranking user: Model's fields plus a points score kept as a string.
 */
package com.dalrivo.modle;

/**
 * 狂人榜的一个用户.
 */
public class HotPeople extends Model {

	private String points;

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}
}
