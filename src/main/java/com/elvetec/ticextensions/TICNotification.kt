/*
 * Builds high-priority message notifications with app-wide defaults. A lazily created channel is
 * registered with the notification manager on Android O and newer. The builder sets title, text,
 * icon, color, style and a tap intent but posts nothing; the show extension posts.
 */
package com.elvetec.ticextensions

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.elvetec.ticfoundation.application
import com.elvetec.ticfoundation.colorAccent
import com.elvetec.ticfoundation.context
import com.elvetec.ticfoundation.drawable
import com.elvetec.ticfoundation.string

object TICNotification {

    object Channel {

        /**
         * Created once, on first access; below API O it is null and the builder sets no channel
         * id.
         */
        val default: NotificationChannel? by lazy {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel("default", string(R.string.app_name), NotificationManager.IMPORTANCE_HIGH).apply {
                    description = string(R.string.app_name)
                    canBypassDnd()
                    // Registering here means the channel exists before a notification uses its id;
                    // if the service lookup returns null, it stays unregistered.
                    ContextCompat.getSystemService(context, NotificationManager::class.java)?.createNotificationChannel(this)
                }
            }
            else {
                null
            }
        }

    }

    fun builder(channel: NotificationChannel? = Channel.default,
                title: CharSequence = string(R.string.app_name),
                text: CharSequence?,
                style: Notification.Style = Notification.BigTextStyle(),
                intent: Intent? = application.getLaunchIntent(),
                whenNotification: Long = System.currentTimeMillis(),
                autoCancel: Boolean = true,
                @ColorInt color: Int = context.colorAccent,
                @DrawableRes icon: Int = R.drawable.ic_stat_notification,
                defaults: Int = Notification.DEFAULT_ALL) = Notification.Builder(context).apply {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setChannelId(channel?.id)
        }
        setCategory(Notification.CATEGORY_MESSAGE)
        setPriority(Notification.PRIORITY_HIGH)
        setVisibility(Notification.VISIBILITY_PUBLIC)
        setContentTitle(title)
        if (text != null) {
            setContentText(text)
            setTicker(text)
        }

        // A missing drawable resource leaves the builder without a small icon rather than setting
        // a bad id.
        if (context.drawable(icon) != null) {
            setSmallIcon(icon)
        }
        setColor(color)

        setStyle(style)

        if (intent != null) {
            // The request code is the clock truncated to Int, so notifications usually get
            // separate PendingIntents instead of UPDATE_CURRENT overwriting an earlier one's
            // extras.
            setContentIntent(PendingIntent.getActivity(context, System.currentTimeMillis().toInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        }
        setWhen(whenNotification)

        setAutoCancel(autoCancel)

        setDefaults(defaults)
    }

}
