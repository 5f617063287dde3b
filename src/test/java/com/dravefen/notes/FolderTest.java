/*
 * Drives the main screen's folder features under Robolectric, the way a user would. Each test
 * first seeds rows through Host, then calls start() to launch MainActivity. It then taps menus,
 * dialogs and list rows, and checks both the provider's stored rows and the texts the list shows.
 * The fields main and list belong to one test instance and are filled only by start(), so touch()
 * and the list checks need start() to have run first. The drag test calls start() a second time
 * after seeding another note, so it works on a freshly launched screen.
 */
package com.dravefen.notes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravefen.alarm.Alarms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Folders on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class FolderTest {

	/**
	 * Set by start(); calling start() again replaces it with a newly launched activity.
	 */
	private MainActivity main;
	/**
	 * The main list of the activity in main; touch() sends its events to this view.
	 */
	private ListView list;

	private void start() {
		main = Host.launch().get();
		list = (ListView) main.findViewById(R.id.listview);
	}

	/**
	 * Types into the latest dialog's folder-name field and taps OK. The dialog is looked up again
	 * on each call, so repeated calls act on the same dialog while it stays the latest one. It is
	 * returned so the caller can check whether it stayed open.
	 */
	private static AlertDialog nameDialog(String name) {
		AlertDialog dialog = Host.dialog();
		((EditText) dialog.findViewById(R.id.et_dialog_new_folder)).setText(name);
		Host.press(DialogInterface.BUTTON_POSITIVE);
		return dialog;
	}

	/**
	 * A dialog counts as open while its decor view is attached to a window; after a successful OK
	 * the view detaches and this returns false.
	 */
	private static boolean open(AlertDialog dialog) {
		return dialog.getWindow().getDecorView().isAttachedToWindow();
	}

	@Test
	public void newFolderIsListedFirstAndAnEmptyNameInsertsNothing() {
		Host.note("a note", 1, "-1");
		start();
		Host.choose(main, R.string.new_floder);
		// An empty name is accepted by the dialog but must insert no folder row.
		nameDialog("");
		// No row with isfolder='yes' exists, so the result has no entries.
		assertEquals(0, Host.column("content", "isfolder='yes'").length);

		Host.choose(main, R.string.new_floder);
		nameDialog("Trips");
		// The folder label is its name plus its note count in brackets, here 0. The folder is
		// listed above the root note.
		assertArrayEquals(new String[] { "Trips(0)", "a note" }, Host.rows(list, R.id.tv_left));
	}

	@Test
	public void openFolderListsItsNotesFilesANewNoteThereAndBackReturns() {
		// The folder's id, as a string, becomes the parentfile of the notes stored inside it; "-1"
		// puts a note at the root.
		int folder = Host.folder("Work");
		Host.note("report", 3, "" + folder);
		Host.note("at the root", 1, "-1");
		start();
		// Folders come first in the list, so row 0 is Work. Tapping it shows the title bar with
		// the folder name and lists only that folder's notes.
		Host.tap(list, 0);
		TextView title = (TextView) main.findViewById(R.id.tv_title_bar);
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals("Work", title.getText().toString());
		assertArrayEquals(new String[] { "report" }, Host.rows(list, R.id.tv_left));

		main.findViewById(R.id.new_note).performClick();
		ActivityController<NoteActivity> editor = Host.follow(main, NoteActivity.class);
		((TextView) editor.get().findViewById(R.id.et_content)).setText("agenda");
		Host.back(editor);
		// A note created from inside the folder is stored under that folder once Back saves it.
		assertArrayEquals(new String[] { "" + folder }, Host.column("parentfile", "content='agenda'"));

		main.onBackPressed();
		assertEquals(View.GONE, title.getVisibility());
		// Back returns to the root, and the count is now 2: report plus agenda.
		assertArrayEquals(new String[] { "Work(2)", "at the root" }, Host.rows(list, R.id.tv_left));

		Host.longPress(list, 0);
		// Item 0 of the long-press dialog opens the folder, giving the same result as a tap.
		Host.tap(SelectDialog.list, 0);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Work", title.getText().toString());
	}

	@Test
	public void renameStoresTheNameAndRefusesAnEmptyOrUnchangedOne() {
		Host.folder("Work");
		start();
		Host.longPress(list, 0);
		// Item 2 of the long-press dialog is rename.
		Host.tap(SelectDialog.list, 2);
		AlertDialog dialog = nameDialog("");
		assertEquals(main.getString(R.string.fail_change_folder_name_empty),
				ShadowToast.getTextOfLatestToast());
		// An empty name shows its own toast and leaves the dialog open.
		assertTrue(open(dialog));
		nameDialog("Work");
		assertEquals(main.getString(R.string.fail_change_folder_name),
				ShadowToast.getTextOfLatestToast());
		// Keeping the unchanged name is refused in the same way, with a different toast.
		assertTrue(open(dialog));
		nameDialog("Office");
		assertFalse(open(dialog));
		// With a null selection every row is returned; only the renamed folder exists.
		assertArrayEquals(new String[] { "Office" }, Host.column("content", null));
		assertArrayEquals(new String[] { "Office(0)" }, Host.rows(list, R.id.tv_left));
	}

	@Test
	public void deleteFolderFromItsMenuOrFromInsideRemovesItAndItsNotesWithTheirAlarms() {
		// The folder is stored with fixed values, and its isfolder and parentfile match what
		// Host.folder writes. Work must be row 0, because deleting row 0 leaves Home and its note.
		int work = Host.row("Work", "26-12-01", "10:00:00", 0, 1, "yes", "no");
		// Schedules an alarm for the note inside Work, 3600000 ms (one hour) ahead. The later
		// check proves that deleting the folder also cancels its notes' alarms.
		Alarms.enableAlert(RuntimeEnvironment.getApplication(), Host.note("report", 1, "" + work),
				System.currentTimeMillis() + 3600000);
		int home = Host.row("Home", "26-12-01", "09:00:00", 0, 1, "yes", "no");
		Host.note("rent", 1, "" + home);
		Host.note("at the root", 1, "-1");
		start();
		Host.longPress(list, 0);
		// Item 1 of the long-press dialog is delete; the positive button confirms it.
		Host.tap(SelectDialog.list, 1);
		Host.press(DialogInterface.BUTTON_POSITIVE);
		// Work and its note are gone; the remaining rows come back in id order.
		assertArrayEquals(new String[] { "Home", "rent", "at the root" }, Host.column("content", null));
		assertNull(shadowOf((AlarmManager) main.getSystemService(AlarmManager.class)).getNextScheduledAlarm());

		Host.tap(list, 0);
		// Deleting from inside a folder uses the options menu instead of the long-press dialog.
		Host.choose(main, R.string.menu_delete);
		Host.press(DialogInterface.BUTTON_POSITIVE);
		assertArrayEquals(new String[] { "at the root" }, Host.column("content", null));
		// After that delete the screen is back at the root, with the title bar hidden.
		assertEquals(View.GONE, main.findViewById(R.id.tv_title_bar).getVisibility());
		assertArrayEquals(new String[] { "at the root" }, Host.rows(list, R.id.tv_left));
	}

	/**
	 * Builds one MotionEvent at x=40 and the given y, with the same down and event time, and
	 * dispatches it to the list. It then recycles the event and idles the main looper, so work
	 * posted by the handlers runs before the caller's checks.
	 */
	private void touch(int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, 40, y, 0);
		list.dispatchTouchEvent(event);
		event.recycle();
		Host.idle();
	}

	/**
	 * Returns the first MyFloatView among the views Robolectric's window manager has added, or
	 * null if none is attached. Null therefore means the drag view has been removed.
	 */
	private View floating() {
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.WINDOW_SERVICE);
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			if (view instanceof MyFloatView) {
				return view;
			}
		}
		return null;
	}

	@Test
	public void draggedNoteDropsIntoAFolderOrBackToTheRoot() {
		int folder = Host.folder("Work");
		Host.note("dragged note", 2, "-1");
		start();
		View folderRow = list.getChildAt(0);
		// The vertical middle of the folder row, in list coordinates, where the drop is aimed.
		float onFolder = folderRow.getTop() + folderRow.getHeight() / 2f;

		// The long press is preceded by a down event, as a real finger's would be.
		touch(MotionEvent.ACTION_DOWN, 200);
		Host.longPress(list, 1);
		MyFloatView floating = (MyFloatView) floating();
		assertEquals("dragged note",
				((TextView) floating.getChildAt(0)).getText().toString());
		// While the note floats, its parentfile is "-2" and the root list shows only the folder.
		assertArrayEquals(new String[] { "-2" }, Host.column("parentfile", "isfolder='no'"));
		assertArrayEquals(new String[] { "Work(0)" }, Host.rows(list, R.id.tv_left));
		touch(MotionEvent.ACTION_MOVE, 150);
		// The float window follows the finger: a move to y=150 puts it at 150 − 80 = 70 in the
		// application's shared layout params.
		assertEquals(150 - 80, ((MyApplication) main.getApplication()).getMywmParams().y);
		// Releasing over the folder row removes the float view and stores the folder's id as the
		// note's parentfile.
		touch(MotionEvent.ACTION_UP, onFolder);
		assertEquals(null, floating());
		assertArrayEquals(new String[] { "" + folder }, Host.column("parentfile", "isfolder='no'"));

		Host.note("second note", 4, "-1");
		start();
		touch(MotionEvent.ACTION_DOWN, 200);
		Host.longPress(list, 1);
		// y=2000 lies below every row, so the note drops back to the root and its parentfile
		// returns to "-1".
		touch(MotionEvent.ACTION_UP, 2000);
		assertArrayEquals(new String[] { "" + folder, "-1" },
				Host.column("parentfile", "isfolder='no'"));
	}

	@Test
	public void longPressOnANoteWithNoFolderDoesNothing() {
		Host.note("alone", 1, "-1");
		start();
		// With no folder on screen, a long press starts no drag and the note keeps "-1".
		Host.longPress(list, 0);
		assertEquals(null, floating());
		assertArrayEquals(new String[] { "-1" }, Host.column("parentfile", null));
	}
}
