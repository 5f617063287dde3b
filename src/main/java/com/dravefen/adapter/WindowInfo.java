/*
 * Pairs a folder-flag string with an id string. toString joins the two with no separator, so the
 * flag "no" and the id "7" give "no7".
 */
package com.dravefen.adapter;

public class WindowInfo {

	private String is_folder;
	private String id;

	public WindowInfo(String is_folder, String id) {
		this.is_folder = is_folder;
		this.id = id;
	}

	public String getIs_folder() {
		return is_folder;
	}

	public void setIs_folder(String is_folder) {
		this.is_folder = is_folder;
	}
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return is_folder + id;
	}

}
