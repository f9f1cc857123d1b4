/*
 * Posts notifications. An extension on Notification.Builder builds the notification and hands it
 * to the notification manager. showNotification chains TICNotification.builder with that
 * extension, so a caller can post one notification in one call and override any default.
 */
@file:JvmName("TICNotificationKt")

package com.elvetec.ticextensions

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.elvetec.ticfoundation.application
import com.elvetec.ticfoundation.colorAccent
import com.elvetec.ticfoundation.context
import com.elvetec.ticfoundation.string

/**
 * The default id is the current time truncated to Int, so separate calls normally add new
 * notifications, while reusing an id replaces the earlier one. The built notification is returned
 * even when the manager lookup yields null.
 */
fun Notification.Builder.show(id: Int = System.currentTimeMillis().toInt()) = build().also { notification ->
    ContextCompat.getSystemService(context, NotificationManager::class.java)?.notify(id, notification)
}

fun showNotification(channel: NotificationChannel? = TICNotification.Channel.default,
                     title: CharSequence = string(R.string.app_name),
                     text: CharSequence?,
                     style: Notification.Style = Notification.BigTextStyle(),
                     intent: Intent? = application.getLaunchIntent(),
                     whenNotification: Long = System.currentTimeMillis(),
                     autoCancel: Boolean = true,
                     @ColorInt color: Int = context.colorAccent,
                     @DrawableRes icon: Int = R.drawable.ic_stat_notification,
                     defaults: Int = Notification.DEFAULT_ALL,
                     id: Int = System.currentTimeMillis().toInt()) =
    TICNotification.builder(channel, title, text, style, intent, whenNotification, autoCancel, color, icon, defaults).show(id)
