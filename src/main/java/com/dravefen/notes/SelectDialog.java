/*
 * Shows a themed dialog with a title view and a list of strings taken from the list passed in.
 * onCreate inflates the layout and publishes the list and title through static fields. The caller
 * sets the title text and item click handler on those fields after show(). The first row gets a
 * top background and the last a bottom one.
 */
package com.dravefen.notes;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class SelectDialog extends AlertDialog {

	/**
	 * These are static, so each dialog's onCreate overwrites them, and they stay null until some
	 * dialog has been shown.
	 */
	public static ListView list;
	public static TextView dialogTv;
	private Context context;
	private ArrayList str;

	public SelectDialog(Context context, int theme, ArrayList str) {
		super(context, theme);
		this.context = context;
		this.str = str;
	}

	public SelectDialog(Context context) {
		super(context);
		this.context = context;
		this.str = new ArrayList();
	}

	class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return str.size();
		}

		@Override
		public Object getItem(int position) {
			return str.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.dialog_list_item, null);
			TextView tv = (TextView) view.findViewById(R.id.dialog_text);
			// Appending "" turns each element into its string form.
			tv.setText(str.get(position) + "");
			if (position == 0) {
				tv.setBackgroundResource(R.drawable.dialog_bg_up);
			}
			// With a single item both checks hold, and the bottom background wins because it is
			// set last.
			if (position == str.size() - 1) {
				tv.setBackgroundResource(R.drawable.dialog_bg_down);
			}
			return view;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slt_cnt_type);
		list = (ListView) findViewById(R.id.dialog_list);
		list.setAdapter(new ListAdapter());
		dialogTv = (TextView) findViewById(R.id.dialog_textview);
	}

}
