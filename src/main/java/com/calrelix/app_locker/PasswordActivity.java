/*
 * Guards the main screen behind a numeric PIN typed with on-screen digit buttons. onCreate checks
 * for a stored "password": if there is none, the screen is in create mode, where the first submit
 * keeps the entry in memory and the second must match it before it is saved and EmailActivity
 * opens; otherwise submit goes to validatePwd, which opens AppLockActivity on a match. Any
 * mismatch shows an ad and closes the screen. isLaunched selects the mode and confirm tracks the
 * step within create mode.
 */
package com.calrelix.app_locker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;

public class PasswordActivity extends Activity implements OnClickListener {

	private EditText userPass;
	private ImageButton btn_Submit, btn_Clear, btn_Reset;
	private boolean isLaunched, confirm;
	private SharedPreferences prefs;
	private String password;
	private StartAppAd startAppAd = new StartAppAd(this);

	/**
	 * The order here does not decide which digit is entered: the default branch of onClick appends
	 * the clicked button's own text.
	 */
	private int[] digitBtnId = { R.id.btn_num0, R.id.btn_num1, R.id.btn_num2,
			R.id.btn_num3, R.id.btn_num4, R.id.btn_num5, R.id.btn_num6,
			R.id.btn_num7, R.id.btn_num8, R.id.btn_num9 };

	private String pass_create_str = "Please create your password !";
	private String pass_confirm_str = "Please confirm your password !";
	private String pass_enter_str = "Please enter your password !";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setFullScreen();

		setContentView(R.layout.password_layout);

		// Get submit/Exit button from layout
		// set listener to it.
		btn_Submit = (ImageButton) findViewById(R.id.btn_exit);
		btn_Submit.setOnClickListener(this);

		// Get clear button from layout
		// set listener to it.
		btn_Clear = (ImageButton) findViewById(R.id.btn_clear);
		btn_Clear.setOnClickListener(this);

		// Get reset button from layout
		// set listener to it.
		btn_Reset = (ImageButton) findViewById(R.id.reset);
		btn_Reset.setOnClickListener(this);

		// Get Edittext for password from layout
		// set onTouch Listener to it.
		userPass = (EditText) findViewById(R.id.userpass);
		userPass.setOnTouchListener(onTouch);

		// set Listener to digit Button
		for (int i = 0; i < digitBtnId.length; i++) {
			findViewById(digitBtnId[i]).setOnClickListener(this);
		}

		prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

		// True only when the stored string is empty, which includes the "" default for a missing
		// key.
		if (prefs.getString("password", "").compareTo("") == 0) {

			isLaunched = false;
			userPass.setHint(pass_create_str);
			Toast.makeText(this, pass_create_str, Toast.LENGTH_LONG).show();

			confirm = false;

		} else {
			userPass.setHint(pass_enter_str);
			Toast.makeText(this, pass_enter_str, Toast.LENGTH_LONG).show();
			isLaunched = true;
		}

	}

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
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	// Consumes touches so the password field is only filled via the digit buttons
	private OnTouchListener onTouch = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		// Opened without finishing this screen, so going back from the reset screen returns here.
		case R.id.reset:
			Intent inReset = new Intent(PasswordActivity.this,
					ResetPasswordActivity.class);
			startActivity(inReset);
			break;
		case R.id.btn_exit:
			// Create mode: confirm is false for the first entry and true once it has been stored
			// in password.
			if (!isLaunched) {
				if (!confirm) {
					// The first entry is kept only in memory; nothing is saved until the second
					// entry matches it, e.g. 1234 then 1234 saves "1234".
					password = userPass.getText().toString().trim();
					confirm = true;
					userPass.setText("");
					userPass.setHint(pass_confirm_str);
					Toast.makeText(this, pass_confirm_str, Toast.LENGTH_LONG).show();
				} else {

					// Two empty entries also match; an empty stored value makes the next onCreate
					// enter create mode again.
					if (password.compareTo(userPass.getText().toString()
							.trim()) == 0) {

						Editor editor = prefs.edit();
						editor.putString("password", userPass.getText()
								.toString().trim());
						editor.commit();
						Intent intent = new Intent(PasswordActivity.this,
								EmailActivity.class);
						startActivity(intent);
						finish();
					} else {

						Toast.makeText(PasswordActivity.this,
								"Possword doesn't match", Toast.LENGTH_SHORT)
								.show();
						startAppAd.showAd();
						startAppAd.loadAd();
						// Finishing drops the in-memory first entry, so the next launch starts
						// create mode from the beginning.
						finish();
					}
				}

			} else {
				validatePwd();
			}

			break;

		case R.id.btn_clear:
			userPass.setText("");
			break;

		default:
			// Reached for the digit buttons: a digit is appended only while the field holds at
			// most 7 characters, so with 7 digits one more makes 8 and later presses return early.
			String str = userPass.getText().toString();
			if (str.length() > 7)
				return;
			String text = ((Button) v).getText().toString();
			str += text;
			userPass.setText(str);
			break;
		}
	}

	/**
	 * Compares the stored password with the trimmed entry; on a match it opens AppLockActivity and
	 * returns true, otherwise it shows an ad, closes the screen and returns false.
	 */
	private boolean validatePwd() {
		boolean validate = false;

		if (prefs.getString("password", "").compareTo(
				userPass.getText().toString().trim()) == 0) {
			validate = true;

			Intent intent = new Intent(PasswordActivity.this,
					AppLockActivity.class);
			startActivity(intent);
			finish();
		} else {

			Toast.makeText(PasswordActivity.this, "Possword doesn't match",
					Toast.LENGTH_SHORT).show();
			startAppAd.showAd();
			startAppAd.loadAd();
			finish();
		}
		return validate;
	}

	/**
	 * super is not called; the ad gets the back event first, then finish() ends the activity.
	 */
	@Override
	public void onBackPressed() {
		startAppAd.onBackPressed();
		finish();
	}

}
