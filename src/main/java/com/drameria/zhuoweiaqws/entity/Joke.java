/*
 * A mutable holder for one joke. The coded int fields use the values listed in their comments, and
 * nothing here checks them; an unset status reads 0, which means unread.
 */
package com.drameria.zhuoweiaqws.entity;

/**
 * 笑话实体，JokeXmlOpUtil 解析后存入数据库
 */
public class Joke {
	private String title;
	private String content;
	private int tlength;// 长度类型 0短 1中 2长
	private int contentType;// 0为笑话 1为段子
	private int status;// 0未读 1已读 2收藏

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

	public int getTlength() {
		return tlength;
	}

	public void setTlength(int tlength) {
		this.tlength = tlength;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
