/*
 * Binds a cursor that mixes folder rows and note rows. Folder rows (isfolder "yes") get a fixed
 * folder background and their name plus a child count; that count comes from a separate query for
 * each drawn row. Note rows get the same first, middle, last and single backgrounds as the editor
 * list. In the root list, note positions are offset by the number of folders, which the
 * constructor counts with its own query and closes at once. Each row's right-hand text shows the
 * creation time for today's notes, or else a month and day built from cdate.
 */
package com.dravefen.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravefen.common.Util;
import com.dravefen.notes.R;
import com.dravefen.provider.ConstantsUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MoveAndDelNotesAdapter extends BaseAdapter{
	public static Map<Integer,Boolean> isSelected;
	// 下面用来控制List的5个背景样式
	public static int[] bg_number_down = new int[]{
		0,R.drawable.list_yellow_down,R.drawable.list_blue_down,
		R.drawable.list_white_down,R.drawable.list_green_down,R.drawable.list_red_down
	};
	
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
	/**
	 * Holds the cursor of the most recent per-folder count query; it is closed right after
	 * counting.
	 */
	private Cursor queryFromFolder;
	/**
	 * When true, the list is treated as starting with count folder rows followed by the notes.
	 */
	private boolean in_root = false;
	Context context;
	final Cursor folderCursor;
	int notes_number_inFolder;
	/**
	 * Holds the number of folder rows found by the constructor. getView sets it to 0 the first
	 * time a note row is drawn outside the root.
	 */
	int count;
	long alarmTime = 0;
	private int bg_color = 1;
	private LayoutInflater listContainer;
	private Cursor listItems;
	private ContentResolver contentResolver;
	static {
		isSelected = new HashMap<Integer, Boolean>();
	}
	public MoveAndDelNotesAdapter(Context context, Cursor listItems, boolean in_root) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
		this.in_root = in_root;
		contentResolver = context.getContentResolver();
		// Counts every row with isfolder "yes", whatever its parentfile; only the count is kept.
		folderCursor = contentResolver.query(ConstantsUtil.CONTENT_URIS, ConstantsUtil.all, "isfolder=?",new String[]{"yes"},"isfolder  desc , cdate desc , ctime desc");
		count = folderCursor.getCount();
		folderCursor.close();
	}

	@Override
	public int getCount() {
		return listItems.getCount();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = new ListItemView();
		// 获取listitem的布局文件
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.listview_item_layout, null);
		}
		// 初始化组件
		listItemView.tv_left = (TextView) convertView.findViewById(R.id.tv_left);
		listItemView.iv_alarm = (ImageView) convertView.findViewById(R.id.tv_alarm);
		listItemView.tv_right = (TextView) convertView.findViewById(R.id.tv_right);
		listItemView.linearlayout = (LinearLayout)convertView.findViewById(R.id.listview_linearlayout);
		// 设置初始内容
		listItems.moveToPosition(position);
		String isFolder = listItems.getString(listItems.getColumnIndex("isfolder"));
		alarmTime = listItems.getLong(listItems.getColumnIndex("atime"));
		// 判断是否设置了提醒时间
		if(alarmTime != 0){
			listItemView.iv_alarm.setVisibility(View.VISIBLE);
		}else{
			listItemView.iv_alarm.setVisibility(View.INVISIBLE);
		}
		// 根据bg_color和bg_number来选择背景颜色
		bg_color = listItems.getInt(listItems.getColumnIndex("gbcolor"));
		if(isFolder.equals("no") ){ //这条item是一条记事
			if(in_root == false){
				// Outside the root, notes are taken to start at position 0. This change to the
				// field lasts for the adapter's lifetime.
				count = 0;
			}		
			// In the root, with 2 folders and 5 rows, position 2 gets up, 3 gets middle and 4 gets
			// down. With 3 rows, the single note at position 2 gets single.
			if(listItems.getCount() - count == 1){
				listItemView.linearlayout.setBackgroundResource(bg_number_single[bg_color]);
			}else if(position == count){
				listItemView.linearlayout.setBackgroundResource(bg_number_up[bg_color]);
			}else if (position == listItems.getCount() - 1){
				listItemView.linearlayout.setBackgroundResource(bg_number_down[bg_color]);
			}else{
				listItemView.linearlayout.setBackgroundResource(bg_number_middle[bg_color]);
			}
			// Note text follows the same 20-character cap as the editor list, after line breaks
			// are removed.
			String newString = listItems.getString(listItems.getColumnIndex("content")).replace("\n", "");
			if(newString.length() > 20){
				listItemView.tv_left.setText(newString.substring(0,20) + "...");
			}else{
				listItemView.tv_left.setText(newString);
			}
		}
		else if(isFolder.equals("yes")) {  //这条item是文件夹
			// Folder rows ignore gbcolor and position and always use this one background.
			listItemView.linearlayout.setBackgroundResource(R.drawable.list_folder);
			String content = listItems.getString(listItems.getColumnIndex("content"));
			int id = listItems.getInt(listItems.getColumnIndex("_id"));
			// Counts the rows whose parentfile is this folder's _id, then closes that cursor.
			queryFromFolder = contentResolver.query(ConstantsUtil.CONTENT_URIS, ConstantsUtil.all, "parentfile=?",new String[]{id + ""}, null); 	
			// The count is kept in a field and is overwritten by each folder row drawn.
			notes_number_inFolder = queryFromFolder.getCount();
			queryFromFolder.close();
			// 判断横竖屏
			Configuration config = context.getResources().getConfiguration();	
			// The name is capped at 16 characters in landscape and 8 in portrait. In portrait,
			// "Work projects" with 3 children becomes "Work pro...(3)". Other orientation values
			// set no text.
			if(config.orientation == Configuration.ORIENTATION_LANDSCAPE){
				//横屏处理
				if(content.length() > 16){
					listItemView.tv_left.setText(content.substring(0, 16) + "..." + "(" + notes_number_inFolder + ")");
				}else{
					listItemView.tv_left.setText(content + "(" + notes_number_inFolder + ")");
				}	
			}else if(config.orientation == Configuration.ORIENTATION_PORTRAIT){
				//竖屏处理
				if(content.length() > 8){
					listItemView.tv_left.setText(content.substring(0, 8) + "..."  + "(" + notes_number_inFolder + ")");
				}else{
					listItemView.tv_left.setText(content + "(" + notes_number_inFolder + ")");
				}
			}
				
		}
		
		
	    // Only the language code is compared, so any "en" locale takes the English month form.
	    Locale locale = Locale.getDefault();  
	    String language = locale.getLanguage(); 
	    // A note written today (cdate equal to ConstantsUtil.getDate(), the form it is stored in)
	    // shows the first 5 chars of ctime. cdate must be at least 8 chars for the substrings below.
	    if(ConstantsUtil.getDate().equals(listItems.getString(listItems.getColumnIndex("cdate")))){
	    	listItemView.tv_right.setText(listItems.getString(listItems.getColumnIndex("ctime")).substring(0, 5));
	    }else if(language.equals("en")){
	    	// Characters 3 and 4 of cdate are parsed as an integer for Util.getMonth, and
	    	// characters 6 and 7 go to Util.getDay; a non-numeric month throws
	    	// NumberFormatException.
	    	listItemView.tv_right.setText(Util.getMonth(Integer.parseInt(listItems.getString(listItems.getColumnIndex("cdate")).substring(3, 5))) + Util.getDay(listItems.getString(listItems.getColumnIndex("cdate")).substring(6, 8)));
	    }else{
	    	// For other languages, the month number is followed by the month string resource, then
	    	// the day and the day string resource.
	    	listItemView.tv_right.setText(Integer.parseInt(listItems.getString(listItems.getColumnIndex("cdate")).substring(3, 5)) + context.getString(R.string.month) + Util.getDay(listItems.getString(listItems.getColumnIndex("cdate")).substring(6, 8)) + context.getString(R.string.day));
	    } 
		
		return convertView;
	}
	// 释放Cursor游标
	public void closeCursor(){
		// Only listItems is still open at this point; the other two cursors were closed right
		// after they were used.
		if(listItems != null){
			listItems.close();
		}
		if(queryFromFolder != null){
			queryFromFolder.close();
		}
		if(folderCursor != null){
			folderCursor.close();
		}
	}

}
