/*
 * Robolectric tests of a reminder going off. The editor schedules an alarm and the test sends the
 * scheduled PendingIntent itself. It then checks that the open editor closes with its latest text
 * saved, that PlayAlert plays sound and shows the note in a dialog, and that one dialog button
 * reopens the note while the other only closes. A broadcast carrying no note id must start
 * nothing.
 */
package com.dravefen.alarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.dravefen.notes.EditorTest;
import com.dravefen.notes.Host;
import com.dravefen.notes.NoteActivity;
import com.dravefen.notes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

/** The reminder fires through the alarm that the editor set. */
@RunWith(RobolectricTestRunner.class)
public class AlarmFiresTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void firedAlarmPlaysShowsTheNoteAndClosesTheOpenEditor() throws Exception {
		// Without a provider the shadow player has no media info for the source PlayAlert sets; an
		// empty MediaInfo lets it reach STARTED.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo());
		ActivityController<NoteActivity> editor = EditorTest.newNote();
		((TextView) editor.get().findViewById(R.id.et_content)).setText("call mum");
		EditorTest.setAlert(editor.get(), 1, 9, 0);
		((TextView) editor.get().findViewById(R.id.et_content)).setText("call mum at nine");
		int id = Integer.parseInt(Host.column("_id", null)[0]);

		AlarmManager alarmManager = (AlarmManager) app.getSystemService(AlarmManager.class);
		// Sends the editor's PendingIntent as the system would at trigger time; the receiver and
		// activity work it queues runs on the idle that follows.
		shadowOf(alarmManager).getNextScheduledAlarm().operation.send();
		Host.idle();

		assertTrue(editor.get().isFinishing());
		assertArrayEquals(new String[] { "call mum at nine" }, Host.column("content", null));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(PlayAlert.class.getName(), started.getComponent().getClassName());
		// Built from the captured intent so PlayAlert reads the same extras the alarm path gave
		// it.
		PlayAlert play = Robolectric.buildActivity(PlayAlert.class, started).setup().get();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(play.media).getState());
		AlertDialog dialog = Host.dialog();
		assertEquals("call mum at nine",
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertEquals(app.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());

		// The negative button opens the note by the id read before firing and closes the alert.
		Host.press(DialogInterface.BUTTON_NEGATIVE);
		Intent see = shadowOf(play).getNextStartedActivity();
		assertEquals(NoteActivity.class.getName(), see.getComponent().getClassName());
		assertEquals(id, see.getIntExtra("_id", -1));
		assertTrue(play.isFinishing());
	}

	@Test
	public void knowedClosesTheAlertAndABroadcastWithoutIdDoesNothing() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo());
		// The alarm action with no _id extra must not lead to any started activity.
		app.sendBroadcast(new Intent("com.dravefen.alarm"));
		Host.idle();
		assertNull(shadowOf(app).getNextStartedActivity());

		int id = Host.note("water the plants", 1, "-1");
		ActivityController<PlayAlert> alert = Robolectric.buildActivity(PlayAlert.class,
				new Intent(app, PlayAlert.class).putExtra("_id", id)).setup();
		PlayAlert play = alert.get();
		Host.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(play.isFinishing());
		assertNull(shadowOf(play).getNextStartedActivity());
		// The player is checked only after destroy: END shows it was released during teardown, not
		// on the button press.
		alert.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(play.media).getState());
	}
}
