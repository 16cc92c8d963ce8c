package com.telnotix.bwing.assensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.widget.ListView;

import app.calibration.Settings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppSelectActivityTest {

  @Before
  public void setUp() throws Exception {
    Settings.instance = null;
    install("org.xcsoar", "XCSoar", null);
    install("com.example.maps", "Maps", "geo");
    install("com.example.game", "Game", null);
  }

  private static void install(String pkgName, String label, String scheme) throws Exception {
    PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
    ComponentName component = new ComponentName(pkgName, pkgName + ".Main");
    shadowOf(pm).addActivityIfNotPresent(component).nonLocalizedLabel = label;
    IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
    launcher.addCategory(Intent.CATEGORY_LAUNCHER);
    shadowOf(pm).addIntentFilterForActivity(component, launcher);
    if (scheme != null) {
      IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
      view.addCategory(Intent.CATEGORY_DEFAULT);
      view.addDataScheme(scheme);
      shadowOf(pm).addIntentFilterForActivity(component, view);
    }
  }

  private static List<String> listed(AppSelectActivity activity) {
    List<String> names = new ArrayList<>();
    for (int i = 0; i < activity.appAdapter.getCount(); i++) {
      names.add(activity.appAdapter.getItem(i).activityInfo.packageName);
    }
    return names;
  }

  @Test
  public void pickingAnAppStoresItAsCompanion() {
    ActivityController<AppSelectActivity> controller = Robolectric.buildActivity(AppSelectActivity.class).setup();
    AppSelectActivity activity = controller.get();
    assertEquals(List.of("com.example.maps", "org.xcsoar"), listed(activity));
    activity.showAllCheck.setChecked(true);
    assertEquals(List.of("com.example.game", "com.example.maps", "org.xcsoar"), listed(activity));

    ListView list = activity.appList;
    shadowOf(list).populateItems();
    list.performItemClick(list.getChildAt(2), 2, 2);
    assertEquals("org.xcsoar org.xcsoar.Main", Settings.getInstance().getCompanionApp());
    assertTrue(activity.isFinishing());

    AppSelectActivity again = Robolectric.buildActivity(AppSelectActivity.class).setup().get();
    assertEquals("Configured:  XCSoar", again.helpText.getText().toString());
    again.clearButton.performClick();
    assertEquals("", Settings.getInstance().getCompanionApp());
  }
}
