/*
 * Uses Robolectric's ShadowAppWidgetManager as the home screen that hosts the 2x and 4x widgets.
 * createWidget runs each provider's update. Each widget's size is kept in the "widgetXml"
 * preferences, keyed by the widget id as a string. A note is bound to a widget through its
 * mAppWidgetId column. The tests read the hosted view's text and background, drive NoteActivity as
 * the configure screen and as the screen a tap opens, and deliver update and delete broadcasts
 * straight to one provider.
 */
package com.dravefen.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravefen.notes.Host;
import com.dravefen.notes.NoteActivity;
import com.dravefen.notes.R;
import com.dravefen.provider.ConstantsUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The 2x and 4x home-screen widgets, driven from the home screen's side. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The shadow of the app's widget manager; it creates widgets and holds the views they render.
	 */
	private final ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
	/**
	 * Widget sizes, keyed by the widget id as a string.
	 */
	private final SharedPreferences sizes = app.getSharedPreferences("widgetXml", 0);

	/**
	 * Reads the current text of the widget's view as the host holds it.
	 */
	private String text(int widget) {
		return ((TextView) host.getViewFor(widget).findViewById(R.id.widget_text)).getText().toString();
	}

	/**
	 * Returns the resource id that the widget's background image was created from.
	 */
	private int background(int widget) {
		ImageView image = (ImageView) host.getViewFor(widget).findViewById(R.id.widget_bg_image);
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	/**
	 * The system hands a widget broadcast to the one provider it names (Robolectric's sendBroadcast
	 * would hand it to both providers, which share the action).
	 */
	private void deliver(AppWidgetProvider provider, String action, int widget) {
		// Sets both the id-array extra and the single-id extra, then idles the looper so any work
		// the provider posts is done before the caller's checks.
		provider.onReceive(app, new Intent(action)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { widget })
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget));
		Host.idle();
	}

	/** Binds a note to a widget, as the editor stores it. */
	private static void bind(int note, int widget) {
		ContentValues bind = new ContentValues();
		bind.put("mAppWidgetId", "" + widget);
		// Updates the row selected by "_id=" plus the note id.
		RuntimeEnvironment.getApplication().getContentResolver().update(ConstantsUtil.CONTENT_URIS,
				bind, "_id=" + note, null);
	}

	@Test
	public void configureWritesANoteBoundToTheWidgetAndAnswersOk() {
		int widget = host.createWidget(MyWidget_2x.class, R.layout.widget_2x);
		// A new widget with no bound note shows widget_no_notes.
		assertEquals(app.getString(R.string.widget_no_notes), text(widget));

		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.setPackage(app.getPackageName());
		// Resolves the configure activity from the manifest, the same way Host.launch resolves the
		// launcher activity.
		ResolveInfo info = app.getPackageManager().queryIntentActivities(configure, 0).get(0);
		configure.setClassName(info.activityInfo.packageName, info.activityInfo.name)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget);
		ActivityController<NoteActivity> editor = Robolectric.buildActivity(NoteActivity.class, configure)
				.setup();
		Host.back(editor);
		// Leaving the configure screen without typing answers RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(editor.get()).getResultCode());

		editor = Robolectric.buildActivity(NoteActivity.class, configure).setup();
		editor.get().findViewById(R.id.bg_btn_set_color).performClick();
		// Picks blue in the colour chooser before typing.
		editor.get().findViewById(R.id.iv_bg_blue).performClick();
		((TextView) editor.get().findViewById(R.id.et_content)).setText("on the home screen");
		Host.back(editor);

		// The saved note is bound to the widget.
		assertArrayEquals(new String[] { "" + widget }, Host.column("mAppWidgetId", null));
		assertEquals("on the home screen", text(widget));
		// The widget's text and blue 2x background are refreshed at once.
		assertEquals(R.drawable.widget_2x_blue, background(widget));
		assertEquals(Activity.RESULT_OK, shadowOf(editor.get()).getResultCode());
		// The result is RESULT_OK and carries the widget id back to the host.
		assertEquals(widget, shadowOf(editor.get()).getResultIntent()
				.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}

	@Test
	public void updateRemembersTheSizeAndShowsTheBoundNoteOrNoNotes() {
		// Keeps each cursor for selections starting "mAppWidgetId=". The two creations and one
		// delivered update open three in all, and every one must be closed.
		List<Cursor> bound = Host.cursors("mAppWidgetId=");
		int four = host.createWidget(MyWidget_4x.class, R.layout.widget_4x);
		int two = host.createWidget(MyWidget_2x.class, R.layout.widget_2x);
		// Creating a widget stores its size: 4 for the 4x and 2 for the 2x.
		assertEquals(4, sizes.getInt("" + four, 0));
		assertEquals(2, sizes.getInt("" + two, 0));
		assertEquals(app.getString(R.string.widget_no_notes), text(four));
		// With no bound note, the 4x shows a yellow background.
		assertEquals(R.drawable.widget_4x_yellow, background(four));

		bind(Host.note("bound to the 4x", 5, "-1"), four);
		deliver(new MyWidget_4x(), AppWidgetManager.ACTION_APPWIDGET_UPDATE, four);
		assertEquals("bound to the 4x", text(four));
		// Colour 5 gives the red 4x background.
		assertEquals(R.drawable.widget_4x_red, background(four));
		assertEquals(3, bound.size());
		assertEquals(0, Host.open(bound));
	}

	@Test
	public void aTapOpensTheNoteAndLeavingSavesAndRefreshesTheWidget() {
		int widget = host.createWidget(MyWidget_2x.class, R.layout.widget_2x);
		bind(Host.note("tap me", 4, "-1"), widget);
		deliver(new MyWidget_2x(), AppWidgetManager.ACTION_APPWIDGET_UPDATE, widget);

		host.getViewFor(widget).findViewById(R.id.widget_text).performClick();
		Intent tap = shadowOf(app).getNextStartedActivity();
		assertEquals(NoteActivity.class.getName(), tap.getComponent().getClassName());
		// The tap intent carries "isWidget" set to 8.
		assertEquals(8, tap.getIntExtra("isWidget", 0));
		ActivityController<NoteActivity> editor = Robolectric.buildActivity(NoteActivity.class, tap).setup();
		TextView content = (TextView) editor.get().findViewById(R.id.et_content);
		assertEquals("tap me", content.getText().toString());
		content.setText("tapped and changed");
		// Pausing alone finishes the editor, saves the text and refreshes the widget.
		editor.pause();
		assertTrue(editor.get().isFinishing());
		assertArrayEquals(new String[] { "tapped and changed" }, Host.column("content", null));
		assertEquals("tapped and changed", text(widget));
		// Colour 4 gives the green 2x background.
		assertEquals(R.drawable.widget_2x_green, background(widget));

		host.getViewFor(widget).findViewById(R.id.widget_text).performClick();
		editor = Robolectric.buildActivity(NoteActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		((TextView) editor.get().findViewById(R.id.et_content)).setText("");
		editor.pause();
		// An emptied note leaves the stored row unchanged, while the widget switches to
		// widget_no_notes.
		assertArrayEquals(new String[] { "tapped and changed" }, Host.column("content", null));
		assertEquals(app.getString(R.string.widget_no_notes), text(widget));
	}

	@Test
	public void deletingAWidgetForgetsItsSize() {
		int widget = host.createWidget(MyWidget_4x.class, R.layout.widget_4x);
		assertTrue(sizes.contains("" + widget));
		// The delete broadcast removes the widget's size entry.
		deliver(new MyWidget_4x(), AppWidgetManager.ACTION_APPWIDGET_DELETED, widget);
		assertFalse(sizes.contains("" + widget));
	}
}
