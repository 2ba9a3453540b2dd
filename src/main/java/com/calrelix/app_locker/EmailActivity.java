/*
 * Saves the typed recovery address, trimmed, under the key Email_Id in the private preferences
 * file named after the package, then opens AppLockActivity and closes itself.
 */
package com.calrelix.app_locker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

// Registers the recovery e-mail address, where a forgotten password is mailed
public class EmailActivity extends Activity {

	private EditText edit_email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email);

		edit_email = (EditText) findViewById(R.id.email_id);
	}

	/**
	 * Runs when the submit button is pressed; an empty field is stored as an empty string, and
	 * commit writes before the next screen starts.
	 */
	public void onClick(View view) {
		Editor editor = getSharedPreferences(getPackageName(),
				Context.MODE_PRIVATE).edit();
		editor.putString("Email_Id", edit_email.getText().toString().trim());
		editor.commit();

		Intent intent = new Intent(EmailActivity.this, AppLockActivity.class);
		startActivity(intent);
		finish();
	}

}
