package app.calibration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalibrationTableTest {

  @Test
  public void averageIsWeightedAndNeedsEnoughSamples() {
    CalibrationTable table = new CalibrationTable(240, "ASSensor", "calibdata.csv");
    assertEquals(37.0, table.getAverageAt(37), 0.0);
    assertEquals(0, table.addSample(50, 240));
    assertEquals(0, table.addSample(50, -1));
    for (int i = 0; i < 100; i++) {
      table.addSample(12, 10);
      table.addSample(24, 20);
      assertEquals(i < 99 ? 0.0 : 1.2, table.average, 1e-9);
    }
    assertEquals(20, table.maxIndex);
    table.counts[30] = 3600;
    assertEquals(2, table.addSample(30, 30));
    assertEquals(3600, table.counts[30]);
  }

  @Test
  public void saveAndLoadRoundTripSkippingBadRows() throws Exception {
    CalibrationTable table = new CalibrationTable(240, "ASSensor", "calibdata.csv");
    table.addSample(12.5, 10);
    assertTrue(table.save());
    File csv = new File(Environment.getExternalStorageDirectory(), "ASSensor/calibdata.csv");
    Files.writeString(csv.toPath(), "no separator\n300;5;1.0;\n", java.nio.file.StandardOpenOption.APPEND);

    CalibrationTable loaded = new CalibrationTable(240, "ASSensor", "calibdata.csv");
    assertTrue(loaded.load());
    assertEquals(1, loaded.counts[10]);
    assertEquals(12.5, loaded.getAverageAt(10), 1e-9);
    assertEquals(10, loaded.maxIndex);

    Files.writeString(csv.toPath(), "idx;cnt;sum;\n1;x;2.0;\n");
    assertFalse(loaded.load());
  }
}
