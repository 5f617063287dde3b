/*
 * Opens SearchActivity from the main menu and filters the notes as text is typed. A tap on a
 * result opens the note in NoteActivity, and the edit is saved back under the same folder. A
 * second test shows that with only folders stored, the search key shows a toast and starts
 * nothing. The screens are started through Host.follow, which asserts the class of the activity
 * that was asked for.
 */
package com.dravefen.notes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Search, from the main menu or the search key. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Test
	public void typingFiltersCaseInsensitivelyAndATapOpensTheNote() {
		// The upper-case word and the newline test case folding and the text shown in each row.
		Host.row("Buy MILK\nand bread", "26-03-01", "08:00:00", 0, 1, "no", "-1");
		int shopping = Host.folder("Shopping");
		int eggs = Host.row("eggs", "26-02-01", "08:00:00", 0, 1, "no", "" + shopping);
		MainActivity main = Host.launch().get();
		Host.choose(main, R.string.Menu_serach);
		SearchActivity search = Host.follow(main, SearchActivity.class).get();
		ListView list = (ListView) search.findViewById(R.id.notes_search_listView);
		EditText key = (EditText) search.findViewById(R.id.notes_search_edittext);
		// Notes both at the root and inside folders are listed, but the folder row itself is not;
		// the newline is dropped from the shown text.
		assertArrayEquals(new String[] { "Buy MILKand bread", "eggs" },
				Host.rows(list, R.id.search_list_text));

		// "milk" matches "MILK", so the filter ignores case.
		key.setText("milk");
		assertArrayEquals(new String[] { "Buy MILKand bread" }, Host.rows(list, R.id.search_list_text));
		key.setText("GG");
		assertArrayEquals(new String[] { "eggs" }, Host.rows(list, R.id.search_list_text));
		// Clicking the field clears it, and every note comes back.
		key.performClick();
		assertEquals("", key.getText().toString());
		assertEquals(2, list.getAdapter().getCount());

		key.setText("eggs");
		Host.tap(list, 0);
		// A tap finishes the search screen and starts the editor for the tapped note's _id.
		assertTrue(search.isFinishing());
		ActivityController<NoteActivity> editor = Host.follow(search, NoteActivity.class);
		assertEquals(eggs, editor.get()._id);
		EditText content = (EditText) editor.get().findViewById(R.id.et_content);
		assertEquals("eggs", content.getText().toString());
		content.setText("ten eggs");
		Host.back(editor);
		// Saving the edited note keeps it in its folder.
		assertArrayEquals(new String[] { "" + shopping }, Host.column("parentfile", "_id=" + eggs));
	}

	@Test
	public void withNoNotesTheSearchKeyShowsItsToast() {
		Host.folder("only a folder");
		MainActivity main = Host.launch().get();
		// Only a folder is stored, so the search key finds no notes, shows no_search_cell and
		// starts no activity.
		main.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		assertEquals(main.getString(R.string.no_search_cell), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
