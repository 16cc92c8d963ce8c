package com.telnotix.bwing.assensor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import app.calibration.AppListAdapter;
import app.calibration.Settings;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Activity to select the external App to run in parallel with the
 * main activity.
 */
public class AppSelectActivity extends Activity {
  public static final int RESULT_NONE = 0;

  public ListView appList = null;
  public TextView helpText = null;
  public CheckBox showAllCheck = null;
  public Button clearButton = null;
  public AppListAdapter appAdapter = null;
  public PackageManager packageManager = null;
  public Settings prefs = null;

  /**
   * Scan all installed apps and populate the array adapter with the sorted list.
   */
  public final void refreshAppList() {
    // The companion app is stored as "package activityName" (see onItemClick); an empty string
    // means none.
    String configuredApp = prefs.getCompanionApp();
    boolean selectionAvailable=false;

    // set title
    if(!configuredApp.isEmpty()) {
      String name = AppUtils.getAppLabel(this, configuredApp);
      if (name != null) {
        String txt = "Configured:  " + name;
        helpText.setText(txt);
        selectionAvailable=true;
      }
    }
    if(!selectionAvailable){
      String txt = "Select the navigation app to run in parallel.";
      helpText.setText(txt);
    }
    // White marks a configured app that still resolves to a label; otherwise dark white is used.
    helpText.setTextColor(selectionAvailable?getResources().getColor(R.color.white):getResources().getColor(R.color.darkwhite));

    // usual list of potential navigation apps based on the package names
    CharSequence[] navappprefix = { "xcsoar", "org.tophat", "org.lk8000" };

    // find all activities which can be launched by the user
    final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    List<ResolveInfo> launchableApps = packageManager.queryIntentActivities(mainIntent, 0);

    // find map activities
    double lat = 50;
    double lon = 0;
    int zoom = 12;
    Uri uri = Uri.parse(String.format(Locale.US, "geo:%.7f,%.7f?z=%d", lat, lon, zoom));
    Intent mapintent = new Intent(android.content.Intent.ACTION_VIEW, uri);
    List<ResolveInfo> mapApps = packageManager.queryIntentActivities(mapintent, 0);
    ArrayList<String> mapPackages = new ArrayList<String>();
    for (ResolveInfo r : mapApps) {
      mapPackages.add(r.activityInfo.packageName);
    }

    // stored and configured package name
    String pname = prefs.getCompanionApp();
    // Keeps the package part before the last space, e.g. "a.b a.b.Main" gives "a.b". Without a
    // space, pname is empty and matches nothing.
    int idx=pname.lastIndexOf(' ');
    if(idx>0) {
      pname = pname.substring(0,idx);
    }
    else {
      pname = "";
    }

    // collect list of apps to use
    ArrayList<ResolveInfo> list = new ArrayList<ResolveInfo>();
    for (ResolveInfo r : launchableApps) {

      // never add this app
      if (r.activityInfo.packageName.equals("com.telnotix.bwing.assensor")) {
        continue;
      }

      // select from all available apps
      if (!showAllCheck.isChecked()) {

        boolean tag = false;
        for (CharSequence c : navappprefix) {
          // The package name is lowercased before matching the all-lowercase prefixes, and a match
          // may occur anywhere in the name.
          if (r.activityInfo.packageName.toLowerCase().contains(c)) {
            tag = true;
            break;
          }
        }
        for (String s : mapPackages) {
          if (r.activityInfo.packageName.equals(s)) {
            tag = true;
            break;
          }
        }
        if (!pname.isEmpty()) {
          // This is a substring test, so packages that merely contain the configured name are
          // listed too.
          if (r.activityInfo.packageName.contains(pname)) {
            tag = true;
          }
        }
        if (!tag) {
          continue;
        }
      }

      list.add(r);
    }

    // sort and add to the array list adapter
    Collections.sort(list, new ResolveInfo.DisplayNameComparator(packageManager));
    appAdapter = new AppListAdapter(this, R.layout.list_row_app, list, true);
    appList.setAdapter(appAdapter);
  }

  /**
   *
   * Create main activity
   *
   * @param savedInstanceState Saved activity state at rotation.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // draw the system bar backgrounds
    final WindowManager.LayoutParams attrs = getWindow().getAttributes();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      attrs.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
      // make the navigation bar black
      getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
    }
    getWindow().setAttributes(attrs);

    packageManager = getPackageManager();

    this.setTitle("Select Navigation App");
    this.setContentView(R.layout.activity_appselect);
    // Every exit, including back and clear, returns RESULT_OK. The choice itself is passed through
    // prefs, not the result intent.
    setResult(Activity.RESULT_OK);
    setFinishOnTouchOutside(false);

    // prefs, helpText, showAllCheck and appList must all be assigned before the first
    // refreshAppList call.
    prefs = Settings.getInstance(this);

    this.helpText = findViewById(R.id.help);
    this.helpText.setText("Select the navigation app to run in parallel.");

    this.showAllCheck = findViewById(R.id.showAll);
    showAllCheck.setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton buttonView,
                                       boolean isChecked) {
            // Rescans with the new filter whenever "show all" is toggled.
            refreshAppList();
          }
        }
    );

    this.clearButton = findViewById(R.id.clear);
    clearButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // An empty string clears the companion app.
            prefs.setCompanionApp("");
            finish();
          }
        }
    );

    this.appList = findViewById(R.id.item_list);
    appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      /**
       * When user clicks an element in the list view.
       *
       * @param adapter The AdapterView where the click happened.
       * @param v The view within the AdapterView that was clicked (this will be a view provided by the adapter).
       * @param pos The position of the view in the adapter.
       * @param id The row id of the item that was clicked.
       */
      public void onItemClick(AdapterView<?> adapter, View v, int pos, long id) {

        // The adapter is rebuilt on each refresh, so pos always refers to the list currently
        // shown.
        ResolveInfo appinfo = appAdapter.getItem(pos);
        if (appinfo != null) {

          // store the package name to prefs so the selection
          // can be used in the activity.
          ActivityInfo actinf = appinfo.activityInfo;
          // Stored as package, a space, then the activity class name; refreshAppList splits at the
          // last space.
          String pname = actinf.applicationInfo.packageName+" "+actinf.name;
          prefs.setCompanionApp(pname);

          // finish this activity
          finish();
        }
      }
    });

    // initial app scan
    refreshAppList();
  }

  @Override
  public void onBackPressed(){
    finish();
  }

  @Override
  public void onResume() {
    // The list is also scanned in onCreate, so a first launch scans twice.
    super.onResume();
    // re-scan the apps in case changes have occurred.
    refreshAppList();
  }

}
