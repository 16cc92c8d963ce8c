package app.calibration;

import android.content.DialogInterface;

/**
 * Click listener that does nothing.
 */
public class NoOpClickListener implements DialogInterface.OnClickListener {
    public NoOpClickListener(final CalibrationFragment frag) {
    }   // end NoOpClickListener

    /**
     * AlertDialog closes itself on any button press, so an empty handler just dismisses.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }   // end onClick
}   // end class NoOpClickListener
