/*
 * Tests the reset screen, opened with the intent the password screen's reset button starts, as in
 * the app. The reset test tries a wrong old password, then new ones that differ, then a valid
 * change. The forgot test runs a GreenMail SMTP server on a free port, points GMailSender at it
 * through the mail.smtp.host and mail.smtp.port system properties, and reads the message it gets.
 */
package com.calrelix.app_locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;

// Reset the password, mail a forgotten password
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

	private ResetPasswordActivity activity;

	@Before
	public void openFromPasswordScreen() {
		// Stored password and recovery address that each test starts from.
		PasswordActivityTest.prefs().edit().putString("password", "1234")
				.putString("Email_Id", "owner@mail.example").commit();
		PasswordActivity password = Robolectric.setupActivity(PasswordActivity.class);
		password.findViewById(R.id.reset).performClick();
		Intent reset = shadowOf(password).getNextStartedActivity();
		// Building with the captured intent passes on any extras the password screen set.
		activity = Robolectric.buildActivity(ResetPasswordActivity.class, reset)
				.setup().get();
	}

	/**
	 * Sets all three fields on every call, so values from an earlier submit don't carry over.
	 */
	private void submit(String oldPass, String newPass, String conPass) {
		((EditText) activity.findViewById(R.id.old_pass)).setText(oldPass);
		((EditText) activity.findViewById(R.id.new_pass)).setText(newPass);
		((EditText) activity.findViewById(R.id.con_pass)).setText(conPass);
		activity.findViewById(R.id.btn_submit).performClick();
	}

	@Test
	public void resetsPasswordOnlyWithRightOldOneAndMatchingNewOnes() {
		submit("9999", "5678", "5678");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("your password is wrong"));
		submit("1234", "5678", "8765");
		assertEquals("Password doesn't match", ShadowToast.getTextOfLatestToast());
		// After both failures the stored password is unchanged and no screen has opened.
		assertEquals("1234", PasswordActivityTest.prefs().getString("password", ""));
		assertNull(shadowOf(activity).getNextStartedActivity());

		submit("1234", "5678", "5678");
		assertEquals("5678", PasswordActivityTest.prefs().getString("password", ""));
		assertEquals("Your password is reset", ShadowToast.getTextOfLatestToast());
		// A successful reset returns to the password screen and closes this one.
		PasswordActivityTest.assertOpensAndCloses(activity, PasswordActivity.class);
	}

	@Test
	public void forgotPasswordMailsItToTheRegisteredAddress() throws Exception {
		// dynamicPort picks a free port, so the test doesn't clash with a fixed one.
		GreenMail server = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		server.start();
		try {
			// Registers the sender account, so the server accepts the SMTP login.
			server.setUser("applock@mail.example", "YOUR_MAIL_PASSWORD");
			// GMailSender reads these properties when it is constructed, so they are set before
			// the forgot button is pressed.
			System.setProperty("mail.smtp.host", "127.0.0.1");
			System.setProperty("mail.smtp.port",
					String.valueOf(server.getSmtp().getPort()));

			activity.findViewById(R.id.btn_forgot).performClick();
			// Waits up to 15 s for one message, then idles the main looper so anything the send
			// posted back runs.
			assertTrue(server.waitForIncomingEmail(15000, 1));
			shadowOf(Looper.getMainLooper()).idle();

			MimeMessage mail = server.getReceivedMessages()[0];
			assertEquals("owner@mail.example",
					mail.getRecipients(Message.RecipientType.TO)[0].toString());
			assertEquals("AppLocker_Password", mail.getSubject());
			// The body carries the stored password, 1234.
			assertEquals("Your AppLocker Password is 1234", GreenMailUtil.getBody(mail));
		} finally {
			// Clearing the properties keeps later tests from aiming mail at this stopped server.
			server.stop();
			System.clearProperty("mail.smtp.host");
			System.clearProperty("mail.smtp.port");
		}
	}

}
