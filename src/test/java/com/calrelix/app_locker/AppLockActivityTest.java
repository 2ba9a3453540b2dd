/*
 * Robolectric tests for the app list screen. Before each test three fake packages are installed,
 * two of them sharing a name prefix. Helpers wait for the list's background load, find a package's
 * row and read which drawable its lock button shows. The lock set is read from the lock_apps
 * preference, where each name ends with a semicolon. The rate tests count the non-progress dialogs
 * shown across launches to tell whether the prompt came back.
 */
package com.calrelix.app_locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

// App list, locking one app, Lock All / Unlock All / Refresh, rate prompt
@RunWith(RobolectricTestRunner.class)
public class AppLockActivityTest {

	/**
	 * The third name starts with the second, so rowButtonLocksThenUnlocksItsApp can check that
	 * unlocking one leaves the other locked.
	 */
	private static final String[] APPS = { "com.example.notes", "com.example.chat",
			"com.example.chat.lite" };

	@Before
	public void installApps() {
		// Each fake package gets a label built from its name, so a row's text can be checked
		// against it.
		for (String name : APPS) {
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = name;
			info.applicationInfo.nonLocalizedLabel = "Label of " + name;
			// Adds the package to the shadow package manager, so getInstalledPackages reports it.
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
					.installPackage(info);
		}
	}

