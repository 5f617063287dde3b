/*
 * Robolectric tests that reach text export, XML backup and restore through the main menu, then
 * check the toast, the files under /sdcard/notes and the table itself. table() turns every column
 * of every row into one string, so a restore can be compared with the state taken before the
 * backup.
 */
package com.dravefen.notes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.ListView;

import com.dravefen.provider.ConstantsUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Export to text, backup to XML and restore, from the main menu, with a card in. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

	/**
	 * Export and backup both write here; clear() empties it before and after each test so no file
	 * carries over.
	 */
	private final File folder = new File("/sdcard/notes");
	private MainActivity main;

	@Before
	public void cardIn() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Same cleanup as @After, so a file left by an earlier run cannot make a test pass.
		clear();
	}

	@After
	public void clear() {
		File[] files = folder.listFiles();
		// listFiles returns null while the folder does not exist, which the loop condition checks
		// first.
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}

	private void choose(int title) {
		// Launched once per test and reused, so every menu choice in a test acts on the same main
		// activity.
		main = main != null ? main : Host.launch().get();
		Host.choose(main, title);
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Every row with every field, in id order. */
	private static String table() {
		StringBuilder all = new StringBuilder();
		for (String column : ConstantsUtil.all) {
			// One line per column with values joined by |, so two snapshots are equal only if
			// every field of every row matches.
			all.append(String.join("|", Host.column(column, null))).append('\n');
		}
		return all.toString();
	}

	@Test
	public void exportWritesFoldersWithTheirNotesThenRootNotes() throws Exception {
		int work = Host.row("Work", "26-12-01", "10:00:00", 0, 1, "yes", "no");
		Host.row("report\ndue friday", "26-12-02", "11:00:00", 0, 2, "no", "" + work);
		Host.row("milk", "26-12-03", "12:00:00", 0, 1, "no", "-1");
		choose(R.string.out_text);
		assertEquals(main.getString(R.string.out_txt_succeed), toast());
		// Exactly one export file is expected, matched by the shape of its name.
		File[] files = folder.listFiles((dir, name) -> name.matches("note_\\d{6}_\\d{6}\\.txt"));
		assertEquals(1, files.length);
		String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.startsWith("Notes\n" + ConstantsUtil.getDate() + "\t"));
		assertTrue(text, text.contains("In all: 1 folders, 2 notes\n"));
		// Folders come first, each followed by its notes as date, tab, time, then content and a
		// blank line; root notes follow under their own heading.
		assertTrue(text, text.contains(" Work\n............\n \n26-12-02\t11:00:00\nreport\ndue friday\n\n"
				+ "............\n Notes outside folders\n............\n \n\n\n26-12-03\t12:00:00\nmilk\n\n"));
	}

	@Test
	public void exportAndBackupFailWithNothingStoredOrNoCard() {
		// With no rows both actions fail even though a card is mounted.
		choose(R.string.out_text);
		assertEquals(main.getString(R.string.out_txt_fail), toast());
		choose(R.string.Menu_backup_data);
		assertEquals(main.getString(R.string.out_xml_fail), toast());

		Host.note("a note", 1, "-1");
		// A note exists but the card is gone: both actions fail and nothing is written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		choose(R.string.out_text);
		assertEquals(main.getString(R.string.out_txt_fail), toast());
		choose(R.string.Menu_backup_data);
		assertEquals(main.getString(R.string.out_xml_fail), toast());
		assertEquals(0, folder.listFiles() == null ? 0 : folder.listFiles().length);
	}

	@Test
	public void backupThenRestoreGivesEveryRowAndFieldBack() throws Exception {
		int work = Host.row("Work", "26-12-01", "10:00:00", 0, 1, "yes", "no");
		// & and < check XML escaping; a non-zero alarm time and colour 4 check that those fields
		// survive.
		Host.row("report & <plan>\nline two", "26-12-02", "11:00:00", 1790000000000L, 4, "no", "" + work);
		Host.row("milk", "26-12-03", "12:00:00", 0, 5, "no", "-1");
		String before = table();
		choose(R.string.Menu_backup_data);
		assertEquals(main.getString(R.string.out_xml_succeed), toast());
		String xml = new String(Files.readAllBytes(new File(folder, "notes.xml").toPath()), StandardCharsets.UTF_8);
		// size 2 and appWidgetId 0 were not passed to Host.row, so the backup also keeps the
		// values stored for them by default.
		assertTrue(xml, xml.contains("<record><id>2</id><content>report &amp; &lt;plan&gt;\nline two</content>"
				+ "<cdate>26-12-02</cdate><ctime>11:00:00</ctime><atime>1790000000000</atime><bgcolor>4</bgcolor>"
				+ "<size>2</size><listmode>no</listmode><appWidgetId>0</appWidgetId><mWidgetType />"
				+ "<isfolder>no</isfolder><parentfolder>1</parentfolder></record>"));

		// After backup one row is deleted, one changed and one added, so restore must replace the
		// whole table rather than merge into it.
		RuntimeEnvironment.getApplication().getContentResolver().delete(ConstantsUtil.CONTENT_URIS,
				"_id=1", null);
		ContentValues changed = new ContentValues();
		changed.put("content", "changed");
		RuntimeEnvironment.getApplication().getContentResolver().update(ConstantsUtil.CONTENT_URIS,
				changed, "_id=3", null);
		Host.note("added later", 2, "-1");

		choose(R.string.Menu_restore_data_from_SDCard);
		Host.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(main.getString(R.string.restoreDataFromSDCard_succeed), toast());
		assertEquals(before, table());
		// The main list is refreshed after restore, with the folder showing its note count.
		assertArrayEquals(new String[] { "Work(1)", "milk" },
				Host.rows((ListView) main.findViewById(R.id.listview), R.id.tv_left));
	}

	@Test
	public void aBrokenBackupFailsAndAnEmptyOneChangesNothing() throws Exception {
		Host.note("keep me", 1, "-1");
		String before = table();
		folder.mkdirs();
		File backup = new File(folder, "notes.xml");
		// A cut-off file makes restore fail and leaves the table unchanged.
		Files.write(backup.toPath(), "<records><record><id>1</id>".getBytes(StandardCharsets.UTF_8));
		choose(R.string.Menu_restore_data_from_SDCard);
		Host.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(main.getString(R.string.restoreDataFromSDCard_fail), toast());
		assertEquals(before, table());

		Files.write(backup.toPath(), "<?xml version='1.0' ?><records />".getBytes(StandardCharsets.UTF_8));
		// Reset so a null latest toast proves this restore showed none.
		ShadowToast.reset();
		choose(R.string.Menu_restore_data_from_SDCard);
		Host.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(null, toast());
		assertEquals(before, table());
	}
}
