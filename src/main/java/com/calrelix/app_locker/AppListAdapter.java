package com.calrelix.app_locker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

/**
 * Row adapter for the installed-app list. Lock state lives in the "lock_apps" preference as
 * package names, each followed by ";", e.g. "com.a;com.b;".
 */
public class AppListAdapter extends ArrayAdapter<AppInfo> {

	private List<AppInfo> appInfoList;
	private Activity context;
	private LayoutInflater inflater;
	private SharedPreferences pref;
	private Drawable lock_btn;
	private Drawable unlock_btn;

	public AppListAdapter(Activity context, List<AppInfo> appInfoList) {
		super(context, R.layout.app_list, appInfoList);
		this.appInfoList = appInfoList;
		this.context = context;
		pref = context.getSharedPreferences(this.context.getPackageName(),
				Context.MODE_PRIVATE);
		inflater = this.context.getLayoutInflater();
		this.lock_btn = context.getResources().getDrawable(R.drawable.lock);
		this.unlock_btn = context.getResources().getDrawable(R.drawable.unlock);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Inflate the row view
		View rowView = inflater.inflate(R.layout.app_list, null, true);

		// Get LOCK button from the row view
		final ImageButton lock = (ImageButton) rowView
				.findViewById(R.id.btn_lock);

		// Get App ICON from the row view
		ImageView icon = (ImageView) rowView.findViewById(R.id.icon);

		// Get App NAME from the row view
		TextView appNm = (TextView) rowView.findViewById(R.id.app_name);

		// position indexes the same list handed to the ArrayAdapter constructor, so the row and
		// its data line up.
		final AppInfo appInfo = appInfoList.get(position);

		// SetImage on icon
		icon.setImageDrawable(appInfo.getAppIcon());

		// SetName to the App
		appNm.setText(appInfo.getAppName());

		// CHECK if an ALREADY exists in the lock APPS
		boolean is_locked = checkAppLock(appInfo.getPackageName());

		// IF App is already in the lock list
		// SET ITS BUTTON AS LOCKED
		if (is_locked) {
			// Only locked rows get an image here; unlocked rows keep the image from the inflated
			// layout.
			lock.setImageDrawable(context.getResources().getDrawable(
					R.drawable.lock));
		}

		// ADD EVENTS FOR LOCK OR UNLOCK BUTTON
		lock.setOnClickListener(new View.OnClickListener() {

			// Lock state is re-read from preferences on every click because it may have changed
			// since this row was drawn.
			@Override
			public void onClick(View v) {

				// Temp object to store pkgName to save it into
				// Sharedpreferences
				StringBuilder sb = new StringBuilder();

				// Get Current Row AppInfo object
				AppInfo appInfo = appInfoList.get(position);

				// check if it already is Locked
				boolean is_locked = checkAppLock(appInfo.getPackageName());

				// If its Already locked then un-lock it
				if (is_locked) {
					// Get LOCK APPS FROM Shared Preference
					String str = pref.getString("lock_apps", "");

					// remove its "pkgNm;" entry, and no part of another entry
					str = (";" + str).replace(";" + appInfo.getPackageName() + ";", ";")
							.substring(1);

					// save it into the Shared Preferences
					Editor editor = pref.edit();
					editor.putString("lock_apps", str);
					editor.commit();

					// The prefix trick above only matches whole names: removing "b" from "ab;b;"
					// turns ";ab;b;" into ";ab;" and then "ab;".
					appInfo.setIs_Locked(false);
					// setImage on the button in row
					lock.setImageDrawable(unlock_btn);

					// Show the message of UNLOCK
					Toast.makeText(context, "App UnLocked ", Toast.LENGTH_LONG)
							.show();
				} else {
					// IF App is Un-Locked then LOCK it
					sb.append(appInfo.getPackageName());
					// The new name goes in front and keeps its trailing ";", e.g. "c" + ";" +
					// "a;b;" gives "c;a;b;".
					sb.append(";");

					// Get LOCK APPS FROM Shared Preference
					sb.append(pref.getString("lock_apps", "").trim());

					// save it into the Shared Preferences
					Editor editor = pref.edit();
					editor.putString("lock_apps", sb.toString());
					appInfo.setIs_Locked(true);
					editor.commit();
					// setImage on the button in row
					lock.setImageDrawable(lock_btn);
					// Show the Message of LOCK
					Toast.makeText(context, "App Locked ", Toast.LENGTH_LONG)
							.show();
				}
			}
		});

		return rowView;
	}

	// check apps lock
	private boolean checkAppLock(String p_pkgName) {
		// split drops trailing empty strings, so "a;b;" gives {"a","b"}. An empty preference gives
		// {""}, which matches no package.
		String mApps[] = getLockedApps();
		for (int i = 0; i < mApps.length; i++) {
			if (mApps[i].equals(p_pkgName)) {
				return true;
			}
		}
		return false;
	}

	// get Locked Apps from Shared Preferences
	public String[] getLockedApps() {
		return pref.getString("lock_apps", "").trim().split(";");
	}

	public void unLockAllApps() {

		for (AppInfo appInfo : appInfoList) {
			appInfo.setIs_Locked(false);
			appInfo.setBtn_lock(unlock_btn);
			// Every pass writes the same empty value. With an empty list nothing is written at
			// all.
			Editor editor = pref.edit();
			editor.putString("lock_apps", "");
			editor.commit();
		}
	}

	/**
	 * Replaces the stored set with exactly the packages in appInfoList. Any locked name not in the
	 * list is dropped.
	 */
	public void lockAllApps() {
		// Temp object to store pkgName
		StringBuilder sb = new StringBuilder();
		for (AppInfo appInfo : appInfoList) {
			appInfo.setIs_Locked(true);
			appInfo.setBtn_lock(lock_btn);

			// Make a semicolon separated list of packages
			sb.append(appInfo.getPackageName() + ";");
		}

		Editor editor = pref.edit();
		editor.putString("lock_apps", sb.toString());
		editor.commit();
		System.out.println("robin  "
				+ pref.getString("lock_apps", ""));
	}

}
