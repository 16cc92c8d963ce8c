/*
 * Runs a foreground service that starts sensing the first time it is started or bound. That start
 * creates a Calibrator, puts the service in the foreground with an ongoing notification, takes a
 * partial wake lock and launches a thread running WorkerTask with this service. The started flag
 * makes startSensing do its work once until onDestroy clears it. onDestroy undoes the work: it
 * stops the calibrator, leaves the foreground and releases the wake lock. buildNotification reads
 * the calibrator's state, so the calibrator must exist before any notification is built.
 */
package com.telnotix.bwing.assensor;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import app.calibration.Calibrator;
import app.calibration.DataStore;
import app.calibration.Settings;
import app.calibration.WorkerTask;

public final class MainService extends Service {
    public PowerManager powerManager;
    public PowerManager.WakeLock wakeLock;
    public NotificationChannel channel;
    public final Settings settings;
    public final DataStore dataStore;
    public StateListener listener;
    public Thread workerThread;
    public Calibrator calibrator;
    public final IBinder binder;

    public boolean started;
    public boolean stopped;

    /**
     * Only plain fields are set here; lookups that need a Context, such as the power manager, wait
     * until startSensing, because the service has no attached context while it is being
     * constructed.
     */
    public MainService() {
        this.settings = Settings.getInstance();
        this.dataStore = new DataStore();
        this.powerManager = null;
        this.wakeLock = null;
        this.listener = null;
        this.workerThread = null;
        this.started = false;
        this.stopped = true;
        this.channel = null;
        this.calibrator = null;
        this.binder = new LocalBinder();
    }

    public void onCreate() {
        super.onCreate();
    }

    /**
     * startSensing returns early once started is set, so repeated start commands do not start a
     * second worker thread or take a second wake lock.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.startSensing();
        // After the process is killed the system recreates the service and calls this again,
        // possibly with a null intent.
        return START_STICKY;
    }

    /**
     * Binding also starts sensing, so a client that only binds still gets the foreground work;
     * every bind returns the same LocalBinder.
     */
    public IBinder onBind(Intent intent) {
        this.startSensing();
        return this.binder;
    }

    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public void onDestroy() {
        // A service that never started has nothing to undo; when started is true the calibrator is
        // non-null, since startSensing creates it before it sets the flag.
        if (!started) {
            return;
        }
        this.calibrator.stop();
        this.stopped = true;
        // Passing true also removes the ongoing notification.
        this.stopForeground(true);
        this.started = false;
        // The lock may be null if no PowerManager was found, and isHeld guards against releasing a
        // lock whose timeout already ran out, which would throw.
        if ((this.powerManager != null) && (wakeLock != null) && (wakeLock.isHeld())) {
            wakeLock.release();
        }
        super.onDestroy();
    }

    public final void startSensing() {
        if (this.started) {
            return;
        } else {
            // Created first because buildNotification calls calibrator.isActive().
            this.calibrator = new Calibrator(this);
            // Typed startForeground exists only from Q; R and later declare both location and
            // microphone, Q declares location only, and older releases use the untyped call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Notification notification = this.buildNotification();
                this.startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION | ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                this.startForeground(1, this.buildNotification());
            } else {
                Notification notification = this.buildNotification();
                this.startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
            }
        }
        this.started = true;
        if (this.powerManager == null) {
            this.powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        }

        if (this.powerManager != null) {
            // Drops any lock from an earlier start so only one is held at a time.
            if ((wakeLock != null) && (wakeLock.isHeld())) {
                wakeLock.release();
            }
            String tag = getResources().getString(R.string.app_label);
            this.wakeLock = this.powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag + ":");
            if (this.wakeLock != null) {
                // 12 h × 3600 s × 1000 ms = 43200000 ms; the timeout frees the lock even if
                // onDestroy never runs.
                this.wakeLock.acquire(43200000L); // 12 hours
            }
        }
        this.workerThread = new Thread(new WorkerTask(this));
        this.workerThread.setPriority(Thread.NORM_PRIORITY);
        this.workerThread.start();
    }

    public final Notification buildNotification() {
        PendingIntent contentIntent;
        Intent notificationIntent;
        String contentText;

        // The channel and the builder must use the same id for the notification to appear on O and
        // later.
        String channelId = "ASSensor";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        } else if (this.channel == null) {
            String description = Settings.lastNote;
            CharSequence name = "NotificationChannelName";

            // Low importance shows the notification without sound.
            int importance = NotificationManager.IMPORTANCE_LOW;
            this.channel = new NotificationChannel(channelId, name, importance);
            this.channel.setDescription(description);
            // On a secure lock screen the notification's content stays hidden.
            this.channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager nManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nManager != null) {
                nManager.createNotificationChannel(this.channel);
            }
        }
        notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tapping the notification opens MainActivity in a new task.
        contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        String title = "AS Sensor";
        // Example: an active calibrator with useGps true gives the GPS text; any other case gives
        // the generic text.
        if (this.calibrator.isActive() && this.calibrator.useGps) {
            contentText = "AS Sensor calibration uses GPS";
        } else {
            contentText = "AS Sensor is active";
        }

        Notification.Builder builder;

        // Below O the builder gets no channel id and no category.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this);
            builder.setOngoing(true);
            builder.setSmallIcon(R.drawable.ic_sensor);
            builder.setContentTitle(title);
            builder.setContentText(contentText);
            builder.setPriority(Notification.PRIORITY_DEFAULT);
        } else {
            builder = new Notification.Builder(this, channelId);
            builder.setOngoing(true);
            builder.setSmallIcon(R.drawable.ic_sensor);
            builder.setContentTitle(title);
            builder.setContentText(contentText);
            builder.setPriority(Notification.PRIORITY_DEFAULT);
            builder.setCategory(Notification.CATEGORY_SERVICE);
        }
        builder.setContentIntent(contentIntent);
        return builder.build();
    }

    public interface StateListener {
    }

    public class LocalBinder extends Binder {
    }
}
