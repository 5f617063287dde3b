/*
 * Calls NoteProvider through a ContentResolver using raw URIs, as an outside caller would. Insert
 * returns an item URI whose second path segment is the new id. Query, update and delete are each
 * tried through the collection URI with a selection and through an item URI. The test also checks
 * the provider's two MIME types, and that a path the provider does not match throws
 * IllegalArgumentException.
 */
package com.dravefen.notes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.dravefen.provider.ConstantsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notes content provider, as any caller reaches it through its URIs. */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
	/**
	 * The collection URI; adding "/<id>" addresses a single row.
	 */
	private final Uri all = Uri.parse("content://com.dravefen.notes/provider");

	@Test
	public void insertQueryUpdateDeleteAndTypes() {
		Uri first = resolver.insert(all, ConstantsUtil.getValues("milk", null, null, 0L, "2", "2",
				"no", "0", "no", "-1"));
		Uri second = resolver.insert(all, ConstantsUtil.getValues("eggs", null, null, 0L, "4", "3",
				"no", "0", "no", "-1"));
		// In the fresh database of each test the second insert gets id 2, read from path segment
		// 1.
		assertEquals("2", second.getPathSegments().get(1));

		// The item URI for id 1 returns just the first row.
		Cursor one = resolver.query(Uri.parse("content://com.dravefen.notes/provider/1"),
				ConstantsUtil.all, null, null, null);
		one.moveToFirst();
		assertEquals("milk", one.getString(one.getColumnIndex("content")));
		assertEquals("2", one.getString(one.getColumnIndex("gbcolor")));
		one.close();
		Cursor both = resolver.query(all, ConstantsUtil.all, null, null, "_id");
		assertEquals(2, both.getCount());
		both.close();

		ContentValues values = new ContentValues();
		values.put("content", "bread");
		// The collection URI with a "_id=?" selection updates exactly one row.
		assertEquals(1, resolver.update(all, values, "_id=?", new String[] { "2" }));
		assertEquals("bread", Host.column("content", "_id=2")[0]);
		values.put("content", "flour");
		// The item URI with no selection also updates exactly one row.
		assertEquals(1, resolver.update(first, values, null, null));
		assertArrayEquals(new String[] { "flour", "bread" }, Host.column("content", null));

		assertEquals(1, resolver.delete(first, null, null));
		assertEquals(1, resolver.delete(all, "_id=?", new String[] { "2" }));
		assertEquals(0, Host.column("content", null).length);

		// The collection URI reports a dir type, and an item URI reports an item type.
		assertEquals("vnd.android.cursor.dir/android.provider.notes", resolver.getType(all));
		assertEquals("vnd.android.cursor.item/android.provider.notes", resolver.getType(second));
		Uri unknown = Uri.parse("content://com.dravefen.notes/other");
		// Query and delete on an unmatched path both throw.
		assertThrows(IllegalArgumentException.class,
				() -> resolver.query(unknown, null, null, null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
	}
}
