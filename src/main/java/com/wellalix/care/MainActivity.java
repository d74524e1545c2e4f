/*
 * Starts the Capacitor bridge activity, then marks its window secure during creation.
 */
package com.wellalix.care;

import android.os.Bundle;
import android.view.WindowManager;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // After base setup, setFlags gets FLAG_SECURE as both value and mask, so only that bit changes
    // and other window flags stay.
    super.onCreate(savedInstanceState);
    // Security: prevent screenshots and screen recording.
    getWindow().setFlags(
      WindowManager.LayoutParams.FLAG_SECURE,
      WindowManager.LayoutParams.FLAG_SECURE
    );
  }
}
