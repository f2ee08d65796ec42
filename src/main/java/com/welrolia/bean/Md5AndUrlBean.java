/*
 * Holds three strings for one item: a URL, an MD5 value and a position. All three are set in the
 * constructor and each can be replaced through its setter, and nothing here checks or parses them.
 */
package com.welrolia.bean;

public class Md5AndUrlBean {
	private String urlValue, md5Value, positionValue;

	public Md5AndUrlBean(String urlValue, String md5Value, String positionValue) {
		super();
		this.urlValue = urlValue;
		this.md5Value = md5Value;
		this.positionValue = positionValue;
	}

	public String getUrlValue() {
		return urlValue;
	}

	public void setUrlValue(String urlValue) {
		this.urlValue = urlValue;
	}

	public String getMd5Value() {
		return md5Value;
	}

	public void setMd5Value(String md5Value) {
		this.md5Value = md5Value;
	}

	public String getPositionValue() {
		return positionValue;
	}

	public void setPositionValue(String positionValue) {
		this.positionValue = positionValue;
	}
}
