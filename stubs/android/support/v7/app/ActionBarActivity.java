// Stand-in for the support library's ActionBarActivity (appcompat-v7, not served here):
// a plain Activity, which is all that AppLockActivity uses of it.
package android.support.v7.app;

import android.app.Activity;

/**
 * A plain Activity here, unlike appcompat's, which adds a compat action bar.
 */
public class ActionBarActivity extends Activity {
}
