package base.util.messages;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user.
 */
public final class MessageUtils {

  /**
   * Show a message as a toast.
   *
   * @param context context to show it in
   * @param message text to show
   * @param longDuration true for a long toast, false for a short one
   */
  public static void showMessage(Context context, String message, boolean longDuration) {
    Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
  }
}