	// Waits for the list's background load to hand a new adapter to the list
	private static ListAdapter loaded(AppLockActivity activity, ListAdapter old)
			throws InterruptedException {
		ListView list = (ListView) activity.findViewById(R.id.app_list_view);
		// Polls up to 200 times at 25 ms, about 5 s, running queued main-thread work each time so
		// the loader's result can be delivered; it stops once the adapter is non-null and differs
		// from old.
		for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter() == old); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails if the time ran out without a new adapter; passing null as old makes any adapter
		// count.
		assertNotSame(old, list.getAdapter());
		assertNotNull(list.getAdapter());
		return list.getAdapter();
	}

	/**
	 * Looks rows up by package name rather than by position, so the tests don't depend on row
	 * order.
	 */
	private static int row(ListAdapter adapter, String packageName) {
		for (int i = 0; i < adapter.getCount(); i++)
			if (((AppInfo) adapter.getItem(i)).getPackageName().equals(packageName))
				return i;
		// A missing package fails the test with its name in the message.
		throw new AssertionError(packageName + " is not listed");
	}

	private static int shownArt(ListAdapter adapter, String packageName) {
		// Inflates a fresh row view with no recycled view or parent, so its art comes from the
		// adapter's current item.
		ImageButton button = (ImageButton) adapter.getView(row(adapter, packageName),
				null, null).findViewById(R.id.btn_lock);
		// getCreatedFromResId gives the resource the drawable was loaded from, such as
		// R.drawable.lock or R.drawable.unlock.
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	private static String lockedApps() {
		// Empty string when nothing has ever been locked.
		return PasswordActivityTest.prefs().getString("lock_apps", "");
	}

	@Test
	public void listsInstalledAppsWithIconAndName() throws Exception {
		AppLockActivity activity = Robolectric.setupActivity(AppLockActivity.class);
		ListAdapter adapter = loaded(activity, null);

		// One row per installed package, not just the three added here.
		assertEquals(activity.getPackageManager().getInstalledPackages(0).size(),
				adapter.getCount());
		View view = adapter.getView(row(adapter, APPS[0]), null, null);
		assertEquals("Label of " + APPS[0],
				((TextView) view.findViewById(R.id.app_name)).getText().toString());
		assertNotNull(((ImageView) view.findViewById(R.id.icon)).getDrawable());
		// A newly listed app shows the unlocked art.
		assertEquals(R.drawable.unlock, shownArt(adapter, APPS[0]));
	}

	@Test
	public void rowButtonLocksThenUnlocksItsApp() throws Exception {
		AppLockActivity activity = Robolectric.setupActivity(AppLockActivity.class);
		ListAdapter adapter = loaded(activity, null);
		// Locks chat.lite first, so the later unlock of chat can be checked not to touch it.
		adapter.getView(row(adapter, APPS[2]), null, null).findViewById(R.id.btn_lock)
				.performClick();
		ImageButton button = (ImageButton) adapter.getView(row(adapter, APPS[1]),
				null, null).findViewById(R.id.btn_lock);

		button.performClick();
		// Checks with the trailing semicolon, so a name that is only a prefix of another doesn't
		// count.
		assertTrue(lockedApps().contains(APPS[1] + ";"));
		assertEquals("App Locked ", ShadowToast.getTextOfLatestToast());
		// The clicked button and a freshly built row both show the lock art, so the adapter's item
		// changed too, not only the view.
		assertEquals(R.drawable.lock, shadowOf(button.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.lock, shownArt(adapter, APPS[1]));
		assertEquals(R.drawable.unlock, shownArt(adapter, APPS[0]));

		// A second click on the same button toggles the lock back off.
		button.performClick();
		assertFalse(lockedApps().contains(APPS[1] + ";"));
		assertEquals("App UnLocked ", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.unlock, shadowOf(button.getDrawable()).getCreatedFromResId());
		// An app whose name starts with the unlocked one's stays locked
		assertEquals(R.drawable.lock, shownArt(adapter, APPS[2]));
	}

	@Test
	public void lockAllUnlockAllAndRefreshReloadTheList() throws Exception {
		AppLockActivity activity = Robolectric.setupActivity(AppLockActivity.class);
		ListAdapter adapter = loaded(activity, null);

		// Lock All reloads the list, so the test waits for a new adapter before reading rows.
		activity.findViewById(R.id.btn_lockAll).performClick();
		adapter = loaded(activity, adapter);
		for (String name : APPS) {
			assertTrue(lockedApps().contains(name + ";"));
			assertEquals(R.drawable.lock, shownArt(adapter, name));
		}

		activity.findViewById(R.id.btn_unLockAll).performClick();
		adapter = loaded(activity, adapter);
		// Unlock All leaves the stored string completely empty.
		assertEquals("", lockedApps());
		assertEquals(R.drawable.unlock, shownArt(adapter, APPS[0]));

		// The preference is changed directly, so Refresh has to reload lock state from storage to
		// show the lock.
		PasswordActivityTest.prefs().edit().putString("lock_apps", APPS[0] + ";").commit();
		activity.findViewById(R.id.btn_refresh).performClick();
		adapter = loaded(activity, adapter);
		assertEquals(R.drawable.lock, shownArt(adapter, APPS[0]));
		assertEquals(R.drawable.unlock, shownArt(adapter, APPS[1]));
	}

	/**
	 * Progress dialogs from the list load are skipped; ShadowDialog keeps every dialog shown
	 * during the test, so the count grows with each launch.
	 */
	private static List<Dialog> ratePrompts() {
		List<Dialog> prompts = new ArrayList<Dialog>();
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (!(dialog instanceof ProgressDialog))
				prompts.add(dialog);
		return prompts;
	}

	/**
	 * Presses a button on the prompt shown last, then idles the main looper so its handler's
	 * effects run.
	 */
	private static void answerRatePrompt(int button) {
		List<Dialog> prompts = ratePrompts();
		((AlertDialog) prompts.get(prompts.size() - 1)).getButton(button)
				.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void ratePromptAsksUntilNowOrNever() {
		Robolectric.setupActivity(AppLockActivity.class);
		// Later: the next launch asks again, so the count goes from 1 to 2.
		assertEquals(1, ratePrompts().size());
		answerRatePrompt(DialogInterface.BUTTON_NEUTRAL); // Later

		Robolectric.setupActivity(AppLockActivity.class);
		assertEquals(2, ratePrompts().size());
		answerRatePrompt(DialogInterface.BUTTON_NEGATIVE); // Never

		Robolectric.setupActivity(AppLockActivity.class);
		// Never: the third launch shows no prompt, so the count stays at 2.
		assertEquals(2, ratePrompts().size());
	}

	@Test
	public void rateNowOpensStorePageAndStopsAsking() {
		AppLockActivity activity = Robolectric.setupActivity(AppLockActivity.class);
		answerRatePrompt(DialogInterface.BUTTON_POSITIVE);

		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store page is addressed by the app's own package name.
		assertEquals("market://details?id=com.calrelix.app_locker",
				store.getData().toString());
		assertTrue(activity.isFinishing());
		Robolectric.setupActivity(AppLockActivity.class);
		// Still one: after Rate Now the new launch asks nothing.
		assertEquals(1, ratePrompts().size());
	}

}
