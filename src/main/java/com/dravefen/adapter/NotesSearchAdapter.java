/*
 * Loads every non-folder note once, in the constructor, as a SearchInfo holding its _id and its
 * content with line breaks removed. The full set is kept in list_bak. query(key) replaces the
 * displayed list with a case-insensitive substring filter over list_bak, or with list_bak itself
 * when the key is empty. query does not notify observers itself.
 */
package com.dravefen.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravefen.notes.R;
import com.dravefen.provider.ConstantsUtil;

import java.util.ArrayList;

public class NotesSearchAdapter extends BaseAdapter {
	private ArrayList<SearchInfo> list;
	private ArrayList<SearchInfo> list_result;
	private ArrayList<SearchInfo> list_bak;
	public LayoutInflater inflater;
	public Context context;
	String content; // 包含此id的内容
	int _id;
	private ContentResolver contentResolver;
	Cursor cursor;

	public NotesSearchAdapter(Context context) {
		this.context = context;
		contentResolver = context.getContentResolver();
		// Notes are read newest first, by cdate and then ctime.
		cursor = contentResolver.query(ConstantsUtil.CONTENT_URIS, ConstantsUtil.all, "isfolder=?",new String[]{"no"},"isfolder  desc , cdate desc , ctime desc");
		list = new ArrayList<SearchInfo>();
		// moveToFirst returns false for an empty result, which leaves the list empty.
		if (cursor.moveToFirst()) {
			do {
				content = cursor.getString(cursor.getColumnIndex("content"));
				String newString = content.replace("\n", "");
				_id = cursor.getInt(cursor.getColumnIndex("_id"));
				list.add(new SearchInfo(_id, newString));
				// 光标移动到下一行，从而判断该光标是否到了最后一行结尾
				cursor.moveToNext();
				// 如果cursor的isAyftetLast返回true，就说明cursor已经到了结果集的最后了,停止循环
			} while (!cursor.isAfterLast());
		}
		// Both names start as the same list object; filtering builds a new list, so list_bak
		// itself is never changed.
		list_bak = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the entry from the list currently displayed, which may be filtered.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated for every row; convertView is not reused.
		inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.list_search, null);
		TextView tv = (TextView) layout.findViewById(R.id.search_list_text);
		String content = list.get(position).toString();
		// Text over 38 characters is cut to its first 26 plus "...", so a 40-character note shows
		// as 29 characters, while a 38-character note shows in full.
		if (content.length() > 38) {
			content = content.substring(0, 26) + "...";
		}
		tv.setText(content);
		return layout;
	}

	public void query(String key) {
		list = getListByString(key);
	}

	protected ArrayList<SearchInfo> getListByString(String query) {
		// A key of only spaces is not caught here. It trims to "", which every content contains,
		// so all notes match.
		if (query == null || "".equals(query)) {
			return list_bak;
		}
		list_result = new ArrayList<SearchInfo>();
		for (SearchInfo notes : list_bak) {
			// Only the key is trimmed; the note content is lowercased but compared as it stands.
			if (notes.getContent().toLowerCase().contains(query.trim().toLowerCase())) {
				list_result.add(notes);
			}
		}
		return list_result;
	}

	// 释放Cursor游标
	public void closeCursor() {
		// Rows were already copied into the list, so closing the cursor does not affect what is
		// shown.
		if (cursor != null) {
			cursor.close();
		}
	}

}
