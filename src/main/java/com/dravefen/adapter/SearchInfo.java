package com.dravefen.adapter;

/**
 * One search row: the note's id and its content on one line. toString gives the text the row
 * shows.
 */
public class SearchInfo {

	private int _id;
	private String content;

	public SearchInfo(int _id, String content) {
		this._id = _id;
		this.content = content;
	}

	public int get_id() {
		return _id;
	}

	public String getContent() {
		return content;
	}

	@Override
	public String toString() {
		return content;
	}
}
