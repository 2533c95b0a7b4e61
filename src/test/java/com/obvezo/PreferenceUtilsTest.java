/*
 * Checks that PreferenceUtils returns defaults, writes with put(), and stores values in the same
 * default SharedPreferences that the Robolectric application uses.
 */
package com.obvezo;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The context-free preferences live in the application's default SharedPreferences. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

    @Test
    public void roundTripsThroughApplicationPreferences() {
        // A key never written returns the given default.
        assertTrue(PreferenceUtils.getBoolean("is_first_use", true));
        PreferenceUtils.put("is_blind_mode", true);
        assertTrue(PreferenceUtils.getBoolean("is_blind_mode", false));
        // Read straight from the application's default preferences, to show that put() wrote there
        // and not to some other file.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("is_blind_mode", false));
        // Writing false overwrites the earlier true, so the default of true is not what comes
        // back.
        PreferenceUtils.put("is_blind_mode", false);
        assertFalse(PreferenceUtils.getBoolean("is_blind_mode", true));
    }
}
