package com.telnotix.bwing.assensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.location.LocationManager;
import android.media.AudioRecord;
import android.preference.PreferenceManager;

import app.calibration.AudioSampler;
import app.calibration.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

  private Context context;

  @Before
  public void setUp() {
    context = RuntimeEnvironment.getApplication();
    Settings.instance = null;
    AudioSampler.instance = null;
  }

  @After
  public void tearDown() {
    ShadowAudioRecord.clearSource();
  }

  private ServiceController<MainService> start() {
    Settings.getInstance(context);
    return Robolectric.buildService(MainService.class).create().startCommand(0, 1);
  }

  private String notificationText(MainService service) {
    Notification n = shadowOf(service).getLastForegroundNotification();
    assertNotNull(n);
    return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
  }

  @Test
  public void runsInForegroundAndRecordsUntilDestroyed() throws Exception {
    ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
      @Override
      public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
        for (int i = 0; i < size; i++) {
          data[offset + i] = 1234;
        }
        return size;
      }
    });
    AudioSampler sampler = AudioSampler.getInstance();
    ServiceController<MainService> controller = start();
    MainService service = controller.get();
    assertTrue(service.wakeLock.isHeld());
    assertEquals("AS Sensor is active", notificationText(service));
    assertEquals("AS Sensor", shadowOf(service).getLastForegroundNotification()
        .extras.getCharSequence(Notification.EXTRA_TITLE).toString());

    for (int i = 0; i < 200 && !(sampler.recording && sampler.samples[sampler.blockSize - 1] == 1234); i++) {
      Thread.sleep(10);
    }
    assertTrue(sampler.recording);
    assertEquals(AudioRecord.RECORDSTATE_RECORDING, sampler.recorder.getRecordingState());
    assertEquals(1234, sampler.samples[0]);

    controller.destroy();
    service.workerThread.join(2000);
    assertFalse(service.workerThread.isAlive());
    assertFalse(sampler.recording);
    assertEquals(AudioRecord.STATE_UNINITIALIZED, sampler.recorder.getState());
    assertTrue(shadowOf(service).isForegroundStopped());
    assertFalse(service.wakeLock.isHeld());
  }

  @Test
  public void calibrationModeWithGpsShowsGpsNotification() {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_calibMode", true).commit();
    MainService service = start().get();
    assertEquals("AS Sensor calibration uses GPS", notificationText(service));
    service.onDestroy();
    assertFalse(service.calibrator.isActive());
  }

  @Test
  public void calibrationModeWithoutGpsShowsActiveNotification() {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_calibMode", true).commit();
    LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    MainService service = start().get();
    assertTrue(service.calibrator.isActive());
    assertFalse(service.calibrator.useGps);
    assertEquals("AS Sensor is active", notificationText(service));
    service.onDestroy();
  }

  @Test
  public void repeatedStartKeepsOneWorker() {
    ServiceController<MainService> controller = start();
    Thread worker = controller.get().workerThread;
    controller.startCommand(0, 2);
    assertEquals(worker, controller.get().workerThread);
    controller.destroy();
  }
}
