/*
 * Plain title and body holder for one help-center entry; either field stays null until it is set.
 */
package com.dalrivo.modle;

/**
 * 帮助中心的一条说明.
 */
public class Help {

	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
