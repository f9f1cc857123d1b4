/*
 * Builds notifications with shared defaults already applied. On Android O and later it registers a
 * "default" channel and targets it. It also sets message category, high priority, public
 * visibility, a title from resources, a tap intent that launches the app, the current time,
 * auto-cancel, an accent color, and a small icon with fallbacks. Most setter overrides only call
 * the parent and return this class, so chained calls keep the added overloads in reach.
 * setContentText also copies its text into the ticker. The overloads that take an Intent wrap it
 * in a PendingIntent, and show() builds the notification and posts it through NotificationManager.
 */
package fr.quavero.api.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import fr.quavero.api.QuaveroAPI;
import fr.quavero.api.R;
import fr.quavero.api.utils.IntentUtils;
import fr.quavero.api.utils.ResourcesUtils;

public class QuaveroNotificationBuilder extends NotificationCompat.Builder {

    static{
    	// Runs once, at class load, before the first builder is made.
    	QuaveroAPI.validate();
    }

    /**
     * Used to resolve string resources, to create PendingIntents and to reach NotificationManager
     * in show().
     */
    private Context mContext;

    public QuaveroNotificationBuilder(Context context) {
		// Applies sound, vibration and light defaults, and removes the notification when it is
		// tapped.
		this(context, true, true);
	}

	/**
	 * Cree une nouvelle QuaveroNotificationBuilder avec category, title et icon definis en interne
	 * @param context context utilisé pour recuperer les infos necessaires
	 * @param withDefaults applique les valeurs par defaut (son, vibration, lumiere)
	 * @param autoCancel supprime la notification lors du clic
	 */
    public QuaveroNotificationBuilder(Context context, boolean withDefaults, boolean autoCancel) {
        super(context);
        mContext = context;
        
        // The channel has to exist before a notification that names it is posted on O and later;
        // the id here matches setChannelId below.
        initChannels(context);
        setChannelId("default");

        // infos communes
        setCategory(NotificationCompat.CATEGORY_MESSAGE);
        // On O and later the channel importance governs how the notification is shown, so this
        // priority mainly affects older versions.
        setPriority(Notification.PRIORITY_HIGH);
        setVisibility(Notification.VISIBILITY_PUBLIC);
        setContentTitle(R.string.notifications_title);
        // Wraps the launch intent in a PendingIntent; a later setIntent or setContentIntent
        // replaces it.
        setIntent(IntentUtils.getApplicationLaunchIntent(context));
        setWhen(System.currentTimeMillis());
        setAutoCancel(autoCancel);
        // Compares resource ids, not color values; the color is applied only when the ids differ.
        if (R.color.notifications_color != android.R.color.transparent)
        	setColor(context.getResources().getColor(R.color.notifications_color));
        try {
        	// The library's own icon is used unless its id equals the empty drawable's id or the
        	// drawable is null. Otherwise the app's ic_launcher, looked up by name, is used, and
        	// failing that the platform info icon.
        	if (R.drawable.ic_stat_notification != R.drawable.empty && context.getResources().getDrawable(R.drawable.ic_stat_notification) != null)
        		setSmallIcon(R.drawable.ic_stat_notification);
        	else {
        		int icone = ResourcesUtils.getDrawableId(context, "ic_launcher");
        		// Only a positive id is treated as found.
        		if (icone > 0)
        			setSmallIcon(icone);
        		else
        			setSmallIcon(android.R.drawable.ic_dialog_info);
        	}
        } catch (Exception e) {
        	// If resource lookup throws, the exception is printed and this constructor sets no
        	// small icon.
        	System.out.println(e);
        }
        // DEFAULT_ALL turns on sound, vibration and lights.
        if (withDefaults)
        	setDefaults(Notification.DEFAULT_ALL);

    }

    /**
     * Does nothing before Android O; it runs on every construction, and registering the same id
     * again does not add a second channel.
     */
    public void initChannels(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel("default",
                context.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_DEFAULT);

        channel.setDescription(context.getString(R.string.Info));
        // Register the channel with the system
        mNM.createNotificationChannel(channel);

    }

	@Override
	public QuaveroNotificationBuilder setCategory(String category) {
		super.setCategory(category);
		return this;
	}

	public QuaveroNotificationBuilder setContentTitle(int resId) {
		super.setContentTitle(mContext.getString(resId));
		return this;
	}

