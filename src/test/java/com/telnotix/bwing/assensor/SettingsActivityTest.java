package com.telnotix.bwing.assensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import app.calibration.Settings;
import app.calibration.SettingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

  private SettingsFragment fragment;

  @Before
  public void setUp() {
    Settings.instance = null;
    fragment = Robolectric.buildActivity(SettingsActivity.class).setup().get().prefsFragment;
  }

  private String summary(String key) {
    return String.valueOf(fragment.findPreference(key).getSummary());
  }

  @Test
  public void showsEveryPreferenceWithSummary() {
    assertEquals("1.0", summary("pref_calFactor"));
    assertEquals("10%", summary("pref_clipFactor"));
    assertEquals("4353", summary("pref_tcpPort"));
    assertEquals("BRSF", summary("pref_protocol"));
    assertEquals("12 hours", summary("pref_autoOff"));
    assertEquals("8 m", summary("pref_needAccuracy"));
    assertEquals("1", summary("pref_sigOffset"));
    assertEquals("System", summary("pref_screenOrient"));
    assertEquals("not configured", summary("pref_selectApp"));
    assertFalse(fragment.quickStartPref.isEnabled());

    fragment.selectAppPref.getOnPreferenceClickListener().onPreferenceClick(fragment.selectAppPref);
    assertEquals(AppSelectActivity.class.getName(),
        shadowOf(fragment.getActivity()).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void calFactorOutOfRangeIsRefusedAndInRangeKept() {
    EditTextPreference cal = (EditTextPreference) fragment.findPreference("pref_calFactor");
    assertFalse(fragment.onPreferenceChange(cal, "200"));
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Bad Value", shadowOf(dialog).getTitle().toString());
    assertEquals("Enter a value between 0.01 and 99.90", shadowOf(dialog).getMessage().toString());
    assertFalse(fragment.onPreferenceChange(cal, "1,5"));

    assertTrue(fragment.onPreferenceChange(cal, "1.25"));
    assertEquals("1.25", summary("pref_calFactor"));
  }

  @Test
  public void clipFactorRangeIsInclusive() {
    EditTextPreference clip = (EditTextPreference) fragment.findPreference("pref_clipFactor");
    assertTrue(fragment.onPreferenceChange(clip, "25"));
    assertEquals("25%", summary("pref_clipFactor"));
    ShadowAlertDialog.reset();
    assertFalse(fragment.onPreferenceChange(clip, "4.9"));
    assertEquals("Enter a value between 5 and 25",
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
  }

  @Test
  public void listChangeUpdatesSummaryAndSettings() {
    ListPreference protocol = (ListPreference) fragment.findPreference("pref_protocol");
    assertTrue(fragment.onPreferenceChange(protocol, "1"));
    assertEquals("FLYSEN", summary("pref_protocol"));
    assertEquals(1, Settings.getInstance().getProtocol());
  }

  @Test
  public void badStoredValueKeepsPreviousAndTellsUser() {
    Settings settings = Settings.getInstance(RuntimeEnvironment.getApplication());
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putString("pref_tcpPort", "x").commit();
    assertEquals(4353, settings.tcpPort);
    assertEquals("Bad setting for TCP port", ShadowToast.getTextOfLatestToast());
  }
}
