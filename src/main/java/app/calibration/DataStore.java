package app.calibration;

/**
 * Data store of the sensing service. MainService creates it; nothing in this code reads it yet.
 */
public class DataStore {
}
