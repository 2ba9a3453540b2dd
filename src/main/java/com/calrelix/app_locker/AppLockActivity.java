/*
 * Lists every installed package with a per-row lock button and starts the background service that
 * watches the foreground app. onCreate makes the window full screen, sets the layout, then runs
 * loadData, which builds AppInfo objects off the UI thread and binds them to a new AppListAdapter
 * when done. onClick handles the refresh, lock-all and unlock-all buttons by id, each ending in a
 * fresh reload so rows are rebuilt from the lock list in preferences. A rating dialog is offered
 * on each launch until a "count" preference becomes nonzero.
 */
package com.calrelix.app_locker;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.startapp.android.publish.StartAppAd;

import java.util.ArrayList;
import java.util.List;

public class AppLockActivity extends ActionBarActivity {

	private ListView listView;
	private PackageManager packageManager = null;
	private ProgressDialog progressDialog;
	private AppListAdapter listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("robin   AppLock Start");
		// Must run before setContentView, because window features can only be requested before
		// content is added.
		setFullScreen();

		setContentView(R.layout.activity_app_lock);
		listView = (ListView) findViewById(R.id.app_list_view);

		// Get Package Manager
		packageManager = getPackageManager();

		// Initialize progress Dialog
		initProgressDialog();

		// Start the Loading data
		new loadData().execute();

		// Start service of APP LOck
		Intent service = new Intent(this, AppLockService.class);
		// If the service is already running, this only delivers another onStartCommand to it
		// rather than creating a second instance.
		startService(service);

		// Called on every launch, but the dialog appears only while the stored count is still 0.
		rate();
	}

	
	/**
	 * Built with this activity at construction; the onResume, onPause and onBackPressed overrides
	 * below forward each lifecycle event to it.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);

    @Override
    protected void onResume() {
        super.onResume();
        startAppAd.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        startAppAd.onPause();
    }
    
	private void setFullScreen() {
		// The feature request has to come before any content is set, which is why onCreate calls
		// this first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	// Initializes the ProgressDialog as an indeterminate spinner
	private void initProgressDialog() {

		// Each reload in onClick calls this again and replaces the field, so the dialog that
		// onPreExecute shows and onPostExecute dismisses is the one created just before execute().
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(true);
	}

	// Async Task to fetch data in background
	private class loadData extends AsyncTask<Void, Void, Void> {

		/**
		 * Written by doInBackground on a worker thread and read only in onPostExecute, which
		 * AsyncTask runs on the UI thread after doInBackground has returned.
		 */
		private List<AppInfo> appInfoList;

		@Override
		protected void onPreExecute() {

			// Executes Before Executing doInbackground Function
			// It runs on UI thread , so we can show progress dialog
			super.onPreExecute();
			// Show progress dialog while loading
			progressDialog.show();
		}

		/**
		 * A new adapter is built on every load; its getView checks each row against the saved lock
		 * list, so the rows reflect whatever lockAllApps or unLockAllApps last committed.
		 */
		@Override
		protected void onPostExecute(Void result) {

			// Executes after Executing the doInBackground Function
			// It runs on UI thread , so we can access the view
			super.onPostExecute(result);
			// Dismiss dialog after loading is completed
			progressDialog.dismiss();
			// Set Data into listView Adapter
			listAdapter = new AppListAdapter(AppLockActivity.this, appInfoList);
			// Bind adapter to the listView
			listView.setAdapter(listAdapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapter, View arg1,
						int position, long id) {
				}
			});
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Fetch all apps from device in background
			appInfoList = getAllApps();
			return null;
		}

	}

	// Fetch all apps from the device
	private List<AppInfo> getAllApps() {

		// Loading each label and icon goes through PackageManager, which is slow with many
		// packages; that is why this runs from doInBackground and not on the UI thread.
		List<AppInfo> appInfoList = new ArrayList<AppInfo>();

		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		// Get APP details from system one by one
		List<PackageInfo> pkgAppsList = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);

		for (PackageInfo packageInfo : pkgAppsList) {
			String label = packageInfo.applicationInfo
					.loadLabel(packageManager).toString();
			String pkgNm = packageInfo.packageName;
			String vrsName = packageInfo.versionName;
			int vrsCode = packageInfo.versionCode;
			Drawable icon = packageInfo.applicationInfo
					.loadIcon(packageManager);

			// Construct AppInfo Object store it into list
			AppInfo appInfo = new AppInfo(label, pkgNm, vrsName, vrsCode,
					icon, getResources()
							.getDrawable(R.drawable.unlock));
			// Every entry starts with the unlock drawable; whether a row shows as locked is
			// decided later by the adapter from preferences.
			appInfoList.add(appInfo);
		}

		return appInfoList;
	}

	/**
	 * For lock-all and unlock-all, the adapter rewrites the saved list first and the reload then
	 * rebuilds the rows; if the first load has not finished, listAdapter is still null, so nothing
	 * is written and only a reload starts.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh:
			initProgressDialog();
			// Start the Loading data
			new loadData().execute();
			break;

		case R.id.btn_unLockAll:
			if (listAdapter != null)
				listAdapter.unLockAllApps();
			initProgressDialog();
			// Start the Loading data
			new loadData().execute();
			v.invalidate();
			break;

		case R.id.btn_lockAll:
			if (listAdapter != null)
				listAdapter.lockAllApps();
			initProgressDialog();
			// Start the Loading data
			new loadData().execute();
			v.invalidate();
			break;

		}
	}

	/**
	 * Static so the system can create it without an activity instance; it starts AppLockService
	 * for any broadcast it receives, without checking the intent's action.
	 */
	public static class AutoServiceStartReciever extends BroadcastReceiver{

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        Intent serviceIntent = new Intent(context, AppLockService.class);
	        context.startService(serviceIntent);
	    }

	}
	
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    startAppAd.onBackPressed();
	}

	/**
	 * Holds the "count" value read just before a dialog button increments and saves it.
	 */
	int counter;

	/**
	 * Example: on first launch count is 0, so the dialog shows; "Now" opens the store page for
	 * this package, saves 1 and closes the activity, "Never" saves 1 and stays, and "Later" saves
	 * nothing, so the dialog returns on the next onCreate. setCancelable(false) forces one of the
	 * three choices.
	 */
	public void rate() {
		final SharedPreferences mypref = getSharedPreferences(
				"Social_App_Lock", Context.MODE_PRIVATE);

		int countercheck = mypref.getInt("count", 0);
		if (countercheck == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(AppLockActivity.this);

			builder.setIcon(R.drawable.ic_launcher);
			builder.setTitle("Rate this Application");

			builder.setMessage("Would you like to Rate Us ?")
					.setCancelable(false)
					.setPositiveButton("Now",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									startActivity(new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("market://details?id="
													+ getPackageName())));

									counter = mypref.getInt("count", 0);
									SharedPreferences.Editor editor = mypref.edit();
									editor.putInt("count", ++counter);
									editor.commit();
									finish();
								}
							})

					.setNeutralButton("Later",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

								}
							})

					.setNegativeButton("Never",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									counter = mypref.getInt("count", 0);
									SharedPreferences.Editor editor = mypref.edit();
									editor.putInt("count", ++counter);
									editor.commit();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();

		}
	}

}
