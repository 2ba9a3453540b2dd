/*
 * Lets the user change the stored PIN or have it mailed to the address saved under "Email_Id".
 * onClick treats the submit button as a change request: the old field must equal the "password"
 * preference and the new and confirm fields must equal each other before the new value replaces it
 * and PasswordActivity reopens. Any other clicked view starts an AsyncTask that sends the stored
 * password through GMailSender while a spinner is shown.
 */
package com.calrelix.app_locker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

public class ResetPasswordActivity extends Activity {

	private EditText edit_oldPass, edit_newPass, edit_conPass;
	private String senderEmail = "applock@mail.example";
	private String senderPassword = "YOUR_MAIL_PASSWORD";
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setFullScreen();
		setContentView(R.layout.activity_reset_password);

		edit_oldPass = (EditText) findViewById(R.id.old_pass);
		edit_newPass = (EditText) findViewById(R.id.new_pass);
		edit_conPass = (EditText) findViewById(R.id.con_pass);

		initProgressDialog();

	}

	private void setFullScreen() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public void onClick(View view) {

		boolean status;
		if (view.getId() == R.id.btn_submit) {
			SharedPreferences pref = getSharedPreferences(getPackageName(),
					Context.MODE_PRIVATE);

			// Unlike PasswordActivity, the entries here are compared and stored untrimmed.
			status = pref.getString("password", "").equals(
					edit_oldPass.getText().toString());
			if (status == true) {

				// Only equality of the new and confirm fields is checked; their content and length
				// are not.
				status = edit_newPass.getText()
						.toString()
						.equals(edit_conPass.getText().toString());

				if (status == true) {

					Editor edit = pref.edit();
					edit.remove("password");
					edit.putString("password", edit_newPass.getText()
							.toString());
					edit.commit();
					Toast.makeText(this, "Your password is reset",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(ResetPasswordActivity.this,
							PasswordActivity.class);
					// Reopens PasswordActivity so the user goes on with the new PIN.
					startActivity(intent);
					finish();
				} else {

					Toast.makeText(this, "Password doesn't match",
							Toast.LENGTH_SHORT).show();
				}

			} else {

				Toast.makeText(
						this,
						"your password is wrong. Click on Forgot Password to get your password on"
								+ "your registered email Id.",
						Toast.LENGTH_SHORT).show();
			}
		} else {

			// Reached for any view other than btn_submit, which this code treats as the request to
			// mail the password.
			SharedPreferences pref = getSharedPreferences(getPackageName(),
					Context.MODE_PRIVATE);

			final String emailIdStr = pref.getString("Email_Id", "");
			System.out.println("emailId   " + emailIdStr);

			// Built on the UI thread before the task starts; if no password is stored, the literal
			// fallback "password" is mailed.
			final String body = "Your AppLocker Password is "
					+ pref.getString("password", "password");
			// Mail the stored password to the registered address
			new AsyncTask<Void, Void, Void>() {
				// Set on the worker thread when sending throws, and read in onPostExecute after
				// doInBackground has finished.
				Exception failure;
				@Override
				protected void onPreExecute() {
					
					super.onPreExecute();	
					progressDialog.show();
				}
				@Override
				protected Void doInBackground(Void... params) {
					
					try {
						GMailSender sender = new GMailSender(senderEmail,
								senderPassword);
						sender.sendMail("AppLocker_Password", body,
								"sender@mail.example", emailIdStr);
					} catch (Exception e) {
						Log.e("SendMail", e.getMessage(), e);
						failure = e;
					}
					return null;
				}
				@Override
				protected void onPostExecute(Void result) {
					
					super.onPostExecute(result);
					// Dismissed whether or not sending failed; only a failure shows a message to
					// the user.
					progressDialog.dismiss();
					if (failure != null)
						Toast.makeText(ResetPasswordActivity.this,
								"Password mail could not be sent",
								Toast.LENGTH_SHORT).show();
					else
						System.out.println("Hello  sendSuccesfully ");
				}
			}.execute();

		}
	}

	private void initProgressDialog() {

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(true);
	}

}
