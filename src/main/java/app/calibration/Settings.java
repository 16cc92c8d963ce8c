package app.calibration;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import base.util.messages.MessageUtils;

/**
 * Global configuration settings for the app.
 */
@SuppressLint("ApplySharedPref")
public class Settings implements SharedPreferences.OnSharedPreferenceChangeListener {

    /** instance object (guarded by {@link #lock}) */
    public static Settings instance;

    /**
     * Application version tag.
     */
    public static String appVersionTag = "V3 Android X";

    /** modification lock */
    public static final Object lock = new Object();

    /** shared sample count */
    public static int sampleCount = 20;

    /**
     * Shared note text.
     */
    public static String lastNote;

    /**
     * Cached note text.
     */
    public static String cachedNote;

    /**
     * Idle timeout.
     */
    public int autoOffSeconds = 300;

    /**
     * Default shared preferences of the application context, so every Settings instance reads the
     * same store.
     */
    public final SharedPreferences prefs;

    public final Context appContext;

    /** clip factor (absolute value of the preference) */
    public int clipFactor = 10;

    /** calibration factor on the sensor */
    public double calFactor = 1.0;

    /** TCP port */
    public int tcpPort = 0;

    /** sensor data protocol used */
    public int protocol = 0;

    /** screen orientation setting */
    public String screenOrient = "";

    /** calibration mode */
    public boolean calibMode = false;

    /** companion app */
    public String companionApp = "";

    /** required accuracy from GPS */
    public int needAccuracy = 8;

    /** quick start */
    public boolean quickStart = false;

    /** signal delay */
    public int sigOffset = 0;

    /** confirmation flag */
    public boolean confirmed = false;

    /** version code of the build */
    public int versionCode = 0;

