package app.calibration;

import android.content.DialogInterface;

import com.telnotix.bwing.assensor.AboutActivity;

/**
 * Dialog click listener that marks the about dialog as confirmed.
 */
public class AboutDialogClickListener implements DialogInterface.OnClickListener {

    public final AboutActivity activity;

    public AboutDialogClickListener(final AboutActivity act) {
        // Holds the activity so the click can set its confirmed field; nothing here writes the
        // pref_confirmed preference.
        activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the in-memory flag changes; anything that must persist it has to do so separately.
        activity.confirmed = true;
    }   // end onClick

}   // end class AboutDialogClickListener
