/*
 * Checks how the main list, opened from the launcher, shows seeded rows: folders first, then root
 * notes ordered newest first. For each row it reads the label and date texts, the resource its
 * background was created from, and the alarm marker. Host.cursors records the provider's cursors
 * for the count queries, so the test can also check that the launch closes all of them.
 */
package com.dravefen.notes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravefen.provider.ConstantsUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The main list, started from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MainListTest {

	@Test
	public void showsFoldersThenRootNotesNewestFirstInTheirColours() {
		int folder = Host.folder("Work");
		Host.note("in the folder", 1, "" + folder);
		Calendar yearAgo = Calendar.getInstance();
		yearAgo.add(Calendar.YEAR, -1);
		// cdate is written as yy-MM-dd, the same pattern as "26-03-05" in the French test. This
		// note is a year old, so it shows a month and day instead of a time.
		Host.row("old blue note\nsecond line", new SimpleDateFormat("yy-MM-dd").format(yearAgo.getTime()),
				"09:15:00", 0, 2, "no", "-1");
		// A nonzero atime (1) makes the alarm marker visible; the older note has atime 0 and keeps
		// it invisible.
		Host.row("today's red note", ConstantsUtil.getDate(), "08:30:00", 1L, 5, "no", "-1");

		// From here on, each cursor for a selection starting "parentfile=?" or "isfolder=?" is
		// kept, and all of them must be closed after launch.
		List<Cursor> counts = Host.cursors("parentfile=?", "isfolder=?");
		MainActivity main = Host.launch().get();
		ListView list = (ListView) main.findViewById(R.id.listview);
		assertEquals(3, list.getAdapter().getCount());

		View row = list.getAdapter().getView(0, null, list);
		// The folder holds one note, hence "(1)".
		assertEquals("Work(1)", text(row, R.id.tv_left));
		assertEquals(R.drawable.list_folder, background(row));

		row = list.getAdapter().getView(1, null, list);
		assertEquals("today's red note", text(row, R.id.tv_left));
		// A note from today shows its time without seconds: "08:30:00" becomes "08:30".
		assertEquals("08:30", text(row, R.id.tv_right));
		// Colour 5 gives the red background, and colour 2 below gives the blue one.
		assertEquals(R.drawable.list_red_up, background(row));
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_alarm).getVisibility());

		row = list.getAdapter().getView(2, null, list);
		// The newline is dropped, and the text is cut after "second " with an ellipsis.
		assertEquals("old blue notesecond ...", text(row, R.id.tv_left));
		assertEquals(new SimpleDateFormat("MMM d", Locale.ENGLISH).format(yearAgo.getTime()),
				text(row, R.id.tv_right));
		assertEquals(R.drawable.list_blue_down, background(row));
		assertEquals(View.INVISIBLE, row.findViewById(R.id.tv_alarm).getVisibility());
		assertEquals(0, Host.open(counts));
	}

	@Test
	@Config(qualifiers = "fr")
	public void otherLanguagesShowMonthAndDayNumbers() {
		Host.row("vieille note", "26-03-05", "09:15:00", 0, 1, "no", "-1");
		ListView list = (ListView) Host.launch().get().findViewById(R.id.listview);
		// Under the French locale, "26-03-05" becomes month-day numbers without leading zeros,
		// followed by a space: "3-5 ".
		assertEquals("3-5 ", text(list.getAdapter().getView(0, null, list), R.id.tv_right));
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the resource id that the row background's drawable was created from.
	 */
	static int background(View row) {
		return shadowOf(row.findViewById(R.id.listview_linearlayout).getBackground())
				.getCreatedFromResId();
	}
}