    /**
     * The application context is kept instead of the caller's, so the singleton does not hold on
     * to an activity.
     */
    public Settings(final Context context) {
        appContext = context.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        // Fields are loaded before the listener is registered, so no change callback can run
        // against unloaded values.
        loadSettings();
        // The static instance keeps this listener reachable; the preference store holds its
        // listeners weakly.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }   // end Settings

    /**
     * Return the singleton settings object.
     * @param context app context
     * @return the settings object
     */
    public static Settings getInstance(Context context) {
        // Creation is checked and done under the same lock, so concurrent first calls still get
        // one shared instance.
        synchronized (lock) {
            if (instance == null) {
                instance = new Settings(context);
            }   // endif
            return instance;
        }   // end synchronized
    }   // end getInstance

    /**
     * Return the shared settings object, for callers without a context at hand.
     * @return the settings object, or null before the first getInstance(Context)
     */
    public static Settings getInstance() {
        synchronized (lock) {
            return instance;
        }   // end synchronized
    }   // end getInstance

    /**
     * Get the desired companion app
     * @return the app
     */
    public String getCompanionApp() {
        synchronized (lock) {
            return companionApp;
        }   // end synchronized
    }   // end getCompanionApp

    /**
     * Get the protocol used between sensor and app
     * @return the protocol
     */
    public int getProtocol() {
        synchronized (lock) {
            return protocol;
        }   // end synchronized
    }   // end getProtocol

    /**
     * Returns the flag: calibration mode
     * @return the flag
     */
    public boolean isCalibMode() {
        synchronized (lock) {
            return calibMode;
        }   // end synchronized
    }   // end isCalibMode

    /**
     * Returns the flag: confirmation
     * @return the flag
     */
    public boolean isConfirmed() {
        synchronized (lock) {
            return confirmed;
        }   // end synchronized
    }   // end isConfirmed

    /**
     * Load all preference settings.
     */
    public final void loadSettings() {
        try {
            // Parsed as a float, then made absolute and truncated: "-12.7" gives 12.
            clipFactor = (int) Math.abs(Float.parseFloat(prefs.getString("pref_clipFactor", "10")));
        } catch (Exception e) {
            // On a parse error the field keeps its previous value, which on the first load is the
            // field initializer and not the preference default.
            MessageUtils.showMessage(appContext,"Bad setting for clip factor", false);
        }   // end try-catch
        try {
            calFactor = Math.abs(Float.parseFloat(prefs.getString("pref_calFactor", "1.0")));
        } catch (Exception e) {
            MessageUtils.showMessage(appContext,"Bad setting for calibration factor", false);
        }   // end try-catch
        try {
            calibMode = prefs.getBoolean("pref_calibMode", false);
        } catch (Exception e) {
            MessageUtils.showMessage(appContext,"Bad setting for calibration mode", true);
        }   // end try-catch
        try {
            // A missing key yields 4353, but an unparsable value on the first load leaves the
            // initializer 0.
            tcpPort = Integer.parseInt(prefs.getString("pref_tcpPort", "4353"));
        } catch (Exception e) {
            MessageUtils.showMessage(appContext,"Bad setting for TCP port", false);
        }   // end try-catch
        try {
            protocol = Integer.parseInt(prefs.getString("pref_protocol", "0"));
        } catch (Exception e) {
            MessageUtils.showMessage(appContext,"Bad setting for protocol type", false);
        }   // end try-catch
        try {
            needAccuracy = Integer.parseInt(prefs.getString("pref_needAccuracy", "8"));
        } catch (Exception e) {
            MessageUtils.showMessage(appContext,"Bad setting for GPS accuracy", false);
        }   // end try-catch
        try {
            // A missing key gives 1, while the field initializer is 0.
            sigOffset = Integer.parseInt(prefs.getString("pref_sigOffset", "1"));
        } catch (Exception e) {
            MessageUtils.showMessage(appContext,"Bad setting for signal delay", false);
        }   // end try-catch
        try {
            screenOrient = prefs.getString("pref_screenOrient", "System");
        } catch (Exception e) {
            MessageUtils.showMessage(appContext,"Bad setting for orientation", false);
        }   // end try-catch
        try {
            quickStart = prefs.getBoolean("pref_quickStart", false);
        } catch (Exception e) {
            MessageUtils.showMessage(appContext,"Bad setting for quick start", false);
        }   // end try-catch
        try {
            confirmed = prefs.getBoolean("pref_confirmed", false);
        } catch (Exception e) {
            MessageUtils.showMessage(appContext,"Bad setting for confirmation", false);
        }   // end try-catch
        try {
            versionCode = Integer.parseInt(prefs.getString("pref_versionCode", "0"));
        } catch (Exception e) {
            MessageUtils.showMessage(appContext,"Bad setting for version code", false);
        }   // end try-catch
        try {
            companionApp = prefs.getString("pref_companionApp", "");
        } catch (Exception e) {
            MessageUtils.showMessage(appContext,"Bad setting for companion app", false);
        }   // end try-catch
        try {
            // A missing key gives 43200 seconds (12 hours), while the field initializer is 300.
            autoOffSeconds = Integer.parseInt(prefs.getString("pref_autoOff", "43200"));
        } catch (Exception e) {
            MessageUtils.showMessage(appContext,"Bad setting for idle timeout", false);
        }   // end try-catch
    }   // end loadSettings

    /**
     * Sets the desired companion app
     * @param newApp the app (can be empty)
     */
    public void setCompanionApp(String newApp) {
        synchronized (lock) {
            companionApp = newApp;
            // commit writes synchronously and also fires onSharedPreferenceChanged, which reloads
            // every field from the store.
            prefs.edit().putString("pref_companionApp", companionApp).commit();
        }   // end synchronized
    }   // end setCompanionApp

    /**
     * Set the confirmed flag
     * @param newFlag the new value
     */
    public void setConfirmed(boolean newFlag) {
        synchronized (lock) {
            confirmed = newFlag;
            prefs.edit().putBoolean("pref_confirmed", confirmed).commit();
        }   // end synchronized
    }   // end setConfirmed

    // ---- Preference interface

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPrefs, String key) {
        synchronized (lock) {
            // Any key change reloads all fields; a bad value keeps the previous field and shows a
            // message again.
            loadSettings();
        }   // end synchronized
    }   // end onSharedPreferenceChanged

}   // end class Settings
