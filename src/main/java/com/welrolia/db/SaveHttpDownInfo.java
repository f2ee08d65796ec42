/*
 * Carries one HTTP download record as plain strings, including the received size and the
 * downloaded flag.
 */
package com.welrolia.db;

public class SaveHttpDownInfo {
	private String md5value;
	private String urlvalue;
	private String programname;
	private String filesavedir;
	/**
	 * filesize_receive and isdownloaded match the two columns that upgrade step 10 adds to the
	 * SaveHttpDownInfo table, while the other four match its original columns.
	 */
	private String filesize_receive;
	private String isdownloaded;

	public String getMd5value() {
		return md5value;
	}

	public void setMd5value(String md5value) {
		this.md5value = md5value;
	}

	public String getUrlvalue() {
		return urlvalue;
	}

	public void setUrlvalue(String Urlvalue) {
		this.urlvalue = Urlvalue;
	}

	public String getProgramname() {
		return programname;
	}

	public void setProgramname(String programname) {
		this.programname = programname;
	}

	public String getFilesavedir() {
		return filesavedir;
	}

	public void setFilesavedir(String filesavedir) {
		this.filesavedir = filesavedir;
	}

	public String getFilesize_receive() {
		return filesize_receive;
	}

	public void setFilesize_receive(String filesize_receive) {
		this.filesize_receive = filesize_receive;
	}

	public String getIsdownloaded() {
		return isdownloaded;
	}

	public void setIsdownloaded(String isdownloaded) {
		this.isdownloaded = isdownloaded;
	}
}
