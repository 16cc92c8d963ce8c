/*
 * Preference screen that validates numeric entries and keeps each preference's summary showing its
 * current value. onCreate loads the preference XML and wires the companion app entry to open
 * AppSelectActivity; onResume registers this fragment as change listener on every edited
 * preference and refreshes summaries and the quick start state. onPreferenceChange range-checks
 * the calibration and clip factors and, on bad input, opens a non-cancelable dialog that
 * styleDialog resizes.
 */
package app.calibration;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

import com.telnotix.bwing.assensor.AppSelectActivity;
import com.telnotix.bwing.assensor.R;

import app.util.AppUtils;

import java.util.Locale;

public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener
{
  /**
   * Button text size in pixels, read in onCreate; the number input fields use 1.5 times this.
   */
  public float baseTextSize;
  public Preference  selectAppPref = null;
  public CheckBoxPreference quickStartPref = null;

  /**
   * Sets up listeners and summaries when the fragment resumes
   */
  @Override
  public void onResume()
  {
    super.onResume();

    int numberInputColor = getResources().getColor(R.color.numberinput);

    EditTextPreference calFactorPref = (EditTextPreference) findPreference("pref_calFactor");
    calFactorPref.setOnPreferenceChangeListener(this);
    calFactorPref.getEditText().setTextColor(numberInputColor);
    calFactorPref.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * 1.5f);
    // Summaries are set here because they are not updated automatically; onPreferenceChange keeps
    // them current afterwards.
    calFactorPref.setSummary(calFactorPref.getText());

    EditTextPreference clipFactorPref = (EditTextPreference) findPreference("pref_clipFactor");
    clipFactorPref.setOnPreferenceChangeListener(this);
    clipFactorPref.getEditText().setTextColor(numberInputColor);
    clipFactorPref.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * 1.5f);
    // The clip factor is a percentage, so "%" is appended to the stored number, e.g. "12" shows as
    // "12%".
    clipFactorPref.setSummary(clipFactorPref.getText()+"%");

    ListPreference port = (ListPreference) findPreference("pref_tcpPort");
    port.setOnPreferenceChangeListener(this);
    port.setSummary(port.getEntry());

    ListPreference autoOff = (ListPreference) findPreference("pref_autoOff");
    autoOff.setOnPreferenceChangeListener(this);
    autoOff.setSummary(autoOff.getEntry());

    ListPreference needAcc = (ListPreference) findPreference("pref_needAccuracy");
    needAcc.setOnPreferenceChangeListener(this);
    needAcc.setSummary(needAcc.getEntry());

    ListPreference sigOffset = (ListPreference) findPreference("pref_sigOffset");
    sigOffset.setOnPreferenceChangeListener(this);
    sigOffset.setSummary(sigOffset.getEntry());

    ListPreference screenOrient = (ListPreference) findPreference("pref_screenOrient");
    screenOrient.setOnPreferenceChangeListener(this);
    screenOrient.setSummary(screenOrient.getEntry());

    ListPreference protocol = (ListPreference) findPreference("pref_protocol");
    protocol.setOnPreferenceChangeListener(this);
    protocol.setSummary(protocol.getEntry());

    // quick start
    try {
      if(getActivity()==null) {
        selectAppPref.setSummary("not configured");
        quickStartPref.setChecked(false);
      }
      else {
        String app = Settings.getInstance(getActivity()).getCompanionApp();
        String appLabel = AppUtils.getAppLabel(getActivity(), app);
        if(appLabel==null) {
          selectAppPref.setSummary("not configured");
          quickStartPref.setChecked(false);
        }
        else {
          selectAppPref.setSummary(appLabel);
          quickStartPref.setEnabled(true);
          // The early return skips the setEnabled(false) below, which is reached only on the two
          // "not configured" paths.
          return;
        }
      }
      quickStartPref.setEnabled(false);
    }
    catch(Exception e) {
      selectAppPref.setSummary("not configured");
      quickStartPref.setChecked(false);
      quickStartPref.setEnabled(false);
    }

  }

  /**
   * Apply styling to any dialog buttons and message
   * @param alertDialog dialog whose buttons and message will be styled
   */
  public final void styleDialog(AlertDialog alertDialog) {
    float size = getResources().getDimension(R.dimen.activity_button_textsize);
    // Buttons can be null before the dialog is shown or when absent, hence each check; the same
    // method runs from the show listener and right after show().
    Button b = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
    if (b != null) {
      b.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
    b = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
    if (b != null) {
      b.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
    b = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
    if (b != null) {
      b.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
    size = getResources().getDimension(R.dimen.activity_button_textsize);
    TextView msg = alertDialog.findViewById(android.R.id.message);
    if(msg!=null) {
      msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
  }

  /**
   * Show an alert dialog
   * @param errMsg Message text to display
   */
  public void showErrorDialog(String errMsg) {
    // The dialog can only be closed with its Close button: back and outside touches are disabled.
    AlertDialog.Builder b = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_DARK);
    b.setTitle("Bad Value")
        .setMessage(errMsg)
        .setCancelable(false)
        .setNegativeButton("Close",
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
              }
            });

    final AlertDialog dialog = b.create();
    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
      public void onShow(DialogInterface d) {
        styleDialog(dialog);
      }
    });
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
    styleDialog(dialog);
  }


  /**
   * Loads the preferences and sets up the app selection entry
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.preferences);

    baseTextSize  = getResources().getDimension(R.dimen.activity_button_textsize);
    // This and quickStartPref must be set here because onResume dereferences both without null
    // checks.
    selectAppPref = findPreference("pref_selectApp");
    selectAppPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(getActivity(), AppSelectActivity.class);
        startActivity(intent);
        return true;
      }
    });

    quickStartPref = (CheckBoxPreference) findPreference("pref_quickStart");
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {

    // Stays true unless a check fails; returning false makes the framework discard the new value,
    // so the old one stays stored.
    boolean updated=true;
    String value="";

    // check calibration factor
    if(preference.getKey().equals("pref_calFactor")) {
      try {
        value=(String) newValue;
        double val = Double.parseDouble(value);
        // Bounds are inclusive: "0.01" and "99.9" pass, "0.005" or "100" is rejected, and
        // non-numeric text such as "abc" throws and is rejected too.
        if((val<0.01)||(val>99.9)) {
          updated=false;
        }
      }
      catch(Exception e) {
        updated=false;
      }
      if(!updated) {
        String errmsg = String.format(Locale.US, "Enter a value between %.2f and %.2f", 0.01, 99.9);
        showErrorDialog(errmsg);
      }
      else {
        // The listener runs before the value is saved, so the summary is set from the new text
        // directly.
        preference.setSummary(value);
      }
    }

    // check clip factor
    if(preference.getKey().equals("pref_clipFactor")) {
      try {
        value=(String) newValue;
        double val = Double.parseDouble(value);
        // Accepts 5 to 25 inclusive; "30" or an empty string is rejected with the dialog.
        if((val<5)||(val>25)) {
          updated=false;
        }
      }
      catch(Exception e) {
        updated=false;
      }
      if(!updated) {
        String errmsg = String.format(Locale.US, "Enter a value between %.0f and %.0f", 5., 25.);
        showErrorDialog(errmsg);
      }
      else {
        preference.setSummary(value+"%");
      }
    }

    // check list item change
    if (preference instanceof ListPreference) {
      String sel = (String) newValue;
      ListPreference listPreference = (ListPreference) preference;
      // The value is set explicitly so that getEntry returns the label of the new choice instead
      // of the old one.
      listPreference.setValue(sel);
      listPreference.setSummary(listPreference.getEntry());
    }

    return updated;
  }


}
