/*
 * Stand-in for the support library's minified notification builder, in the member names that
 * MainService uses; a() builds a real android.app.Notification from what was set.
 */
package a.e.b;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class e {
    /** holds the small icon */
    public final Notification m = new Notification();
    /** priority */
    public int g;
    /** category */
    public String i;
    /** content intent */
    public PendingIntent f_2;

    public final Context context;
    public final String channelId;
    public boolean ongoing;
    public CharSequence title;
    public CharSequence text;

    public e(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /** ongoing */
    public e d(boolean ongoing) {
        this.ongoing = ongoing;
        return this;
    }

    /** content title */
    public e c(CharSequence title) {
        this.title = title;
        return this;
    }

    /** content text */
    public e b(CharSequence text) {
        this.text = text;
        return this;
    }

    /** build */
    @SuppressWarnings("deprecation")
    public Notification a() {
        Notification.Builder builder = channelId == null
                ? new Notification.Builder(context) : new Notification.Builder(context, channelId);
        return builder.setSmallIcon(m.icon)
                .setOngoing(ongoing)
                .setContentTitle(title)
                .setContentText(text)
                .setPriority(g)
                .setCategory(i)
                .setContentIntent(f_2)
                .build();
    }
}
