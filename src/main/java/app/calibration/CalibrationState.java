package app.calibration;

/**
 * State of the calibration screen.
 */
public class CalibrationState {

    /** true during calibration */
    public boolean running = false;
    /** maintained state */
    public final CalibrationTable table = new CalibrationTable(240, "ASSensor", "calibdata.csv");

    /** initialize the calibration state */
    public CalibrationState() {
        // try load state from disk
        if (!table.load()) {
            // A missing or unreadable file starts an empty table, which reset writes to disk at
            // once.
            reset();
        }   // endif
    }   // end CalibrationState

    /** Reset calibration state */
    public void reset() {
        running = false;
        table.reset();
        // Saving right after the reset replaces any file on disk with the empty table.
        table.save();
    }   // end reset

}   // end class CalibrationState
