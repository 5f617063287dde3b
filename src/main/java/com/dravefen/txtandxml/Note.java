/*
 * A plain holder for one notes row, with one field for each of the twelve columns, from the
 * numeric id to the parent folder reference. The full constructor sets every field. The
 * no-argument constructor leaves every string except content null, so the setters and
 * appendContent must fill the rest.
 */
package com.dravefen.txtandxml;

public class Note {
	private int id;
	/**
	 * Starts empty rather than null, so appendContent can concatenate at once; there is no setter,
	 * only appending.
	 */
	private String content = "";	// 笔记内容
	private String cdate;
	private String ctime;
	/**
	 * Kept as text here, although ConstantsUtil fills the matching column from a Long.
	 */
	private String alarm;		// 闹钟时间字符串
	private String bgcolor;		// 笔记背景颜色
	private String size;		// 字体大小
	private String listMode; // 显示模式
	private String appWidgetId;
	private String mWidgetType ;
	private String isfolder;
	private String parentfolder;
	
	public Note(){}
	
	public Note(int id, String content, String cdate, String ctime,
			String alarm, String bgcolor, String size, String listMode,
			String appWidgetId, String mWidgetType, String isfolder,
			String parentfolder) {
		super();
		this.id = id;
		this.content = content;
		this.cdate = cdate;
		this.ctime = ctime;
		this.alarm = alarm;
		this.bgcolor = bgcolor;
		this.size = size;
		this.listMode = listMode;
		this.appWidgetId = appWidgetId;
		this.mWidgetType = mWidgetType;
		this.isfolder = isfolder;
		this.parentfolder = parentfolder;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	/**
	 * Adds to the existing text instead of replacing it; a null argument is appended as the text
	 * null.
	 */
	public void appendContent(String content) {
		this.content += content;
	}
	public String getCdate() {
		return cdate;
	}
	public void setCdate(String cdate) {
		this.cdate = cdate;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public String getAlarm() {
		return alarm;
	}
	public void setAlarm(String alarm) {
		this.alarm = alarm;
	}
	public String getBgcolor() {
		return bgcolor;
	}
	public void setBgcolor(String bgcolor) {
		this.bgcolor = bgcolor;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getListMode() {
		return listMode;
	}
	public void setListMode(String listMode) {
		this.listMode = listMode;
	}
	public String getAppWidgetId() {
		return appWidgetId;
	}
	public void setAppWidgetId(String appWidgetId) {
		this.appWidgetId = appWidgetId;
	}
	public String getmWidgetType() {
		return mWidgetType;
	}
	public void setmWidgetType(String mWidgetType) {
		this.mWidgetType = mWidgetType;
	}
	public String getIsfolder() {
		return isfolder;
	}
	public void setIsfolder(String isfolder) {
		this.isfolder = isfolder;
	}
	public String getParentfolder() {
		return parentfolder;
	}
	public void setParentfolder(String parentfolder) {
		this.parentfolder = parentfolder;
	}
	
}
