package com.telnotix.bwing.assensor;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app under Robolectric as a new user would and saves a screenshot of each screen in
 * target/screens (README: the start command). Not a test: its name is outside the test pattern.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

  static void save(View view, String name) throws Exception {
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    File dir = new File("target/screens");
    dir.mkdirs();
    try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Saved " + new File(dir, name).getAbsolutePath());
  }

  @Test
  public void start() throws Exception {
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
    Intent request = shadowOf(main.get()).getNextStartedActivityForResult().intent;
    AboutActivity about = Robolectric.buildActivity(AboutActivity.class, request).setup().visible().get();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    save(dialog.getWindow().getDecorView(), "1-disclaimer-dialog.png");
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    save(about.getWindow().getDecorView(), "2-disclaimer.png");
    about.confirmCheckBox.performClick();
    about.okButton.performClick();
    shadowOf(main.get()).receiveResult(request, shadowOf(about).getResultCode(), shadowOf(about).getResultIntent());
    main.pause().resume().visible();
    save(main.get().getWindow().getDecorView(), "3-main.png");
  }
}
