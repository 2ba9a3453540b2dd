/*
 * Holds what one row of the app list needs: label, package name, version, icon, the art for the
 * lock button and a locked flag. The constructor sets every field except the flag, which starts
 * false, and the two setters let callers change the art and the flag after a lock change.
 */
package com.calrelix.app_locker;

import android.graphics.drawable.Drawable;

// One installed app as the app list shows it
public class AppInfo {

	private String appName;
	private String packageName;
	private String versionName;
	private int versionCode;
	private Drawable appIcon;
	private Drawable btn_lock;
	private boolean is_Locked;

	public AppInfo(String appName, String packageName, String versionName,
			int versionCode, Drawable appIcon, Drawable btn_lock) {
		this.appName = appName;
		this.packageName = packageName;
		this.versionName = versionName;
		this.versionCode = versionCode;
		this.appIcon = appIcon;
		this.btn_lock = btn_lock;
	}

	public String getAppName() {
		return appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}

	public void setIs_Locked(boolean is_Locked) {
		this.is_Locked = is_Locked;
	}

	public void setBtn_lock(Drawable btn_lock) {
		this.btn_lock = btn_lock;
	}

}
