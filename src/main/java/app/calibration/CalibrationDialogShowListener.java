/*
 * Passes the calibration dialog to the fragment's styleDialogButtons when the dialog is shown,
 * resizing its button and message text.
 */
package app.calibration;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Show listener that styles the calibration dialog.
 */
public class CalibrationDialogShowListener implements DialogInterface.OnShowListener {

    public final CalibrationFragment fragment;
    public final AlertDialog dialog;

    public CalibrationDialogShowListener(final CalibrationFragment frag, final AlertDialog dia) {
        fragment = frag;
        dialog = dia;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Works on the stored dialog, which the fragment registers this listener on.
        fragment.styleDialogButtons(dialog);
    }   // end onShow

}   // class CalibrationDialogShowListener
