/*
 * Exports every row of the items table to /sdcard/notes/notes.xml, one record element per row, in
 * ORDER_BY order. writeXml checks for mounted storage and a non-empty result, then creates the
 * folder and opens a FileWriter that overwrites the file. It hands the writer and the open cursor
 * to writeNote, which streams the rows through an XmlSerializer. Each record holds one child
 * element per column, in a fixed order.
 */
package com.dravefen.txtandxml;

import static com.dravefen.provider.ConstantsUtil.*;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.util.Xml;

import java.io.File;
import java.io.FileWriter;

import org.xmlpull.v1.XmlSerializer;

public class OutXml {
	private Context context;
	private FileWriter nwriter;
	private ContentResolver contentResolver;
	/**
	 * Held as a field so that writeXml can close it after writeNote has walked it.
	 */
	private Cursor mCursor;

	public OutXml(Context context) {
		super();
		this.context = context;
		contentResolver = context.getContentResolver();
	}

	public boolean writeXml() throws Exception {
		mCursor = contentResolver.query(CONTENT_URIS, all, null, null, ORDER_BY);
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				|| mCursor.getCount() == 0) {
			mCursor.close();
			return false;
		} else {
			// 创建本地目录
			createFolder();
			// The name is fixed, so each export replaces the previous notes.xml.
			String name = "/sdcard/notes/" + "notes" + ".xml";
			File file = new File(name);
			if (!file.exists()) {
				file.createNewFile();
			}
			nwriter = new FileWriter(file, false);
			boolean written;
			// The finally block closes the writer even when serialization throws, so the file
			// handle is released on failure.
			try {
				written = writeNote(nwriter, mCursor);
			} finally {
				nwriter.close();
			}
			if (written) {
				mCursor.close();
				return true;
			} else {
				return false;
			}
		}
	}

	private boolean writeNote(FileWriter nwriter, Cursor cursor)
			throws Exception {
		if (cursor.getCount() > 0) {
			XmlSerializer xmlSerializer = Xml.newSerializer();
			xmlSerializer.setOutput(nwriter);
			cursor.moveToFirst();
			int count = cursor.getCount();
			// Writes the XML declaration with UTF-8 encoding and standalone set to yes; the root
			// records element then wraps every record.
			xmlSerializer.startDocument("UTF-8", true);
			xmlSerializer.startTag(null, "records");
			for (int i = 0; i < count; i++) {
				int id = cursor.getInt(cursor.getColumnIndex(ID));
				String content = cursor.getString(cursor.getColumnIndex(CONTENT));
				String datetime = cursor.getString(cursor.getColumnIndex(UPDATE_DATE));
				String currenttime = cursor.getString(cursor.getColumnIndex(UPDATE_TIME));
				// String.valueOf of a long is never null, so the atime element always gets text,
				// unlike the other optional fields.
				String alarm = String.valueOf(cursor.getLong(cursor.getColumnIndex(ALARM_TIME)));
				String bgcolor = cursor.getString(cursor.getColumnIndex(BG_COLOR));
				String size = cursor.getString(cursor.getColumnIndex(SIZE));
				String listmode = cursor.getString(cursor.getColumnIndex(LIST_MODE));
				String appWidgetId = cursor.getString(cursor.getColumnIndex(APPWIDGETID));
				String mWidgetType = cursor.getString(cursor.getColumnIndex(WIDGET_TYPE));
				String isfolder = cursor.getString(cursor.getColumnIndex(IS_FOLDER));
				String parentfolder = cursor.getString(cursor.getColumnIndex(PARENT_FOLDER));
				
				xmlSerializer.startTag(null, "record");	//创建记录子元素

				xmlSerializer.startTag(null, "id"); //获取记录的id值，创建id子元素，
				xmlSerializer.text(String.valueOf(id)); //为id元素创建文本
				xmlSerializer.endTag(null, "id");       //结束id子元素

				xmlSerializer.startTag(null, "content"); //获取记录的内容，创建content子元素
				// The serializer escapes markup characters such as < and & in the text, so note
				// content cannot break the document structure.
				xmlSerializer.text(content);	//为content子元素创建文本
				xmlSerializer.endTag(null, "content");  //结束content子元素

				xmlSerializer.startTag(null, "cdate");
				xmlSerializer.text(datetime);
				xmlSerializer.endTag(null, "cdate");

				xmlSerializer.startTag(null, "ctime");
				xmlSerializer.text(currenttime);
				xmlSerializer.endTag(null, "ctime");

				xmlSerializer.startTag(null, "atime");
				// A null value still gets an opening and a closing tag with no text, so every
				// record has the same twelve children.
				if (isNotNull(alarm)) {		//判断alarm不为空时将其写入xml文件
					xmlSerializer.text(alarm.toString());
				}
				xmlSerializer.endTag(null, "atime");

				xmlSerializer.startTag(null, "bgcolor");
				if (isNotNull(bgcolor)) {
					xmlSerializer.text(bgcolor);
				}
				xmlSerializer.endTag(null, "bgcolor");
				
				xmlSerializer.startTag(null, "size");
				if (isNotNull(size)) {
					xmlSerializer.text(size);
				}
				xmlSerializer.endTag(null, "size");
				
				xmlSerializer.startTag(null, "listmode");
				if (isNotNull(listmode)) {
					xmlSerializer.text(listmode);
				}
				xmlSerializer.endTag(null, "listmode");
				
				xmlSerializer.startTag(null, "appWidgetId");
				if (isNotNull(appWidgetId)) {
					xmlSerializer.text(appWidgetId);
				}
				xmlSerializer.endTag(null, "appWidgetId");
				
				xmlSerializer.startTag(null, "mWidgetType");
				if (isNotNull(mWidgetType)) {
					xmlSerializer.text(mWidgetType);
				}
				xmlSerializer.endTag(null, "mWidgetType");
				
				xmlSerializer.startTag(null, "isfolder");
				if (isNotNull(isfolder)) {
					xmlSerializer.text(isfolder);
				}
				xmlSerializer.endTag(null, "isfolder");
				
				xmlSerializer.startTag(null, "parentfolder");
				if (isNotNull(parentfolder)) {
					xmlSerializer.text(parentfolder);
				}
				xmlSerializer.endTag(null, "parentfolder");

				xmlSerializer.endTag(null, "record");	//结束一个记录

				cursor.moveToNext();
			}
			xmlSerializer.endTag(null, "records");

			xmlSerializer.endDocument();	//完成xmlSerialize

			// Flushing here pushes the buffered XML into the file before writeNote reports
			// success.
			nwriter.flush();
			nwriter.close(); //记得关闭流文件哦～
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True for any non-null string, including an empty one.
	 */
	private boolean isNotNull(String con) {
		if (con != null) {
			return true;
		} else {
			return false;
		}
	}

}
