package com.calrelix.app_locker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

// PIN pad put in front of a locked app by AppLockService
public class UnlockActivity extends PasswordActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The lock screen offers no way into password reset.
		findViewById(R.id.reset).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Digit and clear keys keep the pad handling of PasswordActivity. Only submit is checked
		// here.
		if (v.getId() != R.id.btn_exit) {
			super.onClick(v);
			return;
		}
		String entered = ((EditText) findViewById(R.id.userpass)).getText()
				.toString().trim();
		if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
				.getString("password", "").equals(entered)) {
			// Back to the locked app
			finish();
		} else {
			Toast.makeText(this, "Password doesn't match", Toast.LENGTH_SHORT)
					.show();
			// A wrong entry sends the user home instead of letting them retry over the locked app.
			onBackPressed();
		}
	}

	// Leave the locked app for the home screen
	@Override
	public void onBackPressed() {
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(home);
		// Finish so the PIN pad is not left behind the home screen.
		finish();
	}

}
