/*
 * Robolectric tests of RootEditActivity opened from the main menu's Edit. Tapping rows toggles
 * their checkboxes, delete and move are enabled only while something is checked, select all flips
 * its own label, and move picks a target from SelectDialog's static list. startEdit stores the
 * activity and its list in fields, so it must run before button() or checked().
 */
package com.dravefen.notes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.dravefen.alarm.Alarms;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Batch edit, from the main menu's Edit at the root and inside a folder. */
@RunWith(RobolectricTestRunner.class)
public class BatchEditTest {

	private RootEditActivity edit;
	private ListView list;

	private void startEdit(MainActivity main) {
		Host.choose(main, R.string.Menu_edit);
		edit = Host.follow(main, RootEditActivity.class).get();
		list = (ListView) edit.findViewById(R.id.listview);
	}

	private Button button(int id) {
		return (Button) edit.findViewById(id);
	}

	private boolean checked(int position) {
		// Asks the adapter for a fresh row view, so the checkbox shows the adapter's state, not a
		// recycled view's.
		return ((CheckBox) list.getAdapter().getView(position, null, list)
				.findViewById(R.id.cb_right)).isChecked();
	}

	@Test
	public void checkedRootNotesAreDeletedWithTheirAlarmsAfterConfirming() {
		Host.row("oldest", "26-01-01", "08:00:00", 0, 1, "no", "-1");
		// Alarm time 1 marks this note as reminded; the real alarm set below must be cancelled by
		// the delete.
		int reminded = Host.row("middle", "26-02-01", "08:00:00", 1L, 2, "no", "-1");
		Host.row("newest", "26-03-01", "08:00:00", 0, 3, "no", "-1");
		Host.note("in a folder", 1, "" + Host.folder("Work"));
		Alarms.enableAlert(RuntimeEnvironment.getApplication(), reminded, System.currentTimeMillis() + 60000);
		startEdit(Host.launch().get());
		// Root notes only, newest date first; the note inside Work is left out.
		assertArrayEquals(new String[] { "newest", "middle", "oldest" }, Host.rows(list, R.id.tv_left));
		assertFalse(button(R.id.btndelete).isEnabled());

		List<Cursor> recounts = Host.cursors("isfolder = 'no' and parentfile = '-1'");
		Host.tap(list, 0);
		assertTrue(checked(0));
		assertTrue(button(R.id.btndelete).isEnabled());
		assertTrue(button(R.id.btnmove).isEnabled());
		Host.tap(list, 0);
		assertFalse(button(R.id.btndelete).isEnabled());
		assertEquals(0, Host.open(recounts));

		button(R.id.btnallselect).performClick();
		// While every row is checked, the button offers to clear the selection.
		assertEquals(edit.getString(R.string.select_all_not), button(R.id.btnallselect).getText().toString());
		assertTrue(checked(0) && checked(1) && checked(2));
		button(R.id.btnallselect).performClick();
		assertEquals(edit.getString(R.string.select_all), button(R.id.btnallselect).getText().toString());
		assertFalse(checked(0) || checked(1) || checked(2));
		assertFalse(button(R.id.btndelete).isEnabled());

		Host.tap(list, 0);
		// Rows 0 and 1 are newest and middle, so only oldest and the folder's note remain, and the
		// middle note's alarm is gone.
		Host.tap(list, 1);
		button(R.id.btndelete).performClick();
		Host.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(edit.isFinishing());
		assertArrayEquals(new String[] { "oldest", "in a folder" }, Host.column("content", "isfolder='no'"));
		assertNull(shadowOf((AlarmManager) edit.getSystemService(AlarmManager.class))
				.getNextScheduledAlarm());
	}

	@Test
	public void checkedNotesMoveIntoAFolderAndOutOfIt() {
		int home = Host.row("Home", "26-01-01", "08:00:00", 0, 1, "yes", "no");
		int work = Host.row("Work", "26-02-01", "08:00:00", 0, 1, "yes", "no");
		Host.note("report", 1, "" + work);
		Host.note("at the root", 1, "-1");
		MainActivity main = Host.launch().get();
		startEdit(main);
		Host.tap(list, 0);
		button(R.id.btnmove).performClick();
		assertEquals(edit.getString(R.string.choice_folder), SelectDialog.dialogTv.getText().toString());
		// Two folders to choose from; the tap on row 1 moves the checked root note into Home.
		assertEquals(2, SelectDialog.list.getAdapter().getCount());
		assertEquals("Home", SelectDialog.list.getAdapter().getItem(1));
		Host.tap(SelectDialog.list, 1);
		assertTrue(edit.isFinishing());
		assertArrayEquals(new String[] { "" + home }, Host.column("parentfile", "content='at the root'"));

		// Row 0 opens the Work folder, so the next edit lists only its note.
		Host.tap((ListView) main.findViewById(R.id.listview), 0);
		startEdit(main);
		assertArrayEquals(new String[] { "report" }, Host.rows(list, R.id.tv_left));
		button(R.id.btnallselect).performClick();
		button(R.id.btnmove).performClick();
		assertEquals("Home", SelectDialog.list.getAdapter().getItem(0));
		// Inside a folder the dialog lists Home, then the out_folder entry, which sets parentfile
		// back to -1.
		assertEquals(edit.getString(R.string.out_folder), SelectDialog.list.getAdapter().getItem(1));
		Host.tap(SelectDialog.list, 1);
		assertArrayEquals(new String[] { "-1" }, Host.column("parentfile", "content='report'"));
	}

	@Test
	public void moveWithNoFolderToMoveToShowsItsToast() {
		Host.note("lonely", 1, "-1");
		startEdit(Host.launch().get());
		Host.tap(list, 0);
		button(R.id.btnmove).performClick();
		// With no folder to move into, a toast shows and the edit screen stays open.
		assertEquals(edit.getString(R.string.folder_not_exist), ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		// Shown directly, the dialog's list is empty as well.
		new SelectDialog(edit).show();
		assertEquals(0, SelectDialog.list.getAdapter().getCount());
	}
}