	@Override
	public QuaveroNotificationBuilder setContentTitle(CharSequence title) {
		super.setContentTitle(title);
		return this;
	}

	@Override
	public QuaveroNotificationBuilder setContentText(CharSequence text) {
		super.setContentText(text);
		//ticker = text
		setTicker(text);
		return this;
	}

	@Override
	public QuaveroNotificationBuilder setContentInfo(CharSequence text) {
		super.setContentInfo(text);
		return this;
	}

	@Override
	public QuaveroNotificationBuilder setTicker(CharSequence arg0, RemoteViews arg1) {
		super.setTicker(arg0, arg1);
		return this;
	}

	@Override
	public QuaveroNotificationBuilder setPriority(int pri) {
		super.setPriority(pri);
		return this;
	}

	@Override
	public QuaveroNotificationBuilder setVisibility(int visibility) {
		super.setVisibility(visibility);
		return this;
	}

	@Override
	public QuaveroNotificationBuilder setStyle(NotificationCompat.Style style) {
		super.setStyle(style);
		return this;
	}

	@Override
	public QuaveroNotificationBuilder setTicker(CharSequence tickerText) {
		super.setTicker(tickerText);
		return this;
	}

	@Override
	public QuaveroNotificationBuilder setNumber(int number) {
		super.setNumber(number);
		return this;
	}

	@Override
	public QuaveroNotificationBuilder setLargeIcon(Bitmap icon) {
		super.setLargeIcon(icon);
		return this;
	}

	@Override
	public QuaveroNotificationBuilder setSmallIcon(int icon, int level) {
		super.setSmallIcon(icon, level);
		return this;
	}

	@Override
	public QuaveroNotificationBuilder setSmallIcon(int icon) {
		super.setSmallIcon(icon);
		return this;
	}

	@Override
	public QuaveroNotificationBuilder setColor(int color) {
		super.setColor(color);
		return this;
	}

	@Override
	public QuaveroNotificationBuilder setAutoCancel(boolean autoCancel) {
		super.setAutoCancel(autoCancel);
		return this;
	}

	@Override
	public QuaveroNotificationBuilder setSound(Uri sound, int streamType) {
		super.setSound(sound, streamType);
		return this;
	}

	@Override
	public QuaveroNotificationBuilder setSound(Uri sound) {
		super.setSound(sound);
		return this;
	}

	@Override
	public QuaveroNotificationBuilder setContentIntent(PendingIntent intent) {
		super.setContentIntent(intent);
		return this;
	}

	@Override
	public QuaveroNotificationBuilder setDefaults(int defaults) {
		super.setDefaults(defaults);
		return this;
	}

	public QuaveroNotificationBuilder setIntent(Intent intent) {
		// The request code is the current millisecond cut to an int. With FLAG_UPDATE_CURRENT, an
		// equal intent under the same code reuses the existing PendingIntent and updates its
		// extras.
		super.setContentIntent(PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
		return this;
	}

	@Override
	public QuaveroNotificationBuilder setUsesChronometer(boolean b) {
		super.setUsesChronometer(b);
		return this;
	}

	@Override
	public QuaveroNotificationBuilder addAction(int icon, CharSequence title, PendingIntent intent) {
		super.addAction(icon, title, intent);
		return this;
	}

	public QuaveroNotificationBuilder addAction(int icon, CharSequence title, Intent intent) {
		// Wraps the intent the same way as setIntent, with a time-based request code and
		// FLAG_UPDATE_CURRENT.
		super.addAction(icon, title, PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
		return this;
	}

	@Override
	public QuaveroNotificationBuilder addAction(NotificationCompat.Action action) {
		super.addAction(action);
		return this;
	}

	@Override
	public QuaveroNotificationBuilder setWhen(long when) {
		super.setWhen(when);
		return this;
	}

	@Override
	public QuaveroNotificationBuilder setLights(int ledARGB, int ledOnMS, int ledOffMS) {
		super.setLights(ledARGB, ledOnMS, ledOffMS);
		return this;
	}

    public void show(){
    	// -1 asks show(int) to choose an id.
    	show(-1);
    }
    public void show(int notificationId){
        Notification notif = build();
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // A time-based id normally posts a new notification on each call; passing the same fixed
        // id instead replaces the earlier notification.
        nm.notify(notificationId == -1 ? (int) System.currentTimeMillis() : notificationId, notif);

    }

}
