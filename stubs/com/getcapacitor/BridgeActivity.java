// Stand-in for Capacitor's bridge activity: the real one hosts a web app that this project
// doesn't hold, and its AndroidX resources can't be linked here. It adds nothing to Activity.
package com.getcapacitor;

import android.app.Activity;

public class BridgeActivity extends Activity {
}
