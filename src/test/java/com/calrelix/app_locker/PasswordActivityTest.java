/*
 * Tests the screen that creates and checks the password, and the e-mail registration that follows.
 * Other test classes reuse its static helpers: prefs opens the app's private preferences file,
 * enter types digits on the keypad and presses submit, and assertOpensAndCloses checks the next
 * started activity and that the caller is finishing.
 */
package com.calrelix.app_locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// Create the password, register the e-mail address, enter the password
@RunWith(RobolectricTestRunner.class)
public class PasswordActivityTest {

	/**
	 * The file the app reaches with getSharedPreferences(getPackageName()), since the package is
	 * com.calrelix.app_locker.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(
				"com.calrelix.app_locker", Context.MODE_PRIVATE);
	}

	// Types digits on the pad of password_layout, then presses submit
	static void enter(Activity activity, String digits) {
		// Index i holds the id of the key for digit i, so c - '0' maps a character such as '7' to
		// index 7.
		int[] ids = { R.id.btn_num0, R.id.btn_num1, R.id.btn_num2,
				R.id.btn_num3, R.id.btn_num4, R.id.btn_num5, R.id.btn_num6,
				R.id.btn_num7, R.id.btn_num8, R.id.btn_num9 };
		// Only the characters 0 to 9 are valid; any other character gives an index outside the
		// array and throws.
		for (char c : digits.toCharArray())
			activity.findViewById(ids[c - '0']).performClick();
		// btn_exit is the submit key on this pad.
		activity.findViewById(R.id.btn_exit).performClick();
	}

	private static Intent nextStarted(Activity activity) {
		// Null when the activity started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	// The activity opened the next screen and closed itself
	static void assertOpensAndCloses(Activity activity, Class<?> next) {
		assertEquals(next.getName(), nextStarted(activity).getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void createsPasswordOnFirstStartAndOpensEmail() {
		// With no stored password, the first entry is taken as the new one and the hint then asks
		// for confirmation.
		PasswordActivity activity = Robolectric.setupActivity(PasswordActivity.class);
		enter(activity, "1234");
		assertEquals("Please confirm your password !",
				((EditText) activity.findViewById(R.id.userpass)).getHint().toString());
		enter(activity, "1234");

		// Saved only after the second entry matches the first.
		assertEquals("1234", prefs().getString("password", ""));
		assertOpensAndCloses(activity, EmailActivity.class);
	}

	@Test
	public void mismatchedConfirmationSavesNothingAndCloses() {
		PasswordActivity activity = Robolectric.setupActivity(PasswordActivity.class);
		enter(activity, "1234");
		enter(activity, "4321");

		// contains tells an absent key from a stored empty one.
		assertFalse(prefs().contains("password"));
		assertEquals("Possword doesn't match", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(activity));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void emailIsSavedThenAppListOpens() {
		EmailActivity activity = Robolectric.setupActivity(EmailActivity.class);
		((EditText) activity.findViewById(R.id.email_id)).setText("owner@mail.example");
		activity.findViewById(R.id.btn_submit).performClick();

		assertEquals("owner@mail.example", prefs().getString("Email_Id", ""));
		assertOpensAndCloses(activity, AppLockActivity.class);
	}

	@Test
	public void rightPasswordOpensAppList() {
		prefs().edit().putString("password", "1234").commit();
		PasswordActivity activity = Robolectric.setupActivity(PasswordActivity.class);
		EditText field = (EditText) activity.findViewById(R.id.userpass);

		// Clear empties the field; the pad stops at eight digits
		activity.findViewById(R.id.btn_num9).performClick();
		// Clear after one digit leaves the field empty.
		activity.findViewById(R.id.btn_clear).performClick();
		assertEquals("", field.getText().toString());
		// Nine presses of 7 leave eight digits, so the ninth is dropped.
		for (int i = 0; i < 9; i++)
			activity.findViewById(R.id.btn_num7).performClick();
		assertEquals("77777777", field.getText().toString());
		// Cleared first, since enter adds to whatever the field holds.
		activity.findViewById(R.id.btn_clear).performClick();

		enter(activity, "1234");
		assertOpensAndCloses(activity, AppLockActivity.class);
	}

	@Test
	public void wrongPasswordCloses() {
		prefs().edit().putString("password", "1234").commit();
		PasswordActivity activity = Robolectric.setupActivity(PasswordActivity.class);
		// A wrong entry against stored 1234 shows the mismatch toast, opens nothing and closes.
		enter(activity, "9999");

		assertEquals("Possword doesn't match", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(activity));
		assertTrue(activity.isFinishing());
	}

}
