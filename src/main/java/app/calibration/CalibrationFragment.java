/*
 * Calibration screen fragment that binds its views and colors in onViewCreated and drives one
 * start/stop button over a shared CalibrationState. A click while running stops calibration and
 * saves the table. Otherwise it shows a non-cancelable GPS notice while gpsWarningShown is false,
 * or else loads or resets the table and marks it running. onDestroy also saves a running table and
 * recycles any allocated bitmaps.
 */
package app.calibration;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnotix.bwing.assensor.R;

/**
 * Calibration screen with graphic representation of the activity.
 * Includes graphics buffer management.
 */
public class CalibrationFragment extends Fragment {

    // ---- specific colors
    public int blackColor;
    /**
     * Color fields stay 0 (transparent black) until onViewCreated fills them from resources.
     */
    public int darkGrayColor;
    public int deepGrayColor;
    public int lightGrayColor;
    public int cyanColor;
    public int greenColor;
    public int yellowColor;
    public int whiteColor;
    public int darkWhiteColor;
    public int redColor;
    
    /** manual start and stop */
    public Button startButton;
    /** calibration state and table */
    public final CalibrationState calibState = new CalibrationState();
    /** if false, a GPS warning is shown instead of starting calibration */
    public boolean gpsWarningShown = false;

    /**
     * Views bound in onViewCreated and null before it.
     */
    public TextView airSpeedText;
    public TextView gndSpeedText;
    public TextView mapText;

    public ImageView airImage;
    public ImageView gndImage;
    public ImageView mapImage;
    public ImageView sigImage;

    public Canvas airCanvas;
    public Canvas gndCanvas;
    public Canvas mapCanvas;
    public Canvas sigCanvas;

    /**
     * Bitmaps start null; onDestroy recycles each non-null one and resets the field, so a repeated
     * call skips it.
     */
    public Bitmap airBitmap = null;
    public Bitmap gndBitmap = null;
    public Bitmap mapBitmap = null;
    public Bitmap sigBitmap = null;

    public Paint paint;

    public int plotTop, plotLeft, plotBottom, plotRight;
    public int plotWidth, plotHeight;

    /**
     * Five-slot accumulators allocated in onViewCreated only when null, so values survive a new
     * view on the same fragment instance.
     */
    public double[] sums;
    public int[] counts;

