/*
 * Holds the schema and URI constants for the notes table and builds the ContentValues that callers
 * pass to the provider for inserts and updates. NoteProvider matches URIs against AUTHORITY and
 * PATH. OutTxt and OutXml query CONTENT_URIS with the all projection, the selections and ORDER_BY
 * defined here. Every builder fills one static ContentValues, so a result must be used before the
 * next builder call. getDate and getTime make the text stamps stored in the date and time columns,
 * and OutTxt reuses them in its file names.
 */
package com.dravefen.provider;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

import java.io.File;
import java.sql.Date;
import java.sql.Time;
import java.util.Calendar;

public class ConstantsUtil
{
	public static final int DB_VERSION = 1;
	public static final String TABLE_NAME = "items";
	public static final String DB_NAME = "Notes";

	public final static String SCHEME = "content://";
	public final static String AUTHORITY = "com.dravefen.notes";
	public final static String PATH = "provider";
	public final static Uri CONTENT_URIS = Uri.parse(SCHEME + AUTHORITY + "/" + PATH);
	public final static Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + "/" + PATH + "#");

	public static final String CONTENT_ALL_TYPE = "vnd.android.cursor.dir/android.provider.notes";
	public static final String CONTENT_SPECIFIC_TYPE = "vnd.android.cursor.item/android.provider.notes";

	/**
	 * Match codes that NoteProvider registers with its UriMatcher: 1 for the bare provider path, 2
	 * for the path followed by a numeric id.
	 */
	public static final int CODE_ALL_DATA = 1; // 全操作
	public static final int CODE_SPECIFIC_DATA = 2; // 单个操作

	public static final String ID = BaseColumns._ID; // 记录id列名
	public static final String CONTENT = "content"; // 记录内容列名
	public static final String UPDATE_DATE = "cdate";// 创建插入记录的日期列名
	public static final String UPDATE_TIME = "ctime"; // 创建插入记录的时间列名
	public static final String ALARM_TIME = "atime"; // 设置闹钟时间列名
	public static final String BG_COLOR = "gbcolor"; // 背景颜色编号列名
	public static final String SIZE = "size"; // 字体大小编号列名
	public static final String LIST_MODE = "listMode"; // 列表模式列名
	public static final String APPWIDGETID = "mAppWidgetId"; // Widgetid列名
	public static final String WIDGET_TYPE = "widgetType"; // widget类型列名
	public static final String IS_FOLDER = "isfolder"; // 记录是否是文件夹列名
	public static final String PARENT_FOLDER = "parentfile"; // 记录属于哪个文件夹列名

	/**
	 * Projection naming every column, so the exporters can look up any field by name with
	 * getColumnIndex.
	 */
	public static String[] all = { ID, CONTENT, UPDATE_DATE, UPDATE_TIME, ALARM_TIME, BG_COLOR,
			SIZE, LIST_MODE, APPWIDGETID, WIDGET_TYPE, IS_FOLDER, PARENT_FOLDER };
	// 文件夹或根目录下的记录
	public static final String selection = ConstantsUtil.IS_FOLDER + " = 'yes' or " + ConstantsUtil.PARENT_FOLDER + " = '-1'";
	// 获取文件夹外面的笔记显示的内容
	public static final String rootSelection = ConstantsUtil.IS_FOLDER + " = 'no' and " + ConstantsUtil.PARENT_FOLDER + " = '-1'";
	// order by条件 按照记录是否是文件夹；记录的日期；记录的时间
	public static final String ORDER_BY = ConstantsUtil.IS_FOLDER + "  desc , " + ConstantsUtil.UPDATE_DATE + " desc , "
			+ ConstantsUtil.UPDATE_TIME + " desc";
	/**
	 * Shared by every builder below. Each call first clears the current instance, so a
	 * ContentValues returned by an earlier call is emptied as well.
	 */
	public static ContentValues values = new ContentValues();

	// 获取文件夹的值
	public static ContentValues getValues(String con, String date, String time, Long atime, 
			String gbc, String size, String lmode, String wid, String isfolder, String parentFolder) {
		values.clear();
		values = new ContentValues();
		values.put(CONTENT, con);
		// In this overload the stored date and time always come from the clock at call time, so
		// the row carries the moment this builder ran.
		values.put(UPDATE_DATE, getDate());
		values.put(UPDATE_TIME, getTime());
		values.put(ALARM_TIME, atime);
		values.put(BG_COLOR, gbc);
		values.put(LIST_MODE, lmode);
		values.put(IS_FOLDER, isfolder);
		values.put(APPWIDGETID, wid);
		values.put(PARENT_FOLDER, parentFolder);
		values.put(SIZE, size);
		return values;
	}

	//获取普通笔记的值（含有widget）
	public static ContentValues getValues(String con, String date, String time, 
			Long atime, String gbc, String size, String lmode, String wid, String wtype, 
			String isfolder, String parentFolder) {
		values.clear();
		values = new ContentValues();
		values.put(CONTENT, con);
		values.put(UPDATE_DATE, getDate());
		values.put(UPDATE_TIME, getTime());
		values.put(ALARM_TIME, atime);
		values.put(BG_COLOR, gbc);
		values.put(LIST_MODE, lmode);
		values.put(IS_FOLDER, isfolder);
		values.put(APPWIDGETID, wid);
		values.put(WIDGET_TYPE, wtype);
		values.put(PARENT_FOLDER, parentFolder);
		values.put(SIZE, size);
		return values;
	} 
	
	//获取普通笔记的值（还原笔记）
	public static ContentValues getValuesRestore(int id, String con, String date, String time, Long atime, 
			String gbc, String size, String lmode, String wid, String wtype, String isfolder, String parentFolder) {
		values.clear();
		values = new ContentValues();
		// Unlike the other builders, this one writes the given id, date and time, so a restored
		// row keeps its original key and its timestamps, and so its place in ORDER_BY.
		values.put(ID, id);
		values.put(CONTENT, con);
		values.put(UPDATE_DATE, date);
		values.put(UPDATE_TIME, time);
		values.put(ALARM_TIME, atime);
		values.put(BG_COLOR, gbc);
		values.put(LIST_MODE, lmode);
		values.put(IS_FOLDER, isfolder);
		values.put(APPWIDGETID, wid);
		values.put(WIDGET_TYPE, wtype);
		values.put(PARENT_FOLDER, parentFolder);
		values.put(SIZE, size);
		return values;
	} 

	// 不含列表模式和文件夹信息的ContentValues（含有widget）
	public static ContentValues getValues(String con, String date, String time, Long atime, String gbc,
			String size, String wid, String wtype) {
		// No new instance here: the object cleared above is refilled and returned, and the update
		// leaves LIST_MODE, IS_FOLDER and PARENT_FOLDER unchanged.
		values.clear();
		values.put(CONTENT, con);
		values.put(UPDATE_DATE, getDate());
		values.put(UPDATE_TIME, getTime());
		values.put(ALARM_TIME, atime);
		values.put(BG_COLOR, gbc);
		values.put(APPWIDGETID, wid);
		values.put(WIDGET_TYPE, wtype);
		values.put(SIZE, size);
		return values;
	}
	
	//只设置widget类型的值
	public static ContentValues getValues(String wtype) {
		values.clear();
		values.put(WIDGET_TYPE, wtype);
		return values;
	}
	
	//修改笔记文件的父文件夹
	public static ContentValues getValues_noTime(String parent) {
		values.clear();
		// Holds only PARENT_FOLDER, so an update moves a note to another folder, or to '-1', which
		// the selections treat as root, without touching its stamps.
		values.put(PARENT_FOLDER, parent);
		return values;
	}

	public static ContentValues getValues_noTime(String con, Long atime, String gbc, String size,
			String lmode, String wid, String isfolder, String parentFolder) {
		// Leaves out UPDATE_DATE, UPDATE_TIME and WIDGET_TYPE, so an update with these values
		// keeps a row's stamps and widget type.
		values.clear();
		values.put(CONTENT, con);
		values.put(ALARM_TIME, atime);
		values.put(BG_COLOR, gbc);
		values.put(LIST_MODE, lmode);
		values.put(IS_FOLDER, isfolder);
		values.put(APPWIDGETID, wid);
		values.put(PARENT_FOLDER, parentFolder);
		values.put(SIZE, size);
		return values;
	}

	/**
	 * 获取当前插入笔记的日期，去掉年份的前两位
	 */
	public static String getDate(){
		Calendar c = Calendar.getInstance();
		int theYear = c.get(Calendar.YEAR);
		int theMonth = c.get(Calendar.MONTH);
		int theDay = c.get(Calendar.DAY_OF_MONTH);
		// The deprecated java.sql.Date constructor counts years from 1900 and months from 0, and
		// Calendar.MONTH is also 0-based. For current years, year+1900 is still four digits with
		// the same last two, so toString gives yyyy-MM-dd and substring(2) leaves yy-MM-dd.
		return new Date(theYear, theMonth, theDay).toString().substring(2);
	}
	
	public static String getTime(){
		Calendar c = Calendar.getInstance();
		int theHour = c.get(Calendar.HOUR_OF_DAY);
		int theMinute = c.get(Calendar.MINUTE);
		int theSecond = c.get(Calendar.SECOND);
		// java.sql.Time.toString gives zero-padded 24-hour HH:mm:ss, so within one day these
		// stamps sort correctly as text.
		return new Time(theHour, theMinute, theSecond).toString();
	}

	public static void createFolder() {
		String folderPath = "/sdcard/notes";
		File dirFile = new File(folderPath);
		// Creates /sdcard/notes, with any missing parents, only when the path does not exist; both
		// exporters call this before writing their files there.
		if (!dirFile.exists() && !dirFile.isDirectory()) {
			dirFile.mkdirs();
		}
	}

}
