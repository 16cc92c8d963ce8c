package app.calibration;

import android.content.Context;
import android.location.LocationManager;

import com.telnotix.bwing.assensor.MainService;

/**
 * Calibration state of the sensing service: active while the calibration mode setting is on,
 * using GPS when the device's GPS provider is enabled too.
 */
public class Calibrator {

  /** true when calibration is active and the GPS provider is enabled */
  public boolean useGps;

  public final Settings settings;
  public boolean stopped = false;

  public Calibrator(MainService service) {
    settings = Settings.getInstance(service);
    LocationManager mgr = (LocationManager) service.getSystemService(Context.LOCATION_SERVICE);
    useGps = isActive() && (mgr != null) && mgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
  }

  /**
   * @return true while the calibration mode setting is on and the calibrator is not stopped
   */
  public boolean isActive() {
    return !stopped && settings.isCalibMode();
  }

  /**
   * End calibration and the use of GPS.
   */
  public void stop() {
    stopped = true;
    useGps = false;
  }
}
