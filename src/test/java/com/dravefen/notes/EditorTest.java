/*
 * Robolectric tests that drive NoteActivity as a user does. New notes come from the main list's
 * button, existing ones from tapping rows, by id or through a desktop shortcut. Each test then
 * checks the table through Host.column, the views, toasts, started intents or the AlarmManager
 * shadow. Saving happens on back, on setting a reminder and on sending to the desktop, and
 * AlarmFiresTest reuses the public static newNote and setAlert to open an editor and schedule an
 * alarm the same way.
 */
package com.dravefen.notes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dravefen.alarm.Alarms;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The note editor, opened from the main list as a user opens it. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Launches the main list, presses its new-note button and returns a controller for the
	 * NoteActivity it started.
	 */
	public static ActivityController<NoteActivity> newNote() {
		MainActivity main = Host.launch().get();
		main.findViewById(R.id.new_note).performClick();
		return Host.follow(main, NoteActivity.class);
	}

	static ActivityController<NoteActivity> open(int id) {
		// Opens a stored note by id without going through the main list; setup takes it up to
		// resumed.
		return Robolectric.buildActivity(NoteActivity.class, new Intent().putExtra("_id", id)).setup();
	}

	static EditText text(NoteActivity editor) {
		return (EditText) editor.findViewById(R.id.et_content);
	}

	static int background(NoteActivity editor, int id) {
		// Returns the resource id the view's background drawable was created from, so tests
		// compare ids rather than drawables.
		return shadowOf(editor.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void newNoteIsSavedOnBackAndAnEmptyOneIsNot() {
		ActivityController<NoteActivity> editor = newNote();
		text(editor.get()).setText("buy milk");
		Host.back(editor);
		assertArrayEquals(new String[] { "buy milk" }, Host.column("content", null));
		// A note made at the root gets parentfile -1.
		assertArrayEquals(new String[] { "-1" }, Host.column("parentfile", null));

		// A new note left empty is not stored, so the count stays at one.
		Host.back(newNote());
		assertEquals(1, Host.column("content", null).length);
	}

	@Test
	public void tappedNoteInAFolderOpensAndOnlyAChangeIsWritten() {
		int folder = Host.folder("Work");
		Host.row("old text", "26-03-05", "09:15:00", 0, 2, "no", "" + folder);
		MainActivity main = Host.launch().get();
		ListView list = (ListView) main.findViewById(R.id.listview);
		Host.tap(list, 0);
		// The first tap enters the Work folder, the second opens its only note.
		Host.tap(list, 0);
		ActivityController<NoteActivity> editor = Host.follow(main, NoteActivity.class);
		assertEquals("old text", text(editor.get()).getText().toString());
		// Colour 2 from the row shows as the blue editor background.
		assertEquals(R.drawable.edit_blue, background(editor.get(), R.id.scroll_bg));
		// The size value Host.row stores shows as text size 20; size 1 gives 15, as the font test
		// below shows.
		assertEquals(20f, text(editor.get()).getTextSize(), 0f);
		Host.back(editor);
		// Backing out without a change keeps the old date.
		assertEquals("26-03-05", Host.column("cdate", "isfolder='no'")[0]);

		Host.tap(list, 0);
		editor = Host.follow(main, NoteActivity.class);
		text(editor.get()).setText("new text");
		Host.back(editor);
		assertArrayEquals(new String[] { "new text" }, Host.column("content", "isfolder='no'"));
		// An edit restamps the date and keeps the note in its folder.
		assertFalse("26-03-05".equals(Host.column("cdate", "isfolder='no'")[0]));
		assertEquals("" + folder, Host.column("parentfile", "isfolder='no'")[0]);
	}

	@Test
	public void paletteChipColoursTheEditorAndTheListRow() {
		ActivityController<NoteActivity> editor = newNote();
		View palette = editor.get().findViewById(R.id.note_bg_color_selector);
		editor.get().findViewById(R.id.bg_btn_set_color).performClick();
		assertEquals(View.VISIBLE, palette.getVisibility());
		editor.get().findViewById(R.id.iv_bg_green).performClick();
		assertEquals(View.INVISIBLE, palette.getVisibility());
		assertEquals(R.drawable.edit_green, background(editor.get(), R.id.scroll_bg));
		assertEquals(R.drawable.edit_title_green, background(editor.get(), R.id.title));
		text(editor.get()).setText("green note");
		Host.back(editor);
		// The green chip is stored as colour 4, in the column named gbcolor.
		assertArrayEquals(new String[] { "4" }, Host.column("gbcolor", null));

		ListView list = (ListView) Host.launch().get().findViewById(R.id.listview);
		// Colour 4 in a one-row list uses the green single-row background.
		assertEquals(R.drawable.list_green_single,
				MainListTest.background(list.getAdapter().getView(0, null, list)));
	}

	@Test
	public void fontSizeIsStoredWithTheNoteAndUsedForTheNextNewNote() {
		ActivityController<NoteActivity> editor = newNote();
		Host.choose(editor.get(), R.string.menu_font_size);
		View sizes = editor.get().findViewById(R.id.font_size_selector);
		assertEquals(View.VISIBLE, sizes.getVisibility());
		editor.get().findViewById(R.id.ll_font_small).performClick();
		assertEquals(View.INVISIBLE, sizes.getVisibility());
		// Small stores size 1 and shows text at 15.
		assertEquals(15f, text(editor.get()).getTextSize(), 0f);
		text(editor.get()).setText("small note");
		Host.back(editor);
		assertArrayEquals(new String[] { "1" }, Host.column("size", null));

		// A new note starts at the last size used.
		assertEquals(15f, text(newNote().get()).getTextSize(), 0f);
	}

	@Test
	public void checklistRowsKeysCheckMarksAndReopen() {
		ActivityController<NoteActivity> editor = newNote();
		text(editor.get()).setText("milk\neggs");
		Host.choose(editor.get(), R.string.menu_list_mode);
		LinearLayout rows = (LinearLayout) editor.get().findViewById(R.id.linearlayout_et);
		// List mode splits the text into one row per line.
		assertEquals(2, rows.getChildCount());

		EditText milk = (EditText) rows.getChildAt(0).findViewById(R.id.et_edit_text);
		milk.requestFocus();
		// Enter adds an empty row after milk, focuses it and leaves milk's text as it was.
		key(milk, KeyEvent.KEYCODE_ENTER);
		assertEquals(3, rows.getChildCount());
		EditText added = (EditText) rows.getChildAt(1).findViewById(R.id.et_edit_text);
		assertTrue(added.isFocused());
		assertEquals("milk", milk.getText().toString());
		// Delete in an empty row removes it and moves focus back to the row above.
		key(added, KeyEvent.KEYCODE_DEL);
		assertEquals(2, rows.getChildCount());
		assertTrue(milk.isFocused());

		rows.getChildAt(1).findViewById(R.id.cb_edit_item).performClick();
		EditText eggs = (EditText) rows.getChildAt(1).findViewById(R.id.et_edit_text);
		// Checking a row strikes through only its own text.
		assertTrue((eggs.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals(0, milk.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
		Host.back(editor);
		// Saved as one line per row, □ for unchecked and √ for checked, each ending with a
		// newline, with listMode set to yes.
		assertArrayEquals(new String[] { "□milk\n√eggs\n" }, Host.column("content", null));
		assertArrayEquals(new String[] { "yes" }, Host.column("listMode", null));

		editor = open(Integer.parseInt(Host.column("_id", null)[0]));
		rows = (LinearLayout) editor.get().findViewById(R.id.linearlayout_et);
		assertEquals(2, rows.getChildCount());
		assertFalse(((CheckBox) rows.getChildAt(0).findViewById(R.id.cb_edit_item)).isChecked());
		// Reopening rebuilds the rows and their checks from those marks.
		assertTrue(((CheckBox) rows.getChildAt(1).findViewById(R.id.cb_edit_item)).isChecked());
		Host.choose(editor.get(), R.string.menu_normal_mode);
		// Normal mode shows the marked text as stored.
		assertEquals("□milk\n√eggs\n", text(editor.get()).getText().toString());
	}

	static void key(View view, int code) {
		// Down then up, like a real key press, so a handler acting on either edge runs.
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	@Test
	public void shareSendsTheTextThroughAChooser() {
		ActivityController<NoteActivity> editor = newNote();
		text(editor.get()).setText("share me");
		Host.choose(editor.get(), R.string.menu_share);
		Intent chooser = shadowOf(editor.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps a plain-text ACTION_SEND carrying the note's text.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("share me", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void deleteAsksThenRemovesTheRowAndItsAlarm() {
		int id = Host.note("to delete", 1, "-1");
		// An alarm an hour ahead, which the delete must cancel.
		Alarms.enableAlert(app, id, System.currentTimeMillis() + 3600000);
		ActivityController<NoteActivity> editor = open(id);
		Host.choose(editor.get(), R.string.menu_delete);
		Host.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, Host.column("content", null).length);
		assertTrue(editor.get().isFinishing());
		assertNull(alarms().getNextScheduledAlarm());
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
	}

	@Test
	public void sendToDesktopInstallsAShortcutThatReopensTheNote() {
		ActivityController<NoteActivity> editor = newNote();
		Host.choose(editor.get(), R.string.menu_send_to_desktop);
		// An empty note gives a toast instead of a shortcut.
		assertEquals(app.getString(R.string.shotcut_no_string), ShadowToast.getTextOfLatestToast());

		text(editor.get()).setText("on the desktop");
		Host.choose(editor.get(), R.string.menu_send_to_desktop);
		// Sending to the desktop saves the note first.
		assertArrayEquals(new String[] { "on the desktop" }, Host.column("content", null));
		Intent install = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
		assertEquals("on the desktop", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		// The shortcut intent must resolve to an activity.
		assertNotNull(app.getPackageManager().resolveActivity(shortcut, 0));
		NoteActivity reopened = Robolectric.buildActivity(NoteActivity.class, shortcut).setup().get();
		assertEquals("on the desktop", text(reopened).getText().toString());

		// With every row deleted, the shortcut points at a note that no longer exists.
		app.getContentResolver().delete(com.dravefen.provider.ConstantsUtil.CONTENT_URIS, null, null);
		// Only create is run, since the activity is expected to finish there, start the main list
		// and show shortcut_no_note.
		ActivityController<NoteActivity> closed = Robolectric.buildActivity(NoteActivity.class, shortcut).create();
		NoteActivity gone = closed.get();
		assertTrue(gone.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(gone).getNextStartedActivity().getComponent().getClassName());
		assertEquals(app.getString(R.string.shortcut_no_note), ShadowToast.getTextOfLatestToast());
		closed.destroy();
		// No size was chosen in this test, so a new note opens at the default 20.
		assertEquals(20f, text(newNote().get()).getTextSize(), 0f);
	}

	/** Sets the alert dialog's date to days from today and its time, then taps set. */
	public static void setAlert(NoteActivity editor, int days, int hour, int minute) {
		Host.choose(editor, R.string.menu_alert);
		android.app.AlertDialog alert = Host.dialog();
		alert.findViewById(R.id.go_DatePicker).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar day = Calendar.getInstance();
		// days may be negative, which puts the date in the past.
		day.add(Calendar.DAY_OF_MONTH, days);
		date.getDatePicker().updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
				day.get(Calendar.DAY_OF_MONTH));
		// Confirms the date picker first; the time is then set on the alert dialog's own
		// TimePicker before its set button is pressed.
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TimePicker time = (TimePicker) alert.findViewById(R.id.timePicker);
		time.setHour(hour);
		time.setMinute(minute);
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles so work queued by the set button runs before the caller asserts.
		Host.idle();
	}

	@Test
	public void reminderSetsAnAlarmAtTheChosenMinuteAndClearAlertRemovesIt() {
		ActivityController<NoteActivity> editor = newNote();
		setAlert(editor.get(), 2, 10, 30);
		// An empty note cannot take a reminder.
		assertEquals(app.getString(R.string.no_set_time), ShadowToast.getTextOfLatestToast());
		text(editor.get()).setText("call mum");
		setAlert(editor.get(), -1, 10, 30);
		// A past date is refused with a toast and schedules nothing.
		assertEquals(app.getString(R.string.now_tiem_no_set), ShadowToast.getTextOfLatestToast());
		assertNull(alarms().getNextScheduledAlarm());

		setAlert(editor.get(), 2, 10, 30);
		Calendar at = Calendar.getInstance();
		at.add(Calendar.DAY_OF_MONTH, 2);
		at.set(Calendar.HOUR_OF_DAY, 10);
		at.set(Calendar.MINUTE, 30);
		at.set(Calendar.SECOND, 0);
		// The alarm fires on the chosen minute, with seconds and milliseconds at zero.
		at.set(Calendar.MILLISECOND, 0);
		int id = Integer.parseInt(Host.column("_id", null)[0]);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(at.getTimeInMillis(), alarm.getTriggerAtMs());
		// The scheduled intent carries the id of the note, which setting the alert saved.
		assertEquals(id, shadowOf(alarm.operation).getSavedIntent().getIntExtra("_id", -1));
		// atime holds the trigger time in milliseconds.
		assertArrayEquals(new String[] { "" + at.getTimeInMillis() }, Host.column("atime", null));
		// Whole days left, rounded down: a reminder two days ahead at 10:30, set when it is 11:00,
		// is 47.5 hours or 171,000,000 ms away, and dividing by 86,400,000 gives 1.
		long days = (at.getTimeInMillis() - System.currentTimeMillis()) / (24 * 3600 * 1000);
		assertEquals(days + app.getString(R.string.after_day_tips),
				((TextView) editor.get().findViewById(R.id.tv_note_alarm_time)).getText().toString());

		Host.choose(editor.get(), R.string.menu_alert);
		// Reopening the dialog shows the saved time.
		TimePicker shown = (TimePicker) Host.dialog().findViewById(R.id.timePicker);
		assertEquals(10, shown.getHour());
		assertEquals(30, shown.getMinute());
		Host.press(DialogInterface.BUTTON_NEGATIVE);

		Host.choose(editor.get(), R.string.menu_clean_alert);
		Host.press(DialogInterface.BUTTON_POSITIVE);
		// Clearing resets atime to 0 and cancels the alarm.
		assertArrayEquals(new String[] { "0" }, Host.column("atime", null));
		assertNull(alarms().getNextScheduledAlarm());
	}

	@Test
	public void reminderOnAChecklistTypedInListModeStoresTheNote() {
		ActivityController<NoteActivity> editor = newNote();
		Host.choose(editor.get(), R.string.menu_list_mode);
		LinearLayout rows = (LinearLayout) editor.get().findViewById(R.id.linearlayout_et);
		((EditText) rows.getChildAt(0).findViewById(R.id.et_edit_text)).setText("eggs");
		// Setting the reminder in list mode saves the rows as checklist text.
		setAlert(editor.get(), 1, 9, 30);
		assertArrayEquals(new String[] { "□eggs\n" }, Host.column("content", null));
		assertNotNull(alarms().getNextScheduledAlarm());
	}
}
