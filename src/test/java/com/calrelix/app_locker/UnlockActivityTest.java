/*
 * Tests the unlock pad shown over a locked app. With the stored password 2468, the right entry
 * finishes without starting anything, so the app underneath shows again; a wrong entry or Back
 * launches the home screen and finishes.
 */
package com.calrelix.app_locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// Unlock a locked app with the password
@RunWith(RobolectricTestRunner.class)
public class UnlockActivityTest {

	@Before
	public void createPassword() {
		PasswordActivityTest.prefs().edit().putString("password", "2468").commit();
	}

	/**
	 * Home is recognised by ACTION_MAIN with CATEGORY_HOME, and the pad must also be finishing
	 * rather than staying on top.
	 */
	private static void assertSentHome(UnlockActivity activity) {
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rightPasswordGoesBackToTheLockedApp() {
		UnlockActivity activity = Robolectric.setupActivity(UnlockActivity.class);
		// The reset button is hidden on this pad.
		assertEquals(View.GONE, activity.findViewById(R.id.reset).getVisibility());
		PasswordActivityTest.enter(activity, "2468");

		// Nothing is started: finishing alone uncovers the locked app.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wrongPasswordOrBackGoesHome() {
		UnlockActivity activity = Robolectric.setupActivity(UnlockActivity.class);
		PasswordActivityTest.enter(activity, "1357");
		assertEquals("Password doesn't match", ShadowToast.getTextOfLatestToast());
		assertSentHome(activity);

		// A new activity is needed, because the first one has already finished.
		activity = Robolectric.setupActivity(UnlockActivity.class);
		activity.onBackPressed();
		assertSentHome(activity);
	}

}
