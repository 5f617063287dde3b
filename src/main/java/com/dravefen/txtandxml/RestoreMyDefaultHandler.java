/*
 * Builds a list of Note objects from SAX events. startDocument creates the list, and startElement
 * opens a Note at each record element and remembers the current tag. characters copies text into
 * the Note field named by that tag, and endElement adds the finished Note to the list. preTag,
 * text and note carry state between these callbacks, so text is used only inside a record and
 * before the next closing tag.
 */
package com.dravefen.txtandxml;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RestoreMyDefaultHandler extends DefaultHandler {

	private List<Note> records;
	private Note note;
	private String preTag = null;
	/**
	 * Holds the current element's text. It is cleared at every start tag so one field's text never
	 * carries into the next.
	 */
	private StringBuilder text = new StringBuilder();

	@Override
	public void startDocument() throws SAXException {
		records = new ArrayList<Note>();
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Each record element starts a new note
		if (localName.equals("record")) {
			note = new Note();
		}
		preTag = localName;
		text.setLength(0);
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		if (note != null && preTag != null) {
			// SAX may deliver one element's text in several calls: strContent is all of it so far.
			// Content is appended, so it takes only this call's chunk.
			String chunk = new String(ch, start, length);
			String strContent = text.append(chunk).toString();
			if (preTag.equals("id")) {
				// Parses all the text so far, so an id of 123 delivered in chunks 1 and 23 first
				// sets 1, then 123.
				note.setId(Integer.parseInt(strContent));
			} else if (preTag.equals("content")) {
				note.appendContent(chunk);
			} else if (preTag.equals("cdate")) {
				note.setCdate(strContent);
			} else if (preTag.equals("ctime")) {
				note.setCtime(strContent);
			} else if (preTag.equals("atime")) {
				note.setAlarm(strContent);
			} else if (preTag.equals("bgcolor")) {
				note.setBgcolor(strContent);
			} else if (preTag.equals("size")) {
				note.setSize(strContent);
			} else if (preTag.equals("isfolder")) {
				note.setIsfolder(strContent);
			} else if (preTag.equals("parentfolder")) {
				note.setParentfolder(strContent);
			} else if (preTag.equals("listmode")) {
				note.setListMode(strContent);
			} else if (preTag.equals("appWidgetId")) {
				note.setAppWidgetId(strContent);
			} else if (preTag.equals("mWidgetType")) {
				note.setmWidgetType(strContent);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Only the closing record tag adds the Note. Resetting note to null makes characters skip
		// text until the next record opens.
		if (localName.equals("record")) {
			if (note != null) {
				records.add(note);
				note = null;
			}
		}
		preTag = null; // text after a closing tag belongs to no field
		super.endElement(uri, localName, qName);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	public List<Note> getNotes() {
		return records;
	}
}
