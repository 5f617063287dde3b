package com.dravefen.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.dravefen.provider.ConstantsUtil;
import com.dravefen.provider.NoteProvider;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the user and the phone do in the tests: store rows, start screens, tap menus and dialogs. */
public final class Host {

	private Host() {
	}

	/** Stores a row as given, date and time included, and returns its id. */
	public static int row(String content, String cdate, String ctime, long atime, int color,
			String isfolder, String parent) {
		ContentValues v = new ContentValues();
		v.put("content", content);
		v.put("cdate", cdate);
		v.put("ctime", ctime);
		v.put("atime", atime);
		v.put("gbcolor", "" + color);
		v.put("size", "2");
		v.put("listMode", "no");
		v.put("mAppWidgetId", "0");
		v.put("isfolder", isfolder);
		v.put("parentfile", parent);
		return Integer.parseInt(RuntimeEnvironment.getApplication().getContentResolver()
				.insert(ConstantsUtil.CONTENT_URIS, v).getPathSegments().get(1));
	}

	public static int note(String content, int color, String parent) {
		return row(content, ConstantsUtil.getDate(), ConstantsUtil.getTime(), 0, color, "no", parent);
	}

	public static int folder(String name) {
		return row(name, ConstantsUtil.getDate(), ConstantsUtil.getTime(), 0, 1, "yes", "no");
	}

	/** Column values of the rows that match, in id order. */
	public static String[] column(String column, String selection, String... args) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				ConstantsUtil.CONTENT_URIS, ConstantsUtil.all, selection, args, "_id");
		String[] values = new String[c.getCount()];
		for (int i = 0; c.moveToNext(); i++) {
			values[i] = c.getString(c.getColumnIndex(column));
		}
		c.close();
		return values;
	}

	/** Starts the app the way a launcher does, in a new process: the manifest's MAIN/LAUNCHER activity. */
	public static ActivityController<MainActivity> launch() {
		MainActivity.in_root = true;
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(intent, 0).get(0);
		intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	/** Starts the activity that this one asked for, after checking that it is of that class. */
	public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing was started", next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup();
	}

	/** Presses Back; a screen that finishes goes through to its end. */
	public static void back(ActivityController<? extends Activity> screen) {
		screen.get().onBackPressed();
		idle();
		if (screen.get().isFinishing()) {
			screen.pause().stop().destroy();
		}
	}

	/** The options menu as the user sees it: created, prepared, and only its visible items. */
	public static Menu menu(Activity activity) {
		Menu menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	/** Taps the visible options menu item with that title. */
	public static void choose(Activity activity, int title) {
		Menu menu = menu(activity);
		MenuItem found = null;
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.isVisible() && item.getTitle().toString().equals(activity.getString(title))) {
				found = item;
			}
		}
		assertNotNull("no visible menu item " + activity.getString(title), found);
		activity.onOptionsItemSelected(found);
		idle();
	}

	public static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** Taps a button of the latest dialog. */
	public static void press(int which) {
		dialog().getButton(which).performClick();
		idle();
	}

	/** Taps a list row, as a finger does. */
	public static void tap(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
		idle();
	}

	/** Holds a finger on a list row. */
	public static void longPress(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
		idle();
	}

	/** The texts of a list's rows, read from the view with that id. */
	public static String[] rows(ListView list, int id) {
		String[] texts = new String[list.getAdapter().getCount()];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = ((TextView) list.getAdapter().getView(i, null, list).findViewById(id))
					.getText().toString();
		}
		return texts;
	}

	/** From now on, every cursor that the notes provider hands out for a selection starting so. */
	public static List<Cursor> cursors(String... selections) {
		Robolectric.setupContentProvider(Handing.class, ConstantsUtil.AUTHORITY);
		Handing.selections = selections;
		Handing.handed.clear();
		return Handing.handed;
	}

	/** How many of these cursors are still open. */
	public static int open(List<Cursor> cursors) {
		int open = 0;
		for (Cursor cursor : cursors) {
			open += cursor.isClosed() ? 0 : 1;
		}
		return open;
	}

	/** The app's own provider, keeping the cursors that it hands out for those selections. */
	public static class Handing extends NoteProvider {
		static final List<Cursor> handed = new ArrayList<Cursor>();
		static String[] selections;

		@Override
		public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
			Cursor cursor = super.query(uri, projection, where, args, order);
			for (int i = 0; where != null && i < selections.length; i++) {
				if (where.startsWith(selections[i])) {
					handed.add(cursor);
				}
			}
			return cursor;
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
