/*
 * Covers the password in both places it appears: the set, change and clear dialog reached from the
 * main menu, and the prompt shown at start when a password is stored. The password lives in the
 * "user_configurations" preferences under "psd". The helpers type into the latest dialog, tap OK
 * and idle the looper. Tests then check the latest toast, whether the dialog is still attached,
 * and whether the activity is finishing.
 */
package com.dravefen.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The password, set from the main menu and asked at every start. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	/**
	 * Reads "psd" with a default of "", which is also what clearing leaves behind.
	 */
	private static String stored() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("user_configurations", 0)
				.getString("psd", "");
	}

	private static boolean open(AlertDialog dialog) {
		return dialog.getWindow().getDecorView().isAttachedToWindow();
	}

	/** Types the two entries of the set / change dialog and taps OK. */
	private static AlertDialog enter(String first, String second) {
		// Fills both entries of the latest dialog and returns it, so a refused entry can be
		// retried on the same dialog.
		AlertDialog dialog = Host.dialog();
		((EditText) dialog.findViewById(R.id.et_password)).setText(first);
		((EditText) dialog.findViewById(R.id.et_confirm_Password)).setText(second);
		Host.press(DialogInterface.BUTTON_POSITIVE);
		return dialog;
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void setNeedsTwoEqualEntriesThenChangeAndClear() {
		MainActivity main = Host.launch().get();
		Host.choose(main, R.string.Menu_set_password);
		// Two unequal entries are refused with set_password_no, and the dialog stays open.
		AlertDialog dialog = enter("1234", "4321");
		assertEquals(main.getString(R.string.set_password_no), toast());
		assertTrue(open(dialog));
		// Two empty entries are equal, yet they are refused the same way.
		enter("", "");
		assertEquals(main.getString(R.string.set_password_no), toast());
		assertTrue(open(dialog));
		enter("1234", "1234");
		assertEquals(main.getString(R.string.set_password_yes), toast());
		assertFalse(open(dialog));
		assertEquals("1234", stored());

		Host.choose(main, R.string.Menu_set_password);
		// Once a password exists, the same menu item shows a list: row 0 is change.
		Host.tap(Host.dialog().getListView(), 0);
		dialog = enter("99", "98");
		assertEquals(main.getString(R.string.change_password_no), toast());
		assertTrue(open(dialog));
		enter("99", "99");
		assertEquals(main.getString(R.string.change_password_yes), toast());
		assertEquals("99", stored());

		Host.choose(main, R.string.Menu_set_password);
		// Row 1 is clear. Its toast is two strings joined, and afterwards "psd" reads "".
		Host.tap(Host.dialog().getListView(), 1);
		assertEquals(main.getString(R.string.clear_psd) + main.getString(R.string.down), toast());
		assertEquals("", stored());
	}

	/** Types into the start prompt and taps OK. */
	private static void answer(AlertDialog prompt, String password) {
		((EditText) prompt.findViewById(R.id.et_input_password)).setText(password);
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
	}

	/** A start of the app with "secret" stored as its password. */
	private static MainActivity startWithPassword() {
		// commit() writes before the launch, so the activity finds a password as it starts and
		// shows the prompt.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_configurations", 0).edit()
				.putString("psd", "secret").commit();
		return Host.launch().get();
	}

	@Test
	public void startAsksUntilTheRightPasswordAndAnEmptyEntryDoesNotCount() {
		MainActivity main = startWithPassword();
		AlertDialog prompt = Host.dialog();
		assertTrue(open(prompt));
		// The prompt cannot be cancelled, so Back cannot get past it.
		assertFalse(shadowOf(prompt).isCancelable());
		answer(prompt, "wrong");
		assertEquals(main.getString(R.string.password_error), toast());
		answer(prompt, "");
		// An empty entry gets the input_psd toast instead of password_error.
		assertEquals(main.getString(R.string.input_psd), toast());
		answer(prompt, "");
		answer(prompt, "wrong again");
		assertTrue(open(prompt));
		// Two wrong entries and two empty ones still leave the app running, so the empty entries
		// are not counted.
		assertFalse(main.isFinishing());
		answer(prompt, "secret");
		assertFalse(open(prompt));
		assertFalse(main.isFinishing());
	}

	@Test
	public void theThirdWrongPasswordClosesTheApp() {
		MainActivity main = startWithPassword();
		AlertDialog prompt = Host.dialog();
		answer(prompt, "one");
		answer(prompt, "two");
		assertFalse(main.isFinishing());
		answer(prompt, "three");
		// Three wrong entries in a row finish the activity; after two it was still running.
		assertTrue(main.isFinishing());
	}
}
