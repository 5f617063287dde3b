/*
 * Restores notes from an XML backup at a fixed path. readXml runs a SAX parse with
 * RestoreMyDefaultHandler and returns its Note list. restoreData calls it and, if the list is
 * non-empty, calls NoteProvider.deleteAndCreateItems and then inserts each note through the
 * ContentResolver kept from construction. readXml closes the stream it is given, whether or not
 * parsing succeeds.
 */
package com.dravefen.txtandxml;

import android.content.ContentResolver;
import android.content.Context;

import com.dravefen.provider.ConstantsUtil;
import com.dravefen.provider.NoteProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class RestoreDataFromXml {

	private Context context;
	/**
	 * Taken from the context once and reused for every insert in restoreData.
	 */
	ContentResolver contentResolver;

	public RestoreDataFromXml(Context context) {
		super();
		this.context = context;
		contentResolver = context.getContentResolver();
	}

	/**
	 * Parses a backup stream into notes, one Note per record element, and closes the stream.
	 */
	public List<Note> readXml(InputStream is) throws Exception {

		SAXParserFactory pf = SAXParserFactory.newInstance();
		// RestoreMyDefaultHandler matches on localName, which a parser reports only when namespace-aware
		pf.setNamespaceAware(true);
		// The backup file may be edited by others, so don't resolve external entities
		try {
			pf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			pf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// parser doesn't support these features
		}
		SAXParser saxp = pf.newSAXParser();
		RestoreMyDefaultHandler myDefaultHandler = new RestoreMyDefaultHandler();

		try {
			// The handler fills its list through callbacks during this call, and the list is only
			// read after parse returns.
			saxp.parse(is, myDefaultHandler);
		} finally {
			is.close();
		}
		return myDefaultHandler.getNotes();
	}

	public boolean restoreData() throws Exception {

		File file = new File("/sdcard/notes/notes.xml");
		FileInputStream fis = new FileInputStream(file);
		List<Note> records = readXml(fis);
		// An empty backup returns false without calling deleteAndCreateItems or inserting
		// anything.
		if (records == null || records.size() != 0) {
			NoteProvider.deleteAndCreateItems(context);
			int id = 0;
			String content = null;
			String cdate = null;
			String ctime = null;
			String alarmTime = null;
			String bgColor = null;
			String size = null;
			String isFolder = null;
			String parentFile = null;
			String listMode = null;
			String appWidgetId = null;
			String appWidgetType = null;

			for (Note tmpNote : records) {
				id = tmpNote.getId();
				content = tmpNote.getContent();
				cdate = tmpNote.getCdate();
				ctime = tmpNote.getCtime();
				alarmTime = tmpNote.getAlarm();
				bgColor = tmpNote.getBgcolor();
				size = tmpNote.getSize();
				isFolder = tmpNote.getIsfolder();
				parentFile = tmpNote.getParentfolder();
				listMode = tmpNote.getListMode();
				appWidgetId = tmpNote.getAppWidgetId();
				appWidgetType = tmpNote.getmWidgetType();
				// Arguments follow getValuesRestore's order, which puts listMode, appWidgetId and
				// appWidgetType before isFolder and parentFile. Long.parseLong throws on a null or
				// non-numeric atime, which ends the restore after deleteAndCreateItems and any
				// earlier inserts have already run.
				contentResolver.insert(
						ConstantsUtil.CONTENT_URIS,
						ConstantsUtil.getValuesRestore(id, content, cdate,
								ctime, Long.parseLong(alarmTime), bgColor,
								size, listMode, appWidgetId, appWidgetType,
								isFolder, parentFile));
			}
			fis.close();
			return true;
		} else {
			fis.close();
			return false;
		}
	}
}
