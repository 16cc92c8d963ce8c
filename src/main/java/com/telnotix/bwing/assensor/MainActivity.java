package com.telnotix.bwing.assensor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import app.calibration.AudioSampler;
import app.calibration.CalibrationFragment;
import app.calibration.RunFragment;
import app.calibration.Settings;
import app.util.AppUtils;

/**
 * The start: the run display above the calibration screen, behind the disclaimer.
 */
public class MainActivity extends Activity {

  public static final int REQUEST_ABOUT = 1;
  public static final int MENU_SETTINGS = 1;
  public static final int MENU_ABOUT = 2;

  public Settings settings;
  public RunFragment runFragment;
  public CalibrationFragment calibFragment;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    settings = Settings.getInstance(this);
    Settings.cachedNote = getString(R.string.app_label);
    Settings.lastNote = Settings.cachedNote;

    // On recreation the framework restores both fragments into their containers itself.
    if (savedInstanceState == null) {
      runFragment = new RunFragment();
      calibFragment = new CalibrationFragment();
      getFragmentManager().beginTransaction()
          .add(R.id.runContainer, runFragment)
          .add(R.id.calibContainer, calibFragment)
          .commit();
    } else {
      runFragment = (RunFragment) getFragmentManager().findFragmentById(R.id.runContainer);
      calibFragment = (CalibrationFragment) getFragmentManager().findFragmentById(R.id.calibContainer);
    }

    if (settings.isConfirmed()) {
      startSensing();
    } else {
      showAbout();
    }
  }

  /**
   * Open the disclaimer; its result sets the confirmed flag.
   */
  public void showAbout() {
    Intent intent = new Intent(this, AboutActivity.class);
    intent.putExtra("confirmed", settings.isConfirmed());
    startActivityForResult(intent, REQUEST_ABOUT);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode != REQUEST_ABOUT) {
      return;
    }
    boolean wasConfirmed = settings.isConfirmed();
    settings.setConfirmed((data != null) && data.getBooleanExtra("confirmed", false));
    if (!settings.isConfirmed()) {
      finish();
    } else if (!wasConfirmed) {
      startSensing();
    }
  }

  /**
   * Start the sensing service and, with quick start on, the companion app.
   */
  public void startSensing() {
    startService(new Intent(this, MainService.class));
    String app = settings.getCompanionApp();
    if (settings.quickStart && (AppUtils.getAppLabel(this, app) != null)) {
      startActivity(new Intent(Intent.ACTION_MAIN).setComponent(AppUtils.getAppComponent(app)));
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, "Settings");
    menu.add(Menu.NONE, MENU_ABOUT, Menu.NONE, "About");
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == MENU_SETTINGS) {
      startActivity(new Intent(this, SettingsActivity.class));
    } else if (item.getItemId() == MENU_ABOUT) {
      showAbout();
    }
    return true;
  }

  /** After the fragments' own resume, which resets the run display to idle. */
  @Override
  protected void onPostResume() {
    super.onPostResume();
    runFragment.updateDisplay(settings.calFactor, settings.tcpPort, settings.getProtocol(), false, 0, AudioSampler.NODATA);

    LocationManager mgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    calibFragment.gpsWarningShown = mgr.isProviderEnabled(LocationManager.GPS_PROVIDER);

    if ("Portrait".equals(settings.screenOrient)) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else if ("Landscape".equals(settings.screenOrient)) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
  }

  @Override
  protected void onDestroy() {
    // leaving the app ends the sensing service too
    if (isFinishing()) {
      stopService(new Intent(this, MainService.class));
    }
    super.onDestroy();
  }
}
