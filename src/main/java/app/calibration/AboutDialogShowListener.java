/*
 * Passes the about dialog to the activity's styleDialog method when the dialog is shown.
 */
package app.calibration;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.telnotix.bwing.assensor.AboutActivity;

/**
 * Dialog show listener that styles the about dialog.
 */
public class AboutDialogShowListener implements DialogInterface.OnShowListener {

    public final AboutActivity activity;
    public final AlertDialog dialog;

    public AboutDialogShowListener(final AboutActivity act, final AlertDialog dia) {
        activity = act;
        dialog = dia;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Styles the dialog stored at construction, not the callback argument, so both must be the
        // same dialog.
        activity.styleDialog(dialog);
    }   // end onShow

}   // class AboutDialogShowListener
