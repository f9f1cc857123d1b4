/*
 * Passes Firebase messaging callbacks to the application's hooks: new tokens go to the
 * registration hook and message data to the presentation hook.
 */
package com.elvetec.ticextensions

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class TICMessagingService: FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        TICApplication.instance.didRegisterForRemoteNotifications(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val dictionary = remoteMessage.data
        Log.i(TICPushManager::class.simpleName, "onMessageReceived : $dictionary")

        TICApplication.instance.willPresentRemoteNotification(dictionary) { show: Boolean ->
            if (show) {
                // The launch intent carries the data as JSON, so checkIntentNotification can hand
                // it to the app when the notification is tapped.
                showNotification(text = dictionary["message"], intent = TICApplication.instance.getLaunchIntent()?.apply { pushNotification = dictionary })
            }
        }
    }

}
