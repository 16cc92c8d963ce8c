package app.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import base.util.messages.MessageUtils;

/**
 * Helpers for the companion app and for messages.
 */
public final class AppUtils {

  /**
   * The activity of a companion app stored as "package activityName".
   *
   * @param app stored companion app, empty for none
   * @return the component, or null when the string is empty or has no space
   */
  public static ComponentName getAppComponent(String app) {
    int idx = (app == null) ? -1 : app.lastIndexOf(' ');
    if (idx <= 0) {
      return null;
    }
    return new ComponentName(app.substring(0, idx), app.substring(idx + 1));
  }

  /**
   * Label of the companion app's activity.
   *
   * @param context context for the package manager
   * @param app stored companion app, "package activityName"
   * @return the label, or null when the string is empty or does not resolve
   */
  public static String getAppLabel(Context context, String app) {
    ComponentName component = getAppComponent(app);
    if (component == null) {
      return null;
    }
    PackageManager pm = context.getPackageManager();
    try {
      ActivityInfo info = pm.getActivityInfo(component, 0);
      return info.loadLabel(pm).toString();
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }

  /**
   * Show a message to the user.
   *
   * @param activity activity to show it in
   * @param message text to show
   * @param longDuration true for a long message
   */
  public static void showMessage(Activity activity, String message, boolean longDuration) {
    MessageUtils.showMessage(activity, message, longDuration);
  }
}