    /**
     * Stops a running calibration and saves, then restores the idle button look; when not running
     * only the button changes.
     */
    public void resetCalibrationUi() {
        if (calibState.running) {
            calibState.running = false;
            // save recomputes the average before writing all 240 bars to the CSV file.
            calibState.table.save();
        }   // end if
        startButton.setText("Start Calibration");
        startButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_fast_forward, 0, 0, 0);
        startButton.setTextColor(whiteColor);
        startButton.setBackgroundColor(deepGrayColor);
    }   // end resetCalibrationUi

    // ---- Fragment interface

    @Override
    public void onDestroy() {
        // stop calibration on exit
        if (calibState.running) {
            // Same stop-and-save as resetCalibrationUi, leaving the button alone.
            calibState.running = false;
            calibState.table.save();
        }   // end if
        // clear the bitmaps
        if (airBitmap != null) {
            // recycle frees the pixel memory; nulling the field keeps a recycled bitmap from being
            // drawn again.
            airBitmap.recycle();
            airBitmap = null;
        }   // endif
        if (gndBitmap != null) {
            gndBitmap.recycle();
            gndBitmap = null;
        }   // endif
        if (mapBitmap != null) {
            mapBitmap.recycle();
            mapBitmap = null;
        }   // endif
        if (sigBitmap != null) {
            sigBitmap.recycle();
            sigBitmap = null;
        }   // endif
        super.onDestroy();
    }   // end onDestroy

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_calib, container, false);
    }   // end onCreateView


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // ---- get the colors
        whiteColor = getResources().getColor(R.color.white);
        darkWhiteColor = getResources().getColor(R.color.darkwhite);
        yellowColor = getResources().getColor(R.color.yellow);
        getResources().getColor(R.color.lightorange);
        greenColor = getResources().getColor(R.color.green);
        redColor = getResources().getColor(R.color.normalred);
        cyanColor = getResources().getColor(R.color.cyan);
        darkGrayColor = getResources().getColor(R.color.darkgray);
        deepGrayColor = getResources().getColor(R.color.deepgray);
        lightGrayColor = getResources().getColor(R.color.lightgray);
        blackColor = getResources().getColor(R.color.black);

        // ---- calib fragment contents
        startButton = view.findViewById(R.id.startButton);

        // set the info fields
        airSpeedText = view.findViewById(R.id.textCalibAir);
        airSpeedText.setText("TAS:  off");
        airSpeedText.setTextColor(yellowColor);

        gndSpeedText = view.findViewById(R.id.textCalibGnd);
        gndSpeedText.setText("GPS:  off");
        gndSpeedText.setTextColor(yellowColor);

        mapText = view.findViewById(R.id.textCalibMap);
        mapText.setText("Calculated: ");
        mapText.setTextColor(whiteColor);

        // ---- prepare the images here

        airImage = view.findViewById(R.id.imageAir);
        gndImage = view.findViewById(R.id.imageGnd);
        mapImage = view.findViewById(R.id.imageMap);
        sigImage = view.findViewById(R.id.imageSig);

        paint = new Paint();
        paint.setColor(darkGrayColor);

        // ---- define behavior

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While running, a click stops and saves through resetCalibrationUi.
                if (calibState.running) {
                    resetCalibrationUi();
                } else {
                    // Until gpsWarningShown is true, a start click only shows the GPS notice and
                    // calibration never begins.
                    if (!gpsWarningShown) {
                        // With no attached activity the click is ignored, since the builder needs
                        // a context.
                        if (getActivity() != null) {
                            // Theme id 0 makes the builder use the activity's default alert dialog
                            // theme.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), 0);
                            builder.setTitle("GPS")
                                    .setIcon(R.drawable.ic_warning)
                                    .setMessage("GPS is needed for calibration. Check system settings.")
                                    .setNegativeButton("OK", new NoOpClickListener(CalibrationFragment.this));
                            AlertDialog dialog = builder.create();
                            dialog.setOnShowListener(new CalibrationDialogShowListener(CalibrationFragment.this, dialog));
                            // Neither back nor an outside touch closes it; only the OK button
                            // does.
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                            // styleDialogButtons skips null buttons and message views, so running
                            // it here and again from the show listener is harmless.
                            styleDialogButtons(dialog);
                        }   // endif
                    } else {
                        if (!calibState.running) {
                            // load reads the saved CSV; when it is missing or unreadable, reset
                            // rebuilds the table with each bar's sum equal to its index and count
                            // 0, and writes it out.
                            if (!calibState.table.load()) {
                                calibState.reset();
                            }   // endif
                            // Set after reset, because reset clears running.
                            calibState.running = true;
                        }   // endif
                        startButton.setText("Stop Calibration");
                        startButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_pause, 0, 0, 0);
                        startButton.setTextColor(whiteColor);
                        startButton.setBackgroundColor(redColor);
                    }   // endif
                }   // endif
            }   // end onClick
        });

        if (sums == null) {
            sums = new double[5];
        }   // endif
        if (counts == null) {
            counts = new int[5];
        }   // endif

    }   // end onViewCreated

    /**
     * Clears the canvas to black and outlines it in dark gray with right and bottom edges at
     * width-2 and height-2, e.g. corners (0,0) and (98,48) on a 100x50 canvas.
     */
    public final void drawGraphFrame(Canvas canvas) {
        canvas.drawColor(blackColor);

        // A local paint leaves the shared paint field's color untouched.
        Paint framePaint = new Paint();
        framePaint.setColor(darkGrayColor);

        int x1 = 0;
        int y1 = 0;
        int x2 = canvas.getWidth() - 1 - 1;
        int y2 = canvas.getHeight() - 1 - 1;

        canvas.drawLine(x1, y1, x2, y1, framePaint);
        canvas.drawLine(x1, y2, x2, y2, framePaint);
        canvas.drawLine(x1, y1, x1, y2, framePaint);
        canvas.drawLine(x2, y1, x2, y2, framePaint);
    }

    /**
     * Applies the activity_button_textsize dimension to every present button and to the message
     * text; getDimension yields pixels, hence COMPLEX_UNIT_PX.
     */
    public final void styleDialogButtons(AlertDialog dialog) {
        // ---- set the text sizes for the dialog
        float buttonTextSize = getResources().getDimension(R.dimen.activity_button_textsize);
        // getButton returns null for buttons the dialog lacks; the GPS notice has only a negative
        // one.
        Button negBut = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negBut != null) {
            negBut.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
        }   // end if
        Button neutBut = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        if (neutBut != null) {
            neutBut.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
        }   // end if
        Button posBut = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (posBut != null) {
            posBut.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
        }   // end if

        float messageTextSize = getResources().getDimension(R.dimen.activity_button_textsize);
        // Looks up the framework message view, which is null if the dialog has no message.
        TextView messageTextView = dialog.findViewById(android.R.id.message);
        if (messageTextView != null) {
            messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageTextSize);
        }   // endif
    }   // end styleDialogButtons

}   // end CalibrationFragment
