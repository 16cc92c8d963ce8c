package app.calibration;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.util.Locale;

/**
 * Calibration table logic.
 */
public final class CalibrationTable {

    // internal arrays and values
    public long[] counts;
    /**
     * Per-bar sample totals. A bar with no samples holds its own index, set by reset.
     */
    public double[] sums;
    /**
     * Highest bar index with at least one sample; recompute sets it and leaves 0 when there is no
     * data.
     */
    public int maxIndex;
    public double average; // only valid if good values

    /**
     * Initialize the calibration table
     *
     * @param barCount number of bars
     * @param dirName  output file dir
     * @param fileName output file name
     */
    public CalibrationTable(int barCount, String dirName, String fileName) {
        // The table always has 240 bars, indices 0 to 239.
        reset();
    }   // end CalibrationTable

    /**
     * @param index bar number
     * @return average speed for give bar
     */
    public double getAverageAt(int index) {
        if (index > 239) return 0.0;
        if (index < 0) return 0.0;
        // An empty bar returns its stored sum, which after reset equals the bar index, so bar 37
        // reads 37.0.
        if (counts[index] == 0) return sums[index];
        return sums[index] / counts[index];
    }   // end getAverageAt

    /**
     * Reset state of the calibration table
     */
    public void reset() {
        maxIndex = 0;
        average = 0.0;
        sums = new double[240];
        counts = new long[240];
        for (int idx = 0; idx < 240; idx++) {
            sums[idx] = idx;
            counts[idx] = 0;
        } // next idx
    }   // end reset

    /**
     * Recalculates the average over all bars, weighted by bar index and count.
     */
    public void recompute() {
        maxIndex = 0;
        // recalculate totalCount based on bar identities and counts
        long totalCount = 0;
        double scalarProduct = 0;
        double weightedSum = 0.0;
        // Bar 0 is skipped because it adds nothing to either sum.
        for (int idx = 1; idx < 240; idx++) {
            if (counts[idx] <= 0) continue;
            maxIndex = idx; // update for good values
            totalCount += counts[idx];
            // Example: bars 10 and 20, 100 samples each, averages 12 and 24, give 60000 / 50000 =
            // 1.2.
            scalarProduct += 1.0 * counts[idx] * idx * idx;
            // barAverage is the average of the whole bin
            final double barAverage = getAverageAt(idx);
            weightedSum += 1.0 * barAverage * counts[idx] * idx;  // scalar product
        } // next idx
        // calculate average
        if (scalarProduct > 0.0 && totalCount >= 200L) {
            average = weightedSum / scalarProduct;
        } else {
            average = 0.0;  // need more data
        }   // end if
    }   // end recompute

    /**
     * Attempt to load the calibration data from disk
     *
     * @return true if successful
     */
    public boolean load() {
        final String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ASSensor";
        final String saveFile = "calibdata.csv";
        String str;
        int barIndex, barCount, lineNumber = 0;
        double barSum;

        // try load data from the calibration table
        BufferedReader br = null;

        try {
            br = new BufferedReader(new FileReader(new File(saveDir, saveFile)));
        } catch (Throwable t) {
            return false;
        }   // end try-catch

        boolean ok  = true;
        try {
            // Format as written by save: a header line, then "idx;cnt;sum;" rows. Rows without ';'
            // or with an index outside 0 to 239 are skipped.
            while( (str = br.readLine()) != null ) {
                // skip the first line
                if(lineNumber > 0) {
                    // check if the string contains ";"
                    if(!str.contains(";")) {
                        continue;   // pass through
                    }   // endif

                    // split it at ";"
                    String[] strings = str.split(";");
                    // parsing strings to get the bar index and count
                    barIndex = Integer.parseInt(strings[0]);
                    if(barIndex < 0 || barIndex >= 240) {
                        continue;   // pass through
                    }   // endif
                    barCount = Integer.parseInt(strings[1]);
                    barSum = Double.parseDouble(strings[2]);
                    // write data values
                    counts[barIndex] = barCount;
                    sums[barIndex] = barSum;
                }   // endif
                lineNumber++;
            }   // end foreach
        } catch (Throwable t) {
            // Any parse error ends reading; callers reset the table when load returns false.
            ok = false;
        }   // end try-catch

        // only a cleanly closed file counts as loaded
        boolean loaded = false;
        try {
            br.close();
            // Success needs both a full read and a clean close; only then is the average
            // recomputed.
            loaded = ok;
        } catch (Throwable t) {
        }   // end try-catch

        if (loaded) { // successful load
            recompute();
        }   // endif

        return loaded;
    }   // end load

    /**
     * Add a single new sample from the measurement phase
     *
     * @param speedVal   measured speed
     * @param countIndex sequence number of current point (bar)
     * @return 0 if the bar index is invalid, 1 if the sample was added, 2 if the bar is full
     */
    public int addSample(double speedVal, int countIndex) {
        // filter invalid bar index
        if (countIndex > 239) return 0;
        if (countIndex < 0) return 0;
        if (counts[countIndex] <= 0) {
            // set init value
            sums[countIndex] = speedVal;
            counts[countIndex] = 1;
        } else {
            // cap the number of samples per bar
            if ((counts[countIndex] >= 3600L)) {
                recompute();
                return 2;   // bar is full
            }   // endif
            // add new value to the bar
            sums[countIndex] += speedVal;
            counts[countIndex]++;
        }   // endif

        // The average is recomputed after every accepted sample, so it is always current.
        recompute();
        return 1;
    }  // end addSample

    /**
     * Attempt to save whole state to disk
     *
     * @return true if successful
     */
    public boolean save() {
        // Recomputing first keeps the average consistent with what is about to be written.
        recompute();
        final String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ASSensor";
        final String saveFile = "calibdata.csv";
        final File path = new File(saveDir);
        path.mkdirs();
        final File fullName = new File(path, saveFile);

        boolean ok = true;

        // ---- try store data in the calibration table
        OutputStreamWriter os = null;
        try {
            os = new OutputStreamWriter(new FileOutputStream(fullName));
        } catch (Throwable t) {
            return false;
        }   // end try-catch
        try {
            os.write("idx;cnt;sum;\n");
            for (int idx = 0; idx < 240; idx++) {
                // Locale.US forces a '.' decimal separator, which Double.parseDouble in load
                // expects; a row reads like "12;340;4080.000;".
                os.write(String.format(Locale.US, "%d;%d;%.3f;\n", idx, counts[idx], sums[idx]));
            }   // end foreach
        } catch (Throwable t) {
            ok = false;
        }   // end try-catch

        try {
            // Closing flushes the writer, so a close failure means the file may be incomplete and
            // save returns false.
            os.close();
        } catch (Throwable t) {
            return false;
        }   // end try-catch

        return ok;
    }   // end save

}   // end class CalibrationTable
