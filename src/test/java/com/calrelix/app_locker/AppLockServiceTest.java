/*
 * Tests the background lock monitor. It fakes the top task through the shadow ActivityManager,
 * starts the service, and after each check, made every two seconds or so, reads which activity the
 * service launched. A second test sends the boot-completed broadcast and checks that the service
 * is started.
 */
package com.calrelix.app_locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

// The lock service, and its start at boot
@RunWith(RobolectricTestRunner.class)
public class AppLockServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Replaces the running-task list with a single task whose top activity belongs to packageName.
	 */
	private void foreground(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	// Lets the monitor make its next check, every 2 s, and its result reach the main thread
	private Intent afterNextCheck() throws InterruptedException {
		// 2.3 s covers one 2 s check with some slack; idling the main looper then runs whatever
		// the check posted.
		Thread.sleep(2300);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void opensUnlockScreenOverLockedAppOnly() throws Exception {
		PasswordActivityTest.prefs().edit()
				.putString("lock_apps", "com.example.bank;com.example.mail;").commit();
		// The app itself is not in lock_apps, so no unlock screen is expected.
		foreground(app.getPackageName());
		ServiceController<AppLockService> service = Robolectric
				.buildService(AppLockService.class).create().startCommand(0, 1);
		try {
			assertNull(afterNextCheck());
			foreground("com.example.game");
			assertNull(afterNextCheck());

			// com.example.mail is one of the two locked names, so the unlock screen must start.
			foreground("com.example.mail");
			Intent unlock = afterNextCheck();
			assertEquals(UnlockActivity.class.getName(),
					unlock.getComponent().getClassName());
			// The unlock screen is started from a service, so it carries FLAG_ACTIVITY_NEW_TASK.
			assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK,
					unlock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
			// Once unlocked, the app stays open until the user leaves it
			assertNull(afterNextCheck());
		} finally {
			// Stops the service, then waits one more period and drains the main looper before the
			// test ends.
			service.destroy();
			afterNextCheck();
		}
	}

	@Test
	public void bootStartsTheService() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(AppLockService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

}
