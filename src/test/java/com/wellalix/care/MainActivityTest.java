/*
 * Checks under Robolectric that a freshly launched MainActivity has FLAG_SECURE set on its window.
 */
package com.wellalix.care;

import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launchSecuresTheWindow() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int flags = activity.getWindow().getAttributes().flags;
        // Masking isolates the one bit, so other window flags set alongside it don't affect the
        // result.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }
}
