/*
 * Prefills a notification builder with the message category, high priority, public visibility, a
 * title from resources, an app launch intent on tap, the current time, auto-cancel, an accent
 * color and a small icon with fallbacks. It registers no channel. The setter overrides call the
 * parent and return this class, so chains keep its added overloads. The Intent overloads wrap
 * intents in PendingIntents, and show() builds the result and posts it.
 */
package fr.quavero.api.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import fr.quavero.api.QuaveroAPI;
import fr.quavero.api.R;
import fr.quavero.api.utils.IntentUtils;
import fr.quavero.api.utils.ResourcesUtils;

/**
 * Same defaults as QuaveroNotificationBuilder, except that no channel is created and no channel id
 * is set, and setContentText does not set the ticker.
 */
public class QuaveroNotificationBuilderOld extends NotificationCompat.Builder {
    static{
    	// Executed a single time when the class loads.
    	QuaveroAPI.validate();
    }

    /**
     * Needed for string lookup, PendingIntent creation and the NotificationManager used by show().
     */
    private Context mContext;

    public QuaveroNotificationBuilderOld(Context context) {
		// Enables the default sound, vibration and lights, and auto-cancel on tap.
		this(context, true, true);
	}

	/**
	 * Cree une nouvelle QuaveroNotificationBuilder avec category, title et icon definis en interne
	 * @param context context utilisé pour recuperer les infos necessaires
	 * @param withDefaults applique les valeurs par defaut (son, vibration, lumiere)
	 * @param autoCancel supprime la notification lors du clic
	 */
    public QuaveroNotificationBuilderOld(Context context, boolean withDefaults, boolean autoCancel) {
        super(context);
        mContext = context;

        // infos communes
        setCategory(NotificationCompat.CATEGORY_MESSAGE);
        // Posted at high priority, which sets how intrusive the notification is where no channel
        // importance applies.
        setPriority(Notification.PRIORITY_HIGH);
        setVisibility(Notification.VISIBILITY_PUBLIC);
        setContentTitle(R.string.notifications_title);
        // The app's launch intent becomes the tap action; setIntent or setContentIntent called
        // later overrides it.
        setIntent(IntentUtils.getApplicationLaunchIntent(context));
        setWhen(System.currentTimeMillis());
        setAutoCancel(autoCancel);
        // This checks resource ids, not the resolved colors.
        if (R.color.notifications_color != android.R.color.transparent)
        	setColor(context.getResources().getColor(R.color.notifications_color));
        try {
        	// Falls back from the library notification icon to the app's ic_launcher, then to the
        	// platform info icon. The first choice is skipped when its id equals the empty
        	// drawable's id or the drawable is null.
        	if (R.drawable.ic_stat_notification != R.drawable.empty && context.getResources().getDrawable(R.drawable.ic_stat_notification) != null)
        		setSmallIcon(R.drawable.ic_stat_notification);
        	else {
        		int icone = ResourcesUtils.getDrawableId(context, "ic_launcher");
        		// A zero or negative id means the launcher icon was not found.
        		if (icone > 0)
        			setSmallIcon(icone);
        		else
        			setSmallIcon(android.R.drawable.ic_dialog_info);
        	}
        } catch (Exception e) {
        	// On an exception the error is printed and the builder keeps no small icon from this
        	// constructor.
        	System.out.println(e);
        }
        // Turns on sound, vibration and lights together.
        if (withDefaults)
        	setDefaults(Notification.DEFAULT_ALL);

    }
	@Override
	public QuaveroNotificationBuilderOld setCategory(String category) {
		super.setCategory(category);
		return this;
	}

	public QuaveroNotificationBuilderOld setContentTitle(int resId) {
		super.setContentTitle(mContext.getString(resId));
		return this;
	}

	@Override
	public QuaveroNotificationBuilderOld setContentTitle(CharSequence title) {
		super.setContentTitle(title);
		return this;
	}

	@Override
	public QuaveroNotificationBuilderOld setContentText(CharSequence text) {
		super.setContentText(text);
		return this;
	}

