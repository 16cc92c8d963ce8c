/*
 * Shows SettingsFragment as the whole content of an Activity, tinting the navigation bar black on
 * Lollipop and later.
 */
package com.telnotix.bwing.assensor;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import app.calibration.SettingsFragment;

public class SettingsActivity extends Activity {
    public SettingsActivity() {
        prefsFragment = null;
    }

    public SettingsFragment prefsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams winParams = this.getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Without this flag the window ignores the navigation bar colour set on the next line.
            winParams.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            this.getWindow().setNavigationBarColor(this.getResources().getColor(R.color.black));
        }
        this.getWindow().setAttributes(winParams);

        // After recreation the fragment manager restores the fragment by itself, so adding it
        // again here would stack a second copy.
        if (savedInstanceState == null) {
            // The "PREFS" tag lets an existing fragment be reused before a new one is made.
            this.prefsFragment = (SettingsFragment) getFragmentManager().findFragmentByTag("PREFS");
            if (this.prefsFragment == null) {
                this.prefsFragment = new SettingsFragment();
            }
            getFragmentManager().beginTransaction().replace(android.R.id.content, this.prefsFragment, "PREFS").commit();
        }
    }
}
