package com.telnotix.bwing.assensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.LocationManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.calibration.Settings;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  private Context context;

  @Before
  public void setUp() {
    context = RuntimeEnvironment.getApplication();
    Settings.instance = null;
  }

  /** Answers the disclaimer as a user would: Ok on the dialog, the checkbox, then the button. */
  static void answerDisclaimer(ActivityController<MainActivity> main, boolean confirm) {
    Intent request = shadowOf(main.get()).getNextStartedActivityForResult().intent;
    assertEquals(AboutActivity.class.getName(), request.getComponent().getClassName());
    AboutActivity about = Robolectric.buildActivity(AboutActivity.class, request).setup().get();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Disclaimer", shadowOf(dialog).getTitle().toString());
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    if (confirm) {
      about.confirmCheckBox.performClick();
    }
    about.okButton.performClick();
    assertTrue(about.isFinishing());
    shadowOf(main.get()).receiveResult(request, shadowOf(about).getResultCode(), shadowOf(about).getResultIntent());
  }

  @Test
  public void leavingTheDisclaimerClosesItsDialogAndReturningShowsOneAgain() {
    ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
    AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
    about.pause().stop();
    assertFalse(first.isShowing());
    about.restart().start().resume();
    AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(second != first && second.isShowing());
    about.recreate();
    assertFalse(second.isShowing());
    assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
  }

  static ActivityController<MainActivity> confirmedStart() {
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
    answerDisclaimer(main, true);
    main.pause().resume();
    return main;
  }

  static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  @Test
  public void firstStartConfirmedShowsMainScreenAndStartsService() {
    ActivityController<MainActivity> main = confirmedStart();
    MainActivity activity = main.get();

    assertTrue(Settings.getInstance().isConfirmed());
    assertEquals("AS Sensor V3 Android X", Settings.cachedNote + " " + Settings.appVersionTag);
    assertEquals("Protocol:  BRSF", text(activity, R.id.textRunProtocol));
    assertEquals("TCP Port:  4353 - No connection", text(activity, R.id.textRunTcp));
    assertEquals("Calibration:  1.000", text(activity, R.id.textRunCal));
    assertEquals("TAS:  No data", text(activity, R.id.textRunAir));
    assertEquals("Start Calibration", text(activity, R.id.startButton));
    Intent service = shadowOf(activity).getNextStartedService();
    assertEquals(MainService.class.getName(), service.getComponent().getClassName());

    // a later start goes straight to the main screen
    Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertNull(shadowOf(again).getNextStartedActivityForResult());
  }

  @Test
  public void declinedDisclaimerEndsAppWithoutService() {
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
    answerDisclaimer(main, false);
    assertEquals("Disclaimer not confirmed", ShadowToast.getTextOfLatestToast());
    assertTrue(main.get().isFinishing());
    assertFalse(Settings.getInstance().isConfirmed());
    assertNull(shadowOf(main.get()).getNextStartedService());
  }

  @Test
  public void settingsChangesShowOnMainScreen() {
    ActivityController<MainActivity> main = confirmedStart();
    shadowOf(main.get()).clickMenuItem(MainActivity.MENU_SETTINGS);
    assertEquals(SettingsActivity.class.getName(),
        shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    shadowOf(main.get()).clickMenuItem(MainActivity.MENU_ABOUT);
    assertTrue(shadowOf(main.get()).getNextStartedActivityForResult().intent.getBooleanExtra("confirmed", false));

    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putString("pref_protocol", "1").putString("pref_tcpPort", "0")
        .putString("pref_screenOrient", "Landscape").commit();
    main.pause().resume();
    assertEquals("Protocol:  FLYSEN", text(main.get(), R.id.textRunProtocol));
    assertEquals("TCP connection disabled", text(main.get(), R.id.textRunTcp));
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.get().getRequestedOrientation());
  }

  @Test
  public void calibrationRunsWithGpsAndSavesTableOnStop() throws Exception {
    ActivityController<MainActivity> main = confirmedStart();
    Button start = main.get().findViewById(R.id.startButton);
    File csv = new File(Environment.getExternalStorageDirectory(), "ASSensor/calibdata.csv");

    start.performClick();
    assertEquals("Stop Calibration", start.getText().toString());
    assertTrue(csv.delete());
    start.performClick();
    assertEquals("Start Calibration", start.getText().toString());
    assertEquals(241, Files.readAllLines(csv.toPath()).size());
    assertEquals("idx;cnt;sum;", Files.readAllLines(csv.toPath()).get(0));
  }

  @Test
  public void calibrationWithoutGpsShowsWarning() {
    LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    ActivityController<MainActivity> main = confirmedStart();
    Button start = main.get().findViewById(R.id.startButton);

    start.performClick();
    assertEquals("Start Calibration", start.getText().toString());
    assertEquals("GPS", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
  }

  @Test
  public void quickStartLaunchesCompanionApp() {
    shadowOf(context.getPackageManager()).addActivityIfNotPresent(
        new ComponentName("org.xcsoar", "org.xcsoar.XCSoar")).nonLocalizedLabel = "XCSoar";
    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putBoolean("pref_confirmed", true).putBoolean("pref_quickStart", true)
        .putString("pref_companionApp", "org.xcsoar org.xcsoar.XCSoar").commit();

    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    Intent launched = shadowOf(activity).getNextStartedActivity();
    assertNotNull(launched);
    assertEquals(new ComponentName("org.xcsoar", "org.xcsoar.XCSoar"), launched.getComponent());
  }

  @Test
  public void leavingAppStopsServiceAndSavesRunningCalibration() {
    ActivityController<MainActivity> main = confirmedStart();
    ((Button) main.get().findViewById(R.id.startButton)).performClick();
    File csv = new File(Environment.getExternalStorageDirectory(), "ASSensor/calibdata.csv");
    assertTrue(csv.delete());
    main.get().finish();
    main.pause().stop().destroy();
    assertTrue(csv.exists());
    assertFalse(main.get().calibFragment.calibState.running);
    Intent stopped = shadowOf(main.get()).getNextStoppedService();
    assertEquals(MainService.class.getName(), stopped.getComponent().getClassName());
  }
}
