/*
 * Edits one note held by a content provider, either a new note or an existing row looked up by the
 * "_id" intent extra, and can link it to a home-screen widget. onCreate checks that the id exists,
 * then init binds the views, setClick wires the colour and font controls, and initList loads the
 * row or sets defaults. The editor switches between a single EditText and list mode, where
 * linearlayout_et holds one checkbox row per line and text is converted through "√"/"□" prefixes.
 * Changes are written back on back press, on the "ALARM_IS_PLAY" broadcast, when an alarm or
 * shortcut is set, and in onPause for widget launches, which also redraw the widget.
 */
package com.dravefen.notes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dravefen.alarm.Alarms;
import com.dravefen.common.Util;
import com.dravefen.provider.ConstantsUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class NoteActivity extends Activity implements View.OnClickListener,
		View.OnKeyListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Colour swatch strip; bg_btn_set_color toggles it and isColor tracks whether it is showing.
	 */
	private LinearLayout note_bg_color_selector;
	LinearLayout linearlayout_et;
	LinearLayout font_size_selector;
	FrameLayout ll_font_small, ll_font_normal, ll_font_large, ll_font_super;
	RelativeLayout title;

	ScrollView scroll_bg;
	EditText et_content;
	EditText et;
	/**
	 * Colour index 1 to 5, used directly as an index into edit_bg_number, edit_bg_title_number and
	 * the widget arrays; slot 0 of those arrays is unused filler.
	 */
	public int bg_color;
	/**
	 * True when onCreate found _id among the stored note ids.
	 */
	private boolean hasId;
	static int menuState=1;

	public static HashMap map = new HashMap();

	/**
	 * Indexed by bg_color like the edit arrays, so bg_color 2 selects widget_2x_blue.
	 */
	public static int[] widget_bg_2x = { 0, R.drawable.widget_2x_yellow,
			R.drawable.widget_2x_blue, R.drawable.widget_2x_white,
			R.drawable.widget_2x_green, R.drawable.widget_2x_red };
	public static int[] widget_bg_4x = { 0, R.drawable.widget_4x_yellow,
			R.drawable.widget_4x_blue, R.drawable.widget_4x_white,
			R.drawable.widget_4x_green, R.drawable.widget_4x_red };
	/**
	 * Editor body backgrounds; index 3 (white) is what the iv_bg_white swatch selects.
	 */
	private int[] edit_bg_number = { 0, R.drawable.edit_yellow,
			R.drawable.edit_blue, R.drawable.edit_white, R.drawable.edit_green,
			R.drawable.edit_red };
	private int[] edit_bg_title_number = { 0, R.drawable.edit_title_yellow,
			R.drawable.edit_title_blue, R.drawable.edit_title_white,
			R.drawable.edit_title_green, R.drawable.edit_title_red };

	/**
	 * Set once addShortCut has stored the note, so saveNote and onPause do not insert a second row
	 * while _id is still -1.
	 */
	private boolean hasShortCut;
	TextView tv_note_date_time, tv_note_alarm_time;
	/**
	 * Row for _id, opened in onCreate, read only by initList and closed in onDestroy.
	 */
	private Cursor queryOneNote;
	/**
	 * Text as last loaded or saved; saveNote and addShortCut compare against it to skip writing
	 * unchanged text.
	 */
	private String oldContent;
	private String cdate;
	private String ctime;
	/**
	 * Alarm time in milliseconds, 0 meaning no alarm. Being static, the value is shared by every
	 * instance of this activity until initList or a dialog overwrites it.
	 */
	static long alertTime;
	/**
	 * Copy of alertTime taken when the alarm dialog opens.
	 */
	static long nalertTime;
	ImageView iv_small_select, iv_medium_select, iv_large_select,
			iv_super_select;

	private ImageView bg_btn_set_color;

	private ImageView title_alert;

	Calendar calendar;
	Context context;

	/**
	 * Alarm fields being edited in showDialog; nmonth is zero-based like Calendar.MONTH.
	 */
	int nyear, nmonth, nday, nhour, nminute;
	View view;
	ImageView iv_bg_yellow, iv_bg_blue, iv_bg_white, iv_bg_green,
			iv_bg_red;
	ImageView iv_bg_yellow_select, iv_bg_blue_select,
			iv_bg_white_select, iv_bg_green_select, iv_bg_red_select;
	/**
	 * Row id, -1 while the note has no row yet; each insert sets it from the returned URI.
	 */
	public int _id;
	/**
	 * Widget this note is drawn on; read from the intent, then replaced by the stored value for an
	 * existing note.
	 */
	private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	final String mPerfName = "com.dravefen.activity.NoteActivity";
	/**
	 * Only the value 8 makes onPause save, refresh the widget and finish.
	 */
	private int isWidget = 0;
	CheckBox cb;
	/**
	 * Either "yes" (checkbox rows) or "no" (plain text); stored in the listMode column.
	 */
	private String list_mode="no";

	public boolean falg=true;

	/**
	 * Stored as parentfile; -1 unless the intent or the row supplies one.
	 */
	private int folderId=-1;

	private final String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	private final String PREFERENCE_NAME = "wangs";
	SharedPreferences preferences;
	private ContentResolver cr;
	private Intent intent;
	
	/**
	 * Ids of all non-folder notes, filled by getAllId for the existence check in onCreate.
	 */
	ArrayList arrayAllId = new ArrayList();


	private boolean hasAlarm=false;

	/**
	 * Widget layout type, read per widget from the "widgetXml" preferences with 4 as the fallback.
	 */
	public int widget_type=4;
	/**
	 * Loaded from the row and written back unchanged by onPause.
	 */
	public int widgetType=0;
	/**
	 * Chooses between the default values and loading from queryOneNote in initList, and between
	 * insert and change-check in saveNote.
	 */
	private boolean newNote=true;
	/**
	 * Whether the colour strip is visible, so the same button shows and hides it.
	 */
	boolean isColor=false;

	/**
	 * Size level 1 to 4. The shown size is level*10, except that level 1 is 15, so level 3 gives
	 * 30 and level 1 gives 15.
	 */
	public int text_size;

	String c;
	String s;

	/**
	 * Values as loaded from the row, kept so saveNote can tell whether mode, colour or size
	 * changed.
	 */
	private String list_mode_db;

	public int bg_color_db;

	public int text_size_db;
	
	/**
	 * Item ids reused in all four menu groups, so onOptionsItemSelected handles each action once
	 * whichever group is showing.
	 */
	private static final int Menu_delete= 1;

	private static final int Menu_textSize= 2;

	private static final int Menu_listMode= 3;

	private static final int Menu_share= 4;

	private static final int Menu_send_to_desktop= 5;

	private static final int menu_alert= 6;

	private static final int Menu_clean_alert= 7;

	/**
	 * Finds whether the requested note exists, handles stale widget or shortcut ids, then builds
	 * and fills the editor.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.note_edit);
		// The alarm broadcast makes the open note save itself and close.
		registerReceiver(broadcast, new IntentFilter(
				"ALARM_IS_PLAY"));
		cr=this.getContentResolver();
		context = this;
		intent = this.getIntent();
		_id = intent.getIntExtra("_id", -1);
		// The result stays RESULT_CANCELED unless onPause or onBackPressed later sets RESULT_OK
		// with the widget id.
		this.setResult(RESULT_CANCELED);
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			isWidget = extras.getInt("isWidget");
		}
		// Linear scan over every stored id; an _id of -1 never matches, so a new note leaves hasId
		// false.
		arrayAllId=getAllId();
		for (int i = 0; i < arrayAllId.size(); i++) {
			if (_id ==Integer.parseInt(arrayAllId.get(i).toString())) {
				hasId = true;
				break;
			}
		}
		if (hasId) {
			newNote = false;
		} else {
			newNote = true;
		}
		// A widget whose note was deleted opens a blank new note instead, and the toast explains
		// why.
		if (!hasId && _id != -1 && mAppWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			newNote = true;
			_id = -1;
			Toast.makeText(this, getString(R.string.widget_no_notes),
					Toast.LENGTH_SHORT).show();
		}
		// A shortcut to a deleted note goes back to MainActivity and closes; init is skipped here,
		// so text_size stays 0, which onDestroy checks for.
		if (!hasId && _id != -1 && mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			this.startActivity(new Intent(this, MainActivity.class));
			Toast.makeText(this, getString(R.string.shortcut_no_note),
					Toast.LENGTH_SHORT).show();
			this.finish();
		}
		else
		{
			folderId = intent.getIntExtra("FolderId", -1);
			// Queried even when _id is -1; that cursor then has no row, and initList does not read
			// it for a new note.
			queryOneNote =cr.query(ConstantsUtil.CONTENT_URI,
					ConstantsUtil.all, "_id=?",
					new String[] { "" + _id }, null);
			preferences= getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

			
			init();
			setClick();
			initList();
			// initList has already reset alertTime to 0 for a new note, so the alarm line only
			// shows for a stored note with an alarm.
			if(alertTime!=0)
			{
				title_alert.setVisibility(View.VISIBLE);
				tv_note_alarm_time.setVisibility(View.VISIBLE);
				tv_note_alarm_time.setText(Alarms.formatTime(this, alertTime,
						System.currentTimeMillis()));
			}
		}
		// Runs after initList because it converts the text that initList put into et_content.
		if (list_mode.equals("yes")) {
			setListMode();
		}

	}

	/**
	 * Returns the ids of every row whose isfolder is "no". Column 0 is parsed as the id; the sort
	 * order does not matter to the membership check in onCreate.
	 */
	private ArrayList getAllId() {
		ArrayList array_all_data = new ArrayList();
		Cursor cursor= cr.query(ConstantsUtil.CONTENT_URIS, ConstantsUtil.all,
				"isfolder=?", new String[] { "no" },
				"isfolder  desc , cdate desc , ctime desc");

		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			int id = Integer.parseInt(cursor.getString(0));
			array_all_data.add(id);
		}
		cursor.close();
		return array_all_data;
	}

	/**
	 * Toggles the soft keyboard, so called once after a new note opens it appears.
	 */
	private void showInputKey() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Must run before setClick and initList, which use the views it looks up.
	 */
	public void init() {
		ll_font_small = (FrameLayout) findViewById(R.id.ll_font_small);
		ll_font_normal = (FrameLayout) findViewById(R.id.ll_font_normal);
		ll_font_large = (FrameLayout) findViewById(R.id.ll_font_large);
		ll_font_super = (FrameLayout) findViewById(R.id.ll_font_super);
		note_bg_color_selector = (LinearLayout) findViewById(R.id.note_bg_color_selector);
		font_size_selector = (LinearLayout) findViewById(R.id.font_size_selector);
		linearlayout_et = (LinearLayout) findViewById(R.id.linearlayout_et);
		iv_small_select = (ImageView) findViewById(R.id.iv_small_select);
		iv_medium_select = (ImageView) findViewById(R.id.iv_medium_select);
		iv_large_select = (ImageView) findViewById(R.id.iv_large_select);
		iv_super_select = (ImageView) findViewById(R.id.iv_super_select);
		bg_btn_set_color = (ImageView) findViewById(R.id.bg_btn_set_color);
		title_alert = (ImageView) findViewById(R.id.title_alert);

		iv_bg_yellow = (ImageView) findViewById(R.id.iv_bg_yellow);
		iv_bg_blue = (ImageView) findViewById(R.id.iv_bg_blue);
		iv_bg_white = (ImageView) findViewById(R.id.iv_bg_white);
		iv_bg_green = (ImageView) findViewById(R.id.iv_bg_green);
		iv_bg_red = (ImageView) findViewById(R.id.iv_bg_red);
		iv_bg_yellow_select = (ImageView) findViewById(R.id.iv_bg_yellow_select);
		iv_bg_blue_select = (ImageView) findViewById(R.id.iv_bg_blue_select);
		iv_bg_white_select = (ImageView) findViewById(R.id.iv_bg_white_select);
		iv_bg_green_select = (ImageView) findViewById(R.id.iv_bg_green_select);
		iv_bg_red_select = (ImageView) findViewById(R.id.iv_bg_red_select);

		title = (RelativeLayout) findViewById(R.id.title);

		et_content = (EditText) findViewById(R.id.et_content);
		et_content.setOnKeyListener(this);

		scroll_bg = (ScrollView) findViewById(R.id.scroll_bg);

		tv_note_date_time = (TextView) findViewById(R.id.tv_note_date_time);
		tv_note_alarm_time = (TextView) findViewById(R.id.tv_note_alarm_time);
	}

	/**
	 * Fills the editor either with defaults for a new note or with the stored row, then shows the
	 * creation date and time.
	 */
	public void initList() {
		if (newNote) {
			cdate = ConstantsUtil.getDate();
			ctime = ConstantsUtil.getTime();
			bg_color = 1;
			// A new note starts at the size level remembered by onDestroy, or level 2 (20) if none
			// was stored.
			text_size = preferences.getInt("text_size", 2);
			et_content.setTextSize(text_size * 10);
			if (text_size == 1) {
				et_content.setTextSize(15);
			}
			alertTime = 0;
			// show the soft keyboard shortly after the new note opens
			final Timer timer = new Timer();
			// The task runs once on the Timer's own thread after 100 ms and cancels its timer.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					showInputKey();
					timer.cancel();
				}
			}, 100);

		} else if (queryOneNote.moveToFirst()) {
			// Each column is looked up by name, so column order in ConstantsUtil.all does not
			// matter here.
			oldContent = queryOneNote.getString(queryOneNote
					.getColumnIndex("content"));
			alertTime = queryOneNote.getLong(queryOneNote
					.getColumnIndex("atime"));
			cdate = queryOneNote.getString(queryOneNote
					.getColumnIndex("cdate"));
			ctime = queryOneNote.getString(queryOneNote
					.getColumnIndex("ctime"));
			bg_color = queryOneNote.getInt(queryOneNote
					.getColumnIndex("gbcolor"));
			// The *_db copies are the snapshot that saveNote compares against to decide whether to
			// update.
			bg_color_db=bg_color;
			text_size = queryOneNote.getInt(queryOneNote
					.getColumnIndex("size"));
			
			text_size_db=text_size;
			mAppWidgetId = queryOneNote.getInt(queryOneNote
					.getColumnIndex("mAppWidgetId"));
			widgetType = queryOneNote
					.getInt(queryOneNote.getColumnIndex("widgetType"));
			
			list_mode = queryOneNote.getString(queryOneNote
					.getColumnIndex("listMode"));
			list_mode_db=list_mode;
			folderId = queryOneNote.getInt(queryOneNote
					.getColumnIndex("parentfile"));
			
			et_content.setText(oldContent);
			// The colour index from the row picks the body and title backgrounds directly.
			scroll_bg.setBackgroundResource(edit_bg_number[bg_color_db]);
			title.setBackgroundResource(edit_bg_title_number[bg_color_db]);
			et_content.setTextSize(text_size_db*10);
			if (text_size_db == 1)
				et_content.setTextSize(15);
		}
		tv_note_date_time.setText(cdate + "  " + ctime);
	}

	/**
	 * Every registered view is handled by onClick below.
	 */
	public void setClick() {
		ll_font_small.setOnClickListener(this);
		ll_font_normal.setOnClickListener(this);
		ll_font_large.setOnClickListener(this);
		ll_font_super.setOnClickListener(this);
		bg_btn_set_color.setOnClickListener(this);
		iv_bg_yellow.setOnClickListener(this);
		iv_bg_blue.setOnClickListener(this);
		iv_bg_white.setOnClickListener(this);
		iv_bg_green.setOnClickListener(this);
		iv_bg_red.setOnClickListener(this);
	}

	/**
	 * Applies a colour or font choice, then always redraws the selection marks and background from
	 * bg_color and text_size. A view with no matching case, such as font_size_selector from the
	 * menu, only runs that redraw.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Second tap on the colour button hides the strip again.
		case R.id.bg_btn_set_color:
			if (isColor) {
				note_bg_color_selector.setVisibility(View.INVISIBLE);
				isColor=false;
			} else {
				note_bg_color_selector.setVisibility(View.VISIBLE);
				isColor=true;
			}
			break;
		// Each swatch sets its colour index and closes the strip; the shared code below repaints
		// the backgrounds.
		case R.id.iv_bg_yellow:
			bg_color = 1;
			isColor=false;
			note_bg_color_selector.setVisibility(View.INVISIBLE);
			break;
		case R.id.iv_bg_blue:
			bg_color = 2;
			isColor=false;
			note_bg_color_selector.setVisibility(View.INVISIBLE);
			break;
		case R.id.iv_bg_white:
			bg_color = 3;
			isColor=false;
			note_bg_color_selector.setVisibility(View.INVISIBLE);
			break;
		case R.id.iv_bg_green:
			bg_color = 4;
			isColor=false;
			note_bg_color_selector.setVisibility(View.INVISIBLE);
			break;
		case R.id.iv_bg_red:
			bg_color = 5;
			isColor=false;
			note_bg_color_selector.setVisibility(View.INVISIBLE);
			break;
		// Font entries set the level and the shown size together, following the level*10 rule with
		// 15 for level 1.
		case R.id.ll_font_small:

			text_size = 1;
			et_content.setTextSize(15);
			font_size_selector.setVisibility(View.INVISIBLE);
			break;
		case R.id.ll_font_normal:

			text_size = 2;
			et_content.setTextSize(20);
			font_size_selector.setVisibility(View.INVISIBLE);
			break;
		case R.id.ll_font_large:
			text_size = 3;
			et_content.setTextSize(30);
			font_size_selector.setVisibility(View.INVISIBLE);
			break;
		case R.id.ll_font_super:
			text_size = 4;
			et_content.setTextSize(40);
			font_size_selector.setVisibility(View.INVISIBLE);
			break;
		}
		// List rows are separate EditTexts, so their size is set row by row.
		if(list_mode.equals("yes"))
		{
			setListModeSize(text_size);
		}
		if (text_size == 1) {
			iv_small_select.setVisibility(View.VISIBLE);
		} else {
			iv_small_select.setVisibility(View.INVISIBLE);
		}
		if (text_size == 2) {
			iv_medium_select.setVisibility(View.VISIBLE);
		} else {
			iv_medium_select.setVisibility(View.INVISIBLE);
		}
		if (text_size == 3) {
			iv_large_select.setVisibility(View.VISIBLE);
		} else {
			iv_large_select.setVisibility(View.INVISIBLE);

		}
		if (text_size == 4) {
			iv_super_select.setVisibility(View.VISIBLE);
		} else {
			iv_super_select.setVisibility(View.INVISIBLE);
		}

		// Only the matching colour gets its check mark and the backgrounds; for example, bg_color
		// 4 shows iv_bg_green_select and edit_green.
		if (bg_color == 1) {
			iv_bg_yellow_select.setVisibility(View.VISIBLE);
			scroll_bg.setBackgroundResource(edit_bg_number[1]);
			title.setBackgroundResource(edit_bg_title_number[1]);
		} else {
			iv_bg_yellow_select.setVisibility(View.INVISIBLE);
		}
		if (bg_color == 2) {
			iv_bg_blue_select.setVisibility(View.VISIBLE);
			scroll_bg.setBackgroundResource(edit_bg_number[2]);
			title.setBackgroundResource(edit_bg_title_number[2]);
		} else {
			iv_bg_blue_select.setVisibility(View.INVISIBLE);
		}
		if (bg_color == 3) {
			iv_bg_white_select.setVisibility(View.VISIBLE);
			scroll_bg.setBackgroundResource(edit_bg_number[3]);
			title.setBackgroundResource(edit_bg_title_number[3]);
		} else {
			iv_bg_white_select.setVisibility(View.INVISIBLE);
		}
		if (bg_color == 4) {
			iv_bg_green_select.setVisibility(View.VISIBLE);
			scroll_bg.setBackgroundResource(edit_bg_number[4]);
			title.setBackgroundResource(edit_bg_title_number[4]);
		} else {
			iv_bg_green_select.setVisibility(View.INVISIBLE);
		}
		if (bg_color == 5) {
			iv_bg_red_select.setVisibility(View.VISIBLE);
			scroll_bg.setBackgroundResource(edit_bg_number[5]);
			title.setBackgroundResource(edit_bg_title_number[5]);
		} else {
			iv_bg_red_select.setVisibility(View.INVISIBLE);
		}
		// Hides the colour strip when it is focusable, even if a swatch case above already hid it.
		if (note_bg_color_selector.isFocusable()) {
			note_bg_color_selector.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Applies the same size rule to the text of each list row: level 2 gives 20, level 1 gives 15.
	 */
	private void setListModeSize(int size) {
		for (int i = 0; i < linearlayout_et.getChildCount(); i++) {
			View v2 = linearlayout_et.getChildAt(i);
			TextView tv2 = (TextView) v2
					.findViewById(R.id.et_edit_text);
			tv2.setTextSize(size * 10);
			if (size == 1)
				tv2.setTextSize(15);
		}
	}

	/**
	 * Builds four groups with the same item ids: 0 plain text, 1 list mode with a "normal mode"
	 * label, 2 and 3 the same pair plus "clear alert". Only group 0 starts visible.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		menu.add(0, Menu_delete, 1, R.string.menu_delete).setIcon( R.drawable.ic_menu_delete);
		menu.add(0, Menu_textSize, 2, R.string.menu_font_size).setIcon( R.drawable.menu_change_font_size);
		menu.add(0, Menu_listMode, 3, R.string.menu_list_mode).setIcon( R.drawable.menu_check_list);
		
	
		menu.add(0, Menu_share, 4, R.string.menu_share).setIcon( R.drawable.ic_menu_share);
		menu.add(0, Menu_send_to_desktop, 5, R.string.menu_send_to_desktop).setIcon( R.drawable.menu_send_to_desktop);
		menu.add(0, menu_alert, 6, R.string.menu_alert).setIcon( R.drawable.menu_alert);
		menu.add(1, Menu_delete, 1, R.string.menu_delete).setIcon( R.drawable.ic_menu_delete);
		menu.add(1, Menu_textSize, 2, R.string.menu_font_size).setIcon( R.drawable.menu_change_font_size);
		menu.add(1, Menu_listMode, 3, R.string.menu_normal_mode).setIcon( R.drawable.menu_check_list);
		menu.add(1, Menu_share, 4, R.string.menu_share).setIcon( R.drawable.ic_menu_share);
		menu.add(1, Menu_send_to_desktop, 5, R.string.menu_send_to_desktop).setIcon( R.drawable.menu_send_to_desktop);
		menu.add(1, menu_alert, 6, R.string.menu_alert).setIcon( R.drawable.menu_alert);
	
		menu.add(2, Menu_delete, 1, R.string.menu_delete).setIcon( R.drawable.ic_menu_delete);
		menu.add(2, Menu_textSize, 2, R.string.menu_font_size).setIcon( R.drawable.menu_change_font_size);
		menu.add(2, Menu_listMode, 3, R.string.menu_list_mode).setIcon( R.drawable.menu_check_list);
		menu.add(2, Menu_share, 4, R.string.menu_share).setIcon( R.drawable.ic_menu_share);
		menu.add(2, Menu_send_to_desktop, 5, R.string.menu_send_to_desktop).setIcon( R.drawable.menu_send_to_desktop);
		menu.add(2, menu_alert, 6, R.string.menu_alert).setIcon( R.drawable.menu_alert);
		menu.add(2,Menu_clean_alert ,7,R.string.menu_clean_alert).setIcon( R.drawable.menu_alert);

		menu.add(3, Menu_delete, 1, R.string.menu_delete).setIcon( R.drawable.ic_menu_delete);
		menu.add(3, Menu_textSize, 2, R.string.menu_font_size).setIcon( R.drawable.menu_change_font_size);
		menu.add(3, Menu_listMode, 3, R.string.menu_normal_mode).setIcon( R.drawable.menu_check_list);
	
		menu.add(3, Menu_share, 4, R.string.menu_share).setIcon( R.drawable.ic_menu_share);
		menu.add(3, Menu_send_to_desktop, 5, R.string.menu_send_to_desktop).setIcon( R.drawable.menu_send_to_desktop);
		menu.add(3, menu_alert, 6, R.string.menu_alert).setIcon( R.drawable.menu_alert);
		menu.add(3,Menu_clean_alert ,7,R.string.menu_clean_alert).setIcon( R.drawable.menu_alert);
		// onPrepareOptionsMenu decides the visible group each time the menu opens.
		menu.setGroupVisible(1, false);
		menu.setGroupVisible(2, false);
		menu.setGroupVisible(3, false);

		return super.onCreateOptionsMenu(menu);
	}
	
	
	/**
	 * Shows exactly one group: alarm set or not picks groups 2/3 or 0/1, and list_mode picks the
	 * plain or list variant.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// For example, a note with an alarm in list mode ("yes") shows group 3, which includes the
		// clear-alert item.
		if (alertTime != 0) {
			if (list_mode.equals("no")) {
				menu.setGroupVisible(2, true);
				menu.setGroupVisible(3, false);
				menu.setGroupVisible(1, false);
				menu.setGroupVisible(0, false);
			} else if(list_mode.equals("yes")){
				menu.setGroupVisible(2, false);
				menu.setGroupVisible(3, true);
				menu.setGroupVisible(1, false);
				menu.setGroupVisible(0, false);
			}
		} else {
			if (list_mode.equals("no")) {
				menu.setGroupVisible(0, true);
				menu.setGroupVisible(1, false);
				menu.setGroupVisible(2, false);
				menu.setGroupVisible(3, false);
			} else if(list_mode.equals("yes")){
				menu.setGroupVisible(0, false);
				menu.setGroupVisible(1, true);
				menu.setGroupVisible(2, false);
				menu.setGroupVisible(3, false);
			}
		}
		return true;
	}

	/**
	 * Hides the keyboard before any action, then runs the chosen one.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		InputMethodManager m;
		m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Done first so dialogs and the font strip are not covered by the keyboard.
		m.hideSoftInputFromWindow(et_content.getApplicationWindowToken(), 0);
		switch (item.getItemId()) {
		case Menu_share:
			shareNote();
			break;
		case Menu_delete:
			deleteNote();
			break;
		case Menu_send_to_desktop:
			addShortCut();
			break;
		case Menu_textSize:
			font_size_selector.setVisibility(View.VISIBLE);

			// Passing the strip itself matches no case, so only the mark refresh in onClick runs
			// and the current size gets its tick.
			this.onClick(font_size_selector);
			break;
		case menu_alert:
			showDialog();
			break;
		// Flips between "yes" and "no", then rebuilds the editor for the new mode.
		case Menu_listMode:
			if (list_mode.equals("no")) {
				list_mode="yes";
			}else
			{
			list_mode="no";
			}
			onCheckListModeChanged(list_mode);
			break;
		case Menu_clean_alert:
			cleanAlert();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Used at start-up for a note stored in list mode, turning its loaded text into rows.
	 */
	public void setListMode() {
		String et_string = et_content.getText().toString();
		if (list_mode.equals("yes")) {
			switchToListMode(et_string);

		}
		setListModeSize(text_size);
	}

	/**
	 * Switches the editor to the mode named by s, carrying the current text across.
	 */
	public void onCheckListModeChanged(String s) {
		
		if (s.equals("yes")) {

			String etString = et_content.getText().toString();
			
			// Text that is only a newline counts as empty, giving the single blank row.
			if (etString.equals("\n")) {
				etString = "";
			}
			switchToListMode(etString);
			setListModeSize(text_size);
		} else {
			switchToNormalMode();
		}
	}

	/**
	 * Turns the rows back into text and puts et_content back as the only child. The markers stay
	 * in the text: a checked "milk" row and an unchecked "eggs" row become "√milk\n□eggs\n".
	 */
	public void switchToNormalMode() {
		String listModeText = getListModeViewText();
		// Removes blank lines so empty rows leave no gaps.
		listModeText = deleteEnter(listModeText);
		linearlayout_et.removeAllViews();
		linearlayout_et.addView(et_content);
		et_content.setText(listModeText);
	}

	/**
	 * Builds one checkbox row per line. Lines starting with "√" come back checked and struck
	 * through; all other lines are unchecked. deleteFlag strips both markers from anywhere in the
	 * line, not only from the front.
	 */
	public void switchToListMode(String str) {
		// Starts from an empty container, so calling it again rebuilds rather than appends.
		linearlayout_et.removeAllViews();
		String[] arrayStr = deleteEnter(str).split("\n");
		int j = arrayStr.length;
		View mView;
		// Empty input still gets one blank row so there is something to type into.
		if (j == 1 && arrayStr[0].equals("")) {
			mView = getListItem("");
			linearlayout_et.addView(mView);
		} else {
			for (int i = 0; i < j; i++) {
				// deleteEnter has already dropped empty lines, so i also equals the index of the
				// row just added, which getChildAt relies on.
				if (arrayStr[i].equals("")) {
				} else {
					mView = getListItem(deleteFlag(arrayStr[i]));
					linearlayout_et.addView(mView);
					CheckBox cb = (CheckBox) linearlayout_et.getChildAt(i)
							.findViewById(R.id.cb_edit_item);
					cb.setOnCheckedChangeListener(this);
					EditText et = (EditText) linearlayout_et.getChildAt(i)
							.findViewById(R.id.et_edit_text);
					// Only the first character decides the check state; deleteFlag has already
					// removed the marker from the shown text.
					if (arrayStr[i].substring(0, 1).equals("√")) {
						cb.setChecked(true);
						et.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
						et.getPaint().setAntiAlias(true);
					}
				}
			}
		}
	}

	/**
	 * Inflates one checkbox row with its text and listeners; the row's EditText asks for focus so
	 * the newest row gets the cursor.
	 */
	public View getListItem(String str) {
		View localView = LayoutInflater.from(this).inflate(R.layout.list_mode,
				null);
		EditText localNoteEditText = (EditText) localView
				.findViewById(R.id.et_edit_text);
		CheckBox cb = (CheckBox) localView.findViewById(R.id.cb_edit_item);
		cb.setOnCheckedChangeListener(this);
		localNoteEditText.setText(str);
		localNoteEditText.setFocusable(true);
		// Key handling on the row lets Enter and backspace add and remove rows.
		localNoteEditText.requestFocus();

		localNoteEditText.setOnKeyListener(this);
		return localView;
	}

	/**
	 * Joins the rows into text, each as its marker, its text and "\n". A checked "milk" row gives
	 * "√milk\n".
	 */
	private String getListModeViewText() {
		String text = "";
		int j = linearlayout_et.getChildCount();
		for (int i = 0; i < j; i++) {
			View localView = linearlayout_et.getChildAt(i);
			EditText localNoteEditText = (EditText) localView
					.findViewById(R.id.et_edit_text);
			CheckBox cb = (CheckBox) localView.findViewById(R.id.cb_edit_item);
			// Rows with empty text are left out, so blank rows are not saved.
			if (!localNoteEditText.getText().toString().equals("")) {
				String str = getCheckBox(cb)
						+ localNoteEditText.getText().toString() + "\n";
				text += str;
			}
		}
		return text;
	}

	/**
	 * Maps the check state to the marker that switchToListMode reads back.
	 */
	private String getCheckBox(CheckBox cbs) {
		String check;
		if (cbs.isChecked()) {
			check = "√";
		} else {
			check = "□";
		}
		return check;
	}

	/**
	 * Removes both markers wherever they appear in the line.
	 */
	private String deleteFlag(String str) {
		return str.replace("√", "").replace("□", "");
	}

	/**
	 * Keeps each non-empty line followed by "\n": "a\n\nb" becomes "a\nb\n" and "" stays "".
	 */
	private String deleteEnter(String str) {
		String[] arrayStr;
		String ss = "";
		arrayStr = str.split("\n");
		int size = arrayStr.length;
		for (int i = 0; i < size; i++) {
			if (arrayStr[i].equals("")) {
			} else {
				ss += arrayStr[i] + "\n";
			}
		}
		return ss;
	}

	/**
	 * Asks for confirmation, then clears the alarm on screen, in the row's atime column and in the
	 * alarm service.
	 */
	private void cleanAlert()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(
				NoteActivity.this);
		builder.setTitle(R.string.menu_clean_alert);
		builder.setMessage(R.string.message_clean_alert);
		builder.setPositiveButton(R.string.ok,
			 new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					tv_note_alarm_time.setVisibility(View.INVISIBLE);
					title_alert.setVisibility(View.INVISIBLE);
					// Setting the static alertTime to 0 also makes the menu switch back to the
					// groups without clear-alert.
					alertTime=0;
					ContentValues values=new ContentValues();
					values.put("atime", alertTime);
					cr.update(ConstantsUtil.CONTENT_URI, values, "_id=?", new String[]{"" + _id});
					Alarms.disableAlert(NoteActivity.this,_id);
				}}); 
		
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});
		
		builder.create(); 
		builder.show();  
		
	}
	/**
	 * Starts from the current alarm, or from now when there is none. The date picker writes
	 * straight into calendar. The time picker only records nhour and nminute, and those are
	 * applied when the user confirms.
	 */
	private void showDialog() { 
		// Fresh calendar each time, so a cancelled earlier dialog leaves nothing behind.
		calendar = Calendar.getInstance();
		
		nalertTime=alertTime;
		if (nalertTime != 0) {
			calendar.setTimeInMillis(nalertTime);
		}
		nyear = calendar.get(Calendar.YEAR);
		nmonth = calendar.get(Calendar.MONTH);
		nday = calendar.get(Calendar.DAY_OF_MONTH);
		nhour = calendar.get(Calendar.HOUR_OF_DAY);
		nminute = calendar.get(Calendar.MINUTE);
		View view = LayoutInflater.from(context).inflate(R.layout.datapicker, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		final Button button = (Button) view.findViewById(R.id.go_DatePicker);
		// Button label built from the date format plus localised year, month and day words,
		// followed by the weekday.
		String text = DateFormat.format("yyyy"
				+ getString(R.string.year) + "MM"
				+ getString(R.string.month) + "dd"
				+ getString(R.string.day) + "E", calendar).toString();
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DatePickerDialog date = new DatePickerDialog(context,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								nyear = year;
								nmonth = monthOfYear;
								nday = dayOfMonth;
								// The date is written into calendar here; the hour and minute are
								// added only in the OK handler.
								calendar.set(Calendar.YEAR, nyear);
								calendar.set(Calendar.MONTH, nmonth);
								calendar.set(Calendar.DAY_OF_MONTH, nday);
								button.setText(DateFormat.format("yyyy"
										+ getString(R.string.year) + "MM"
										+ getString(R.string.month) + "dd"
										+ getString(R.string.day) + "E",
										calendar));
							}
						}, nyear, nmonth, nday);
				date.show();
			}
		});

		final TimePicker timePicker = (TimePicker) view
				.findViewById(R.id.timePicker);
		timePicker.setIs24HourView(DateFormat.is24HourFormat(context));
		timePicker.setCurrentHour(nhour);
		timePicker.setCurrentMinute(nminute);
		// Only records the fields; nothing is saved until the user confirms.
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,
					int minute) {
				nhour = hourOfDay;
				nminute = minute;
			}
		});

		builder.setView(view);
		builder.setTitle(R.string.set_time_tips);
		builder.setPositiveButton(R.string.set_tiem,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						timePicker.clearFocus();
						// Seconds and milliseconds are zeroed so the alarm fires on the minute.
						calendar.set(Calendar.HOUR_OF_DAY, nhour);
						calendar.set(Calendar.MINUTE, nminute);
						calendar.set(Calendar.SECOND, 0);
						calendar.set(Calendar.MILLISECOND, 0);
						// A time before now is rejected with a toast and nothing is saved.
						if (calendar.getTimeInMillis() < System
								.currentTimeMillis()) {
							Toast.makeText(context, R.string.now_tiem_no_set,
									Toast.LENGTH_LONG).show();
						} else {
							String content = et_content.getText()
									.toString();
							if (list_mode.equals("yes")) {
								content = getListModeViewText();
							}
							// An empty note cannot get an alarm; the note must have text so it can
							// be stored first.
							if (content.length() != 0) {
								alertTime = calendar.getTimeInMillis();
								// A note with no row is inserted first so the alarm has a real id
								// to refer to.
								if (_id == -1) {
									Uri uri = cr.insert(
											ConstantsUtil.CONTENT_URI,
											ConstantsUtil.getValues(content,
													cdate, ctime, alertTime,
													"" + bg_color, ""
															+ text_size,list_mode,
															""+mAppWidgetId,"no",String.valueOf(folderId)));
									// The new id is the second path segment of the returned URI,
									// parsed as an int.
									_id = Integer.parseInt(uri
											.getPathSegments().get(1));
									Log.i("id", "" + _id);
								} else {
									cr.update(
											ConstantsUtil.CONTENT_URI,
											ConstantsUtil
													.getValues(content, cdate,
															ctime, alertTime,
															"" + bg_color, ""
																	+ text_size,list_mode,""+mAppWidgetId,"no",String.valueOf(folderId)),
											"_id=?",
											new String[] { "" + _id });
								}
								// Registered after the row is written, under the id just obtained.
								Alarms.enableAlert(context, _id,
										alertTime);

								if (alertTime != 0) {
									title_alert.setVisibility(View.VISIBLE);
									tv_note_alarm_time
											.setVisibility(View.VISIBLE);
									tv_note_alarm_time.setText(Alarms
											.formatTime(NoteActivity.this,
													alertTime, System
															.currentTimeMillis()));
								}

							} else {
								Toast.makeText(context, R.string.no_set_time,
										Toast.LENGTH_LONG).show();
							}
						}
					}
				});

		// Cancel only logs; alertTime keeps its old value.
		builder.setNegativeButton(R.string.cancel_set,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.e("alertTime", "" + alertTime);
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}


	/**
	 * Saves the note if its text changed, then asks the launcher to add a shortcut that reopens
	 * this note here, and closes.
	 */
	private void addShortCut() {
		String content = et_content.getText().toString();
		if (list_mode.equals("yes")) {

			content = getListModeViewText();
		}
		// An empty note gets a toast and no shortcut.
		if (!(content.equals(""))) {
			if (!(content.length() <= 0) && content != null
					&& !content.equals(oldContent)) {
				if (_id == -1)
					{
					Uri uri = cr.insert(ConstantsUtil.CONTENT_URI,
							ConstantsUtil.getValues(content, cdate, ctime,
									alertTime, "" + bg_color, "" + text_size,
									list_mode, "" + mAppWidgetId,"no",""+folderId));
					_id = Integer.parseInt(uri.getPathSegments().get(1));

				} else
				{
					cr.update(ConstantsUtil.CONTENT_URI, ConstantsUtil
							.getValues(content, cdate, ctime, alertTime, ""
									+ bg_color, "" + text_size, list_mode, ""
									+ mAppWidgetId,"no",""+folderId), "_id=?",
							new String[] { "" + _id });
				}
			}
			// The shortcut's label is the full note text.
			Intent addShortCut = new Intent(ACTION_ADD_SHORTCUT); // to create a
																	// new
																	// SHORTCUT
			addShortCut
					.putExtra(
							Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
							Intent.ShortcutIconResource.fromContext(this,
									R.drawable.icon_app)); // to be shown as an
															// icon.
			addShortCut.putExtra(Intent.EXTRA_SHORTCUT_NAME, content); // to be
																		// the
																		// label
																		// of
																		// the
																		// icon
			addShortCut.putExtra("duplicate", false);

			// Opens NoteActivity with the note id, which onCreate then checks against the stored
			// ids.
			Intent shortCutIntent = new Intent(Intent.ACTION_MAIN); // opens
																	// this
																	// note
																	// in
																	// this
																	// activity
			shortCutIntent.putExtra("_id", _id);
			// Extra read by code elsewhere, not by this class.
			shortCutIntent.putExtra("Open_Type","editNote");//open note for edit
			ComponentName comp = new ComponentName("com.dravefen.notes",
					"com.dravefen.notes.NoteActivity");
			shortCutIntent.setComponent(comp);
			addShortCut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCutIntent);

			this.sendBroadcast(addShortCut); // send broadcast to add SHORTCUT
			// Stops saveNote and onPause from inserting the note again.
			hasShortCut = true;
			this.finish(); // finish the activity
		} else {
			Toast.makeText(this, getString(R.string.shotcut_no_string),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * After confirmation, cancels the note's alarm, deletes its row and closes the screen.
	 */
	private void deleteNote() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				NoteActivity.this);
		builder.setTitle(R.string.delete_note);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The alarm is cancelled before the row is deleted so no alarm is left for
						// a note that is gone.
						Alarms.disableAlert(NoteActivity.this, _id);
						cr.delete(
								ConstantsUtil.CONTENT_URIS,
								"_id=?",
								new String[] { "" + _id });
						NoteActivity.this.finish();
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog ad = builder.create();
		ad.show();

	}


	/**
	 * Sends the current text as plain text through the system chooser.
	 */
	public void shareNote() {
		String strContent = et_content.getText().toString();
		// In list mode the shared text includes the check markers.
		if (list_mode.equals("yes")) {
			strContent = getListModeViewText();
		}
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, strContent);
		startActivity(Intent.createChooser(shareIntent,
				getString(R.string.choose_email_client)));
	}

	@Override
	protected void onDestroy() {

		// Stores the last used size; initList uses it for the next new note. A screen closed in
		// onCreate never loaded a size (text_size 0) and leaves the stored one as it was.
		if (text_size != 0) {
			SharedPreferences preferences = this.getSharedPreferences(
					PREFERENCE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("text_size", text_size);
			editor.commit();
		}
		
		// The cursor is null only when onCreate never queried it, as in the stale-shortcut path.
		if (queryOneNote != null) {
			queryOneNote.close();
		}
		// Matches the registration in onCreate.
		unregisterReceiver(broadcast);
		super.onDestroy();
	}

	/**
	 * Writes the note to the provider when needed. A new non-empty note is inserted when it has no
	 * row and no shortcut, else updated. A stored note is updated only when mode, colour, size or
	 * non-empty text differ from the snapshot, which is then refreshed.
	 */
	private void saveNote() {
		String content = et_content.getText().toString();
		if (list_mode.equals("yes")) {
			content = getListModeViewText();
		}
		int color=bg_color;
		int size=text_size;
		// An empty new note is not stored at all.
		if (newNote) {
			if (!(content.length() <= 0) && content != null) {
				// The inner _id check repeats the outer one, so it always holds inside.
				if (_id == -1
						&& !hasShortCut) {
					if (_id == -1) {
						Uri uri = cr.insert(
								ConstantsUtil.CONTENT_URI,
								ConstantsUtil.getValues(content, cdate, ctime,
										alertTime, "" + bg_color, "" + text_size,
										list_mode, "" + mAppWidgetId,"no",String.valueOf(folderId)));
						_id = Integer.parseInt(uri.getPathSegments().get(1));
					}
				} else
				{
					// A new note that already has a row, such as after setting an alarm, is
					// updated instead.
					cr.update(
							ConstantsUtil.CONTENT_URI,
							ConstantsUtil
							.getValues(content, cdate, ctime,
									alertTime, "" + bg_color, ""
											+ text_size,list_mode,
											""+mAppWidgetId,"no",String.valueOf(folderId)), "_id=?",
							new String[] { "" + _id });

				}
			}
		} else if (!list_mode.equals(list_mode_db)||bg_color_db!=color||text_size_db!=size
				|| (!(content.equals(oldContent)) && !(content.length() <= 0) && content != null)) {
			cr.update(ConstantsUtil.CONTENT_URI,
					ConstantsUtil.getValues(content, cdate, ctime, alertTime,
							"" + bg_color, "" + text_size, list_mode, ""
									+ mAppWidgetId,"no",String.valueOf(folderId)), "_id=?",
					new String[] { "" + _id });
		}
			// Snapshot refresh, so a second save with no edits writes nothing.
			if (!(content.equals(oldContent)) && !(content.length() <= 0)
					&& content != null) {
				oldContent = content;
			}
			if(bg_color_db!=color)
			{
				bg_color_db=color;
			}
			if(text_size_db!=size)
			{
				text_size_db=size;
			}
			
	}

	/**
	 * Only for widget launches (isWidget 8) this saves the text, redraws the widget and closes, so
	 * leaving the editor any way still updates the widget; other launches only call through.
	 */
	@Override
	protected void onPause() {
		String content = et_content.getText().toString();
		if (list_mode.equals("yes")) {

			content = getListModeViewText();
		}
		

		// Same insert-or-update choice as saveNote for a new note, without the change check.
		if (isWidget == 8) {
			if (content.length() > 0 && content != null) {
				if (_id == -1 && !hasShortCut) {
					Uri uri = this.getContentResolver().insert(
							ConstantsUtil.CONTENT_URI,
							ConstantsUtil.getValues(content, cdate, ctime,
									alertTime, "" + bg_color, "" + text_size,
									list_mode, "" + mAppWidgetId,"no",String.valueOf(folderId)));
					_id = Integer.parseInt(uri.getPathSegments().get(1));

				} else
				{
					cr.update(
							ConstantsUtil.CONTENT_URI,
							ConstantsUtil.getValues(content, cdate, ctime,
									alertTime, "" + bg_color, "" + text_size,
									list_mode, "" + mAppWidgetId,"no",String.valueOf(folderId)), "_id=?",
							new String[] { "" + _id });
				}
			}
			{
				// The widget is redrawn with the current text and colour; RESULT_OK is set only
				// when there is text.
				if (mAppWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
					preferences = getSharedPreferences("widgetXml", Context.MODE_PRIVATE);
					widget_type = preferences.getInt(mAppWidgetId + "", 4);
					// The placeholder is only shown on the widget; it is never stored as the note.
					String shown = content;
					if (shown.equals("")) {
						shown = getString(R.string.widget_no_notes);
					}
					RemoteViews views = Util.createWidgetView(context,
							widget_type, bg_color, mAppWidgetId, _id,shown);

					AppWidgetManager appWidgetManager = AppWidgetManager
							.getInstance(this);
					appWidgetManager.updateAppWidget(mAppWidgetId, views);
					if (!content.equals("")) {
						Intent resultValue = new Intent();
						resultValue.putExtra(
								AppWidgetManager.EXTRA_APPWIDGET_ID,
								mAppWidgetId);
						setResult(RESULT_OK, resultValue);
					}
				}
				// Uses the shorter getValues form, which also stores widgetType for this row. Cleared
				// text keeps the stored text, as saveNote does.
				cr.update(ConstantsUtil.CONTENT_URI,ConstantsUtil.getValues(content.equals("") ? oldContent : content, cdate, ctime,
								alertTime, "" + bg_color, "" + text_size,""+ mAppWidgetId, ""+ widgetType),
						"_id=?", new String[] { "" + _id });

			}

			// Closes the screen on pause so a widget edit is not left open.
			this.finish();
		}
		super.onPause();

	}

	/**
	 * Saves through saveNote, then redraws the linked widget, if any, and sets RESULT_OK when the
	 * note has text.
	 */
	@Override
	public void onBackPressed() {
		// Text is read before saving so the widget shows exactly what was saved.
		String content = et_content.getText().toString();
		if (list_mode.equals("yes")) {

			content = getListModeViewText();
		}
		this.saveNote();
		if (mAppWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			preferences = getSharedPreferences("widgetXml", Context.MODE_PRIVATE);
			widget_type = preferences.getInt(mAppWidgetId + "", 4);
			// An empty note shows the placeholder string on the widget and keeps the cancelled
			// result.
			if (content.equals("")) {
				content = getString(R.string.widget_no_notes);
			} else {
				Intent resultValue = new Intent();
				resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
						mAppWidgetId);
				setResult(RESULT_OK, resultValue);
			}
			RemoteViews views = Util.createWidgetView(context,widget_type, bg_color, mAppWidgetId, _id,content);

			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(this);
			appWidgetManager.updateAppWidget(mAppWidgetId, views);
		}
		super.onBackPressed();
	}

	/**
	 * Fires on the "ALARM_IS_PLAY" broadcast: saves the open note and closes the screen.
	 */
	private BroadcastReceiver broadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			NoteActivity.this.saveNote();
			NoteActivity.this.finish();
		}
	};

	/**
	 * Registers the alarm receiver again each time the screen resumes.
	 */
	@Override
	protected void onResume() {
		registerReceiver(broadcast, new IntentFilter(
				"ALARM_IS_PLAY"));
		super.onResume();
	}

	/**
	 * Returns the index of the row whose EditText has focus, or -1 if none does.
	 */
	private int getFocusIndex(View v) {
		int index = -1;
		int j = ((ViewGroup) v).getChildCount();

		for (int i = 0; i < j; i++) {
			View view = ((ViewGroup) v).getChildAt(i);
			if (view.findViewById(R.id.et_edit_text).isFocused()) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Handles Enter and backspace for list rows on key-up only. It returns false, so the key is
	 * still handled normally, which is why the newline Enter types has to be stripped afterwards.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		// The row is inflated on each key-up but only added for Enter in list mode.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			View localView = LayoutInflater.from(this).inflate(
					R.layout.list_mode, null);
			EditText localNoteEditText = (EditText) localView
					.findViewById(R.id.et_edit_text);
			CheckBox cb = (CheckBox) localView.findViewById(R.id.cb_edit_item);
			switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
			if (list_mode.equals("yes")) {
				// The new row goes just below the focused row; an index of -1 puts it first.
				linearlayout_et.addView(localView,
						getFocusIndex(linearlayout_et) + 1);
				Log.e("focus", "changekey");
				int j = linearlayout_et.getChildCount();
				cb.setOnCheckedChangeListener(this);
				localNoteEditText.setFocusable(true);
				localNoteEditText.requestFocus();
				localNoteEditText.setSelection(0);
				localNoteEditText.setOnKeyListener(this);
				localNoteEditText.setOnFocusChangeListener(this);
				// Removes the newline that Enter typed into any row, keeping each row to one line.
				for (int i = 0; i < j; i++) {
					view = linearlayout_et.getChildAt(i);
					et = (EditText) view.findViewById(R.id.et_edit_text);
					String ss = et.getText().toString().replace("\n", "");
					et.setText(ss);
				}
			setListModeSize(text_size);
			}
			break;
			// Backspace on an empty row removes that row, unless it is the only row left. Focus
			// then moves to the row above. When row 0 is removed, index is set to 1, so index-1
			// points at the new first row.
			case KeyEvent.KEYCODE_DEL:
			// Plain mode ignores backspace here and leaves it to the EditText.
			if(list_mode.equals("yes"))
			{
				int index=getFocusIndex(linearlayout_et);
				view = linearlayout_et.getChildAt(index);
				et= (EditText) view.findViewById(R.id.et_edit_text);
				String s=et.getText().toString();
				if(linearlayout_et.getChildCount()!=1&&s.equals(""))
				{
					linearlayout_et.removeViewAt(index);
					if(index==0)
					{
						index=1;
					}
					linearlayout_et.getChildAt(index-1).findViewById(R.id.et_edit_text).requestFocus();
					linearlayout_et.getChildAt(index-1).findViewById(R.id.et_edit_text).setFocusable(true);
				}
			}
			}
			
		}
		return false;
	}

	/**
	 * Set only on rows added by Enter. Strips newlines from every row and shows the checkbox of
	 * the focused row.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Log.e("focus", "change");
		int j = linearlayout_et.getChildCount();
		for (int i = 0; i < j; i++) {
			View view = linearlayout_et.getChildAt(i);
			EditText et = (EditText) view.findViewById(R.id.et_edit_text);
			CheckBox cb = (CheckBox) view.findViewById(R.id.cb_edit_item);
			String ss = et.getText().toString().replace("\n", "");
			et.setText(ss);
			// Empty rows without focus hide their checkbox, so only the row being typed in shows
			// one when empty.
			if (ss.equals("") && !et.isFocused()) {
				cb.setVisibility(View.INVISIBLE);
			}
			if (et.isFocused()) {
				cb.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Rescans every row, not only the toggled one, and sets or clears the strike-through to match
	 * its checkbox.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int j = linearlayout_et.getChildCount();
		for (int i = 0; i < j; i++) {
			View view = linearlayout_et.getChildAt(i);
			EditText et = (EditText) view.findViewById(R.id.et_edit_text);
			CheckBox cb = (CheckBox) view.findViewById(R.id.cb_edit_item);
			// setFlags replaces all paint flags, anti-aliasing included, so anti-aliasing is
			// turned on again right after.
			if (cb.isChecked()) {
				et.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // strike through checked items
				et.getPaint().setAntiAlias(true);
				// Moves the cursor to the start and then to the end of the text.
				et.setSelection(0);
				et.setSelection(et.getText().length());
			} else {
				et.getPaint().setFlags(0);
				et.getPaint().setAntiAlias(true);
				et.setSelection(0);
				et.setSelection(et.getText().length());
			}
		}
	}

}
