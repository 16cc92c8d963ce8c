package com.telnotix.bwing.assensor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.calibration.AboutDialogClickListener;
import app.calibration.AboutDialogShowListener;
import app.calibration.Settings;
import app.util.AppUtils;

/**
 * <p>Activity class which displays the "about" modal.</p>
 * <p>
 * Click ok if you read&understand the statement
 */
public class AboutActivity extends Activity implements CompoundButton.OnCheckedChangeListener {

  public static final int RESULT_NONE = 0;

  /**
   * 99 stands for not confirmed and 42 for confirmed; applyConfirmed keeps this in step with the
   * checkbox.
   */
  public int resultCode  = 99;
  public Intent requestIntent = null;
  public Intent resultIntent = null;

  public boolean confirmed = false;

  public Button  okButton;
  public CheckBox confirmCheckBox;

  public TextView aboutText;

  /** The disclaimer dialog shown by onResume, dismissed again in onPause. */
  public AlertDialog disclaimerDialog;

  /**
   * Create the about activity
   *
   * @param savedInstanceState saved state, null on first start
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_about);

    // draw the system bar backgrounds
    final WindowManager.LayoutParams attrs = getWindow().getAttributes();
    // setNavigationBarColor exists only from Lollipop on, hence the guard.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      attrs.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
      // make the navigation bar black
      getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
    }
    getWindow().setAttributes(attrs);

    // Touching outside must not close the screen, so it is left only through the button or back.
    setFinishOnTouchOutside(false);

    confirmed = false;

    // initial state passed in by the caller
    boolean initialConfirmed = false;

    // set description
    String desc = Settings.cachedNote + " " + Settings.appVersionTag;
    ((TextView)findViewById(R.id.aboutTitle)).setText(desc);

    // calc button text size
    getResources().getDimension(R.dimen.activity_button_textsize);

    // initialize ok button and checkbox
    confirmCheckBox    = findViewById(R.id.confirmCheckbox);
    confirmCheckBox.setOnCheckedChangeListener(this);

    okButton = findViewById(R.id.OkButton);
    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The button finishes in both cases; without the checkbox the result stays 99 with
        // confirmed=false.
        if(!confirmCheckBox.isChecked()){
          AppUtils.showMessage(AboutActivity.this,"Disclaimer not confirmed", true);
        }
        finish();
      }
    });

    aboutText = findViewById(R.id.aboutText);
    aboutText.setMovementMethod(LinkMovementMethod.getInstance());

    // get intent, result intent and initial state
    if (requestIntent == null) {
      requestIntent = getIntent();
    }
    if (resultIntent == null) {
      resultIntent = new Intent();
    }

    // On a fresh start the checkbox takes the caller's "confirmed" extra. On recreation the extra
    // is not read again, and the label follows the checkbox.
    if (savedInstanceState == null) {
      if (requestIntent != null) {
        initialConfirmed = requestIntent.getBooleanExtra("confirmed", false);
      }
      confirmCheckBox.setChecked(initialConfirmed);
      applyConfirmed(initialConfirmed);
    }
    else {
      // set OK button label if state change by orientation change
      applyConfirmed(confirmCheckBox.isChecked());
    }
  }


  /**
   * Run this when activity resumes
   */
  @Override
  public void onResume() {
    super.onResume();

    // While neither the checkbox nor confirmed is set, the disclaimer dialog is shown on every
    // resume. confirmed is reset to false in onCreate.
    boolean confirmSetting = confirmCheckBox.isChecked();
    applyConfirmed(confirmSetting);

    if(confirmSetting) {
      // already gave confirmation
      return;
    }

    // show the dialog so that user must click OK
    if(!confirmed) {
      // Theme 0 uses the default alert dialog theme of this activity's context.
      AlertDialog.Builder builder = new AlertDialog.Builder(this, 0);
      builder.setTitle("Disclaimer");
      builder.setIcon(R.drawable.ic_warning);
      builder.setMessage(getResources().getString(R.string.app_hint))
          .setCancelable(false)
          .setPositiveButton("Ok", new AboutDialogClickListener(this));

      final AlertDialog alertDialog = builder.create();
      alertDialog.setOnShowListener(new AboutDialogShowListener(this, alertDialog));
      alertDialog.setCancelable(false);
      alertDialog.setCanceledOnTouchOutside(false);
      alertDialog.show();
      disclaimerDialog = alertDialog;
      // Styled after show(), because the dialog buttons do not exist before it.
      styleDialog(alertDialog);
    }
  }

  /**
   * Style the dialog fonts
   *
   * @param dialog to style
   */
  public final void styleDialog(AlertDialog dialog) {

    float size  = getResources().getDimension(R.dimen.activity_button_textsize);
    Button b = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
    if (b != null) {
      b.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
    b = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
    if (b != null) {
      b.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
    b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    if (b != null) {
      b.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
    size = getResources().getDimension(R.dimen.activity_button_textsize);
    TextView msg = dialog.findViewById(android.R.id.message);
    if(msg!=null) {
      msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
  }


  /**
   * Writes state of Ok button and result to intent.
   *
   * @param doConfirm boolean whether the about text has been confirmed
   */
  public final void applyConfirmed(boolean doConfirm)
  {
    // set OK button label
    okButton.setText(doConfirm ? "OK" : "Cancel");
    // The result is set on every change, so however the activity finishes, the caller gets the
    // latest code and the "confirmed" extra.
    resultCode = doConfirm ? 42 : 99;
    resultIntent.putExtra("confirmed", doConfirm);
    setResult(resultCode, resultIntent);
  }

  /**
   * Listen to the checkbox
   */
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Keeps the button label and the result in step with the checkbox.
    applyConfirmed(isChecked);
  }

  /**
   * Run if activity is being destroyed
   */
  @Override
  public void onDestroy()
  {
    setResult(resultCode, resultIntent);
    super.onDestroy();
  }

  /**
   * Override pause
   */
  @Override
  public void onPause()
  {
    setResult(resultCode, resultIntent);
    // onResume shows the dialog again while the disclaimer is still unconfirmed.
    if (disclaimerDialog != null) {
      disclaimerDialog.dismiss();
    }
    super.onPause();
  }
  /**
   * Override stop
   */
  @Override
  public void onStop()
  {
    setResult(resultCode, resultIntent);
    super.onStop();
  }
}
