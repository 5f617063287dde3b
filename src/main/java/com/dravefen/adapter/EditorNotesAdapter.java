/*
 * Binds each row of a notes cursor to a list row with a checkbox, an alarm icon, the note text cut
 * to 20 characters and a background picked from the row's position and its gbcolor column. The
 * constructor fills the static isSelected map with false for every cursor position. getView then
 * reads each row's checked state from that map, so every position drawn needs an entry first.
 * closeCursor releases the cursor once the list is no longer shown.
 */
package com.dravefen.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravefen.notes.R;

import java.util.HashMap;
import java.util.Map;

public class EditorNotesAdapter extends BaseAdapter{
	/**
	 * Maps a row position to its checked state. It is static, so all instances and outside code
	 * share one map; a new adapter overwrites keys 0 to count-1 but keeps any higher keys.
	 */
	public static Map<Integer,Boolean> isSelected;
	
	// 下面用来控制List的5个背景样式
	public static int[] bg_number_down = new int[]{
		0,R.drawable.list_yellow_down,R.drawable.list_blue_down,
		R.drawable.list_white_down,R.drawable.list_green_down,R.drawable.list_red_down
	};
	/**
	 * Each style array is indexed by the row's gbcolor value, so that value must lie in 0..5. The
	 * up style is for the first row, down for the last, middle for the rest, and single when the
	 * list has exactly one row.
	 */
	private int[] bg_number_middle = new int[]{
		0,R.drawable.list_yellow_middle,R.drawable.list_blue_middle,
		R.drawable.list_white_middle,R.drawable.list_green_middle,R.drawable.list_red_middle
	};
	private int[] bg_number_up = new int[]{
		0,R.drawable.list_yellow_up,R.drawable.list_blue_up,
		R.drawable.list_white_up,R.drawable.list_green_up,R.drawable.list_red_up
	};
	private int[] bg_number_single = new int[]{
		0,R.drawable.list_yellow_single,R.drawable.list_blue_single,
		R.drawable.list_white_single,R.drawable.list_green_single,R.drawable.list_red_single
	};
	Context context;
	/**
	 * Overwritten on every getView call, so it only holds the value of the row drawn last.
	 */
	long alarmTime = 0;
	private int bg_color = 1;
	private LayoutInflater listContainer;
	private Cursor listItems;
	private ContentResolver contentResolver;
	static {
		// Runs once when the class loads, so entries outlive any single adapter.
		isSelected = new HashMap<Integer, Boolean>();
	}
	public EditorNotesAdapter(Context context, Cursor listItems) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
		contentResolver = context.getContentResolver();
		// Every position starts unchecked; getView relies on these entries existing.
		for (int i = 0; i < listItems.getCount(); i++) {   
            isSelected.put(i, false);   
        }   
	}

	@Override
	public int getCount() {
		// The count comes straight from the cursor, so it changes only when the cursor does.
		return listItems.getCount();
	}

	@Override
	public Object getItem(int position) {
		// No item object is returned; row data is only reachable through the cursor at that
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the list position, not the note's _id column.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is built and every widget is looked up again, even when a recycled view
		// is reused.
		ListItemView listItemView = new ListItemView();
		// 获取listitem的布局文件
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.listview_del_or_move_item_layout, null);
		}
		// 初始化组件
		listItemView.tv_left = (TextView) convertView.findViewById(R.id.tv_left);
		listItemView.cb_right = (CheckBox) convertView.findViewById(R.id.cb_right);
		listItemView.iv_alarm = (ImageView) convertView.findViewById(R.id.tv_alarm_delete);
		listItemView.linearlayout = (LinearLayout)convertView.findViewById(R.id.listview_linearlayout);
		convertView.setTag(listItemView);
		
		// 设置初始内容
		listItems.moveToPosition(position);
		// A value of 0 means no reminder. INVISIBLE keeps the icon's space, so the text does not
		// shift between rows.
		alarmTime = listItems.getLong(listItems.getColumnIndex("atime"));
		
		// 判断是否设置了提醒时间
		if(alarmTime != 0){
			listItemView.iv_alarm.setVisibility(View.VISIBLE);
		}else{
			listItemView.iv_alarm.setVisibility(View.INVISIBLE);
		}
		// 根据bg_color和bg_number来选择背景颜色
		bg_color = listItems.getInt(listItems.getColumnIndex("gbcolor"));
		// With 3 rows, position 0 gets up, 1 gets middle and 2 gets down; with 1 row, position 0
		// gets single.
		if(listItems.getCount() == 1){
			listItemView.linearlayout.setBackgroundResource(bg_number_single[bg_color]);
		}else if(position == 0){
			listItemView.linearlayout.setBackgroundResource(bg_number_up[bg_color]);
		}else if (position == listItems.getCount() - 1){
			listItemView.linearlayout.setBackgroundResource(bg_number_down[bg_color]);
		}else{
			listItemView.linearlayout.setBackgroundResource(bg_number_middle[bg_color]);
		}
		
		// Line breaks are removed before measuring. A 25-character note shows its first 20
		// characters plus "...", and a 20-character note shows unchanged.
		String newString = listItems.getString(listItems.getColumnIndex("content")).replace("\n", "");
		if(newString.length() > 20){
			listItemView.tv_left.setText(newString.substring(0,20) + "...");
		}else{
			listItemView.tv_left.setText(newString);
		}
		// Unboxing the map value throws NullPointerException if this position has no entry in
		// isSelected.
		listItemView.cb_right.setChecked(isSelected.get(position));
		return convertView;
	}
	// 释放Cursor游标
		public void closeCursor(){
			// After this call, getCount and getView must not be used, because both read the closed
			// cursor.
			if(listItems != null){
				listItems.close();
			}
		}
}
