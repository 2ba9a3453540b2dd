package com.calrelix.app_locker;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Service that checks the foreground app every 2 seconds and opens UnlockActivity over locked
 * apps.
 */
public class AppLockService extends Service {
	private String currentApp;
	private boolean currentlyAuth;
	private ExecutorService executorService;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// A non-null start value, so currentApp.equals never throws before the first foreground
		// app is recorded.
		currentApp = "hello";
		// Executor service to run Our AppMonitor in separate thread
		executorService = Executors.newSingleThreadExecutor();
		// Instantiate App Monitor
		AppMonitor appMonitor = new AppMonitor();
		// Submit task to the executor service
		executorService.submit(appMonitor);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// If we get killed, after returning from here, restart
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (executorService != null)
			executorService.shutdown();
	}

	// Runnable to Find out which app is in foreground
	class AppMonitor implements Runnable {
		public void run() {
			// Until onDestroy shuts the executor down
			while (!executorService.isShutdown()) {
				try {
					new getLockedAppsTask().execute();
					// Sets the 2-second polling interval. Any exception, including interruption,
					// is swallowed and the loop keeps going until shutdown.
					Thread.sleep(2000);
				} catch (Exception e) {
				}
			}
		}
	}

	private class getLockedAppsTask extends AsyncTask<Void, Void, Void> {
		String[] lockedApps;

		@Override
		protected Void doInBackground(Void... params) {
			SharedPreferences sp = getSharedPreferences(getPackageName(),
					MODE_PRIVATE);
			lockedApps = sp.getString("lock_apps", "").split(";");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

			List<ActivityManager.RunningTaskInfo> foregroundTaskInfo = am
					.getRunningTasks(1);
			// getRunningTasks(1) returns at most the top task, and this reads its first entry.
			String foregroundTaskPackageName = foregroundTaskInfo.get(0).topActivity
					.getPackageName();

			// Skipped while our own screens are in front, so the unlock screen never triggers
			// itself and the auth state is kept.
			if (getPackageName().equals(foregroundTaskPackageName)) {
				return;
			}
			// currentlyAuth is set when the prompt opens and cleared only once a different
			// unlisted app comes to the front. Until then the locked app is not prompted again.
			for (int i = 0; i < lockedApps.length; i++) {
				String mPkgName = lockedApps[i];
				// Check if this app is locked launch Pin screen
				if (foregroundTaskPackageName.equals(mPkgName)) {

					// If not authorized yet
					if (!currentlyAuth) {
						// Remember this app as the current app
						currentApp = mPkgName;
						// flag locked as currently authorizing
						currentlyAuth = true;
						// Launch our UnlockActivity to check for password
						Intent authActivity = new Intent(AppLockService.this,
								UnlockActivity.class);
						authActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(authActivity);
						return;
					}
				} else {
					if (!currentApp.equals(foregroundTaskPackageName)) {
						currentApp = foregroundTaskPackageName;
						currentlyAuth = false;
					}
				}

			}

		}
	}

}