	@Override
	public QuaveroNotificationBuilderOld setContentInfo(CharSequence text) {
		super.setContentInfo(text);
		return this;
	}

	@Override
	public QuaveroNotificationBuilderOld setTicker(CharSequence arg0, RemoteViews arg1) {
		super.setTicker(arg0, arg1);
		return this;
	}

	@Override
	public QuaveroNotificationBuilderOld setPriority(int pri) {
		super.setPriority(pri);
		return this;
	}

	@Override
	public QuaveroNotificationBuilderOld setVisibility(int visibility) {
		super.setVisibility(visibility);
		return this;
	}

	@Override
	public QuaveroNotificationBuilderOld setStyle(NotificationCompat.Style style) {
		super.setStyle(style);
		return this;
	}

	@Override
	public QuaveroNotificationBuilderOld setTicker(CharSequence tickerText) {
		super.setTicker(tickerText);
		return this;
	}

	@Override
	public QuaveroNotificationBuilderOld setNumber(int number) {
		super.setNumber(number);
		return this;
	}

	@Override
	public QuaveroNotificationBuilderOld setLargeIcon(Bitmap icon) {
		super.setLargeIcon(icon);
		return this;
	}

	@Override
	public QuaveroNotificationBuilderOld setSmallIcon(int icon, int level) {
		super.setSmallIcon(icon, level);
		return this;
	}

	@Override
	public QuaveroNotificationBuilderOld setSmallIcon(int icon) {
		super.setSmallIcon(icon);
		return this;
	}

	@Override
	public QuaveroNotificationBuilderOld setColor(int color) {
		super.setColor(color);
		return this;
	}

	@Override
	public QuaveroNotificationBuilderOld setAutoCancel(boolean autoCancel) {
		super.setAutoCancel(autoCancel);
		return this;
	}

	@Override
	public QuaveroNotificationBuilderOld setSound(Uri sound, int streamType) {
		super.setSound(sound, streamType);
		return this;
	}

	@Override
	public QuaveroNotificationBuilderOld setSound(Uri sound) {
		super.setSound(sound);
		return this;
	}

	@Override
	public QuaveroNotificationBuilderOld setContentIntent(PendingIntent intent) {
		super.setContentIntent(intent);
		return this;
	}

	@Override
	public QuaveroNotificationBuilderOld setDefaults(int defaults) {
		super.setDefaults(defaults);
		return this;
	}

	public QuaveroNotificationBuilderOld setIntent(Intent intent) {
		// Uses the current millisecond, cut to an int, as the request code. Because of
		// FLAG_UPDATE_CURRENT, an equal intent created under the same code updates the existing
		// PendingIntent's extras.
		super.setContentIntent(PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
		return this;
	}

	@Override
	public QuaveroNotificationBuilderOld setUsesChronometer(boolean b) {
		super.setUsesChronometer(b);
		return this;
	}

	@Override
	public QuaveroNotificationBuilderOld addAction(int icon, CharSequence title, PendingIntent intent) {
		super.addAction(icon, title, intent);
		return this;
	}

	public QuaveroNotificationBuilderOld addAction(int icon, CharSequence title, Intent intent) {
		// Creates the action's PendingIntent the same way as setIntent.
		super.addAction(icon, title, PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
		return this;
	}

	@Override
	public QuaveroNotificationBuilderOld addAction(NotificationCompat.Action action) {
		super.addAction(action);
		return this;
	}

	@Override
	public QuaveroNotificationBuilderOld setWhen(long when) {
		super.setWhen(when);
		return this;
	}

	@Override
	public QuaveroNotificationBuilderOld setLights(int ledARGB, int ledOnMS, int ledOffMS) {
		super.setLights(ledARGB, ledOnMS, ledOffMS);
		return this;
	}

    public void show(){
    	// -1 stands for an id chosen by show(int).
    	show(-1);
    }
    public void show(int notificationId){
        Notification notif = build();
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is derived from the clock, so repeated calls usually add separate notifications;
        // a caller-supplied id replaces the notification already posted under it.
        nm.notify(notificationId == -1 ? (int) System.currentTimeMillis() : notificationId, notif);

    }

}
