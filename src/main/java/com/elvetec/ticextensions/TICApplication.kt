/*
 * Gives the app a base class that stores itself as the global instance when created. It also sends
 * any push data on an activity's intent to the push manager whenever an activity starts or gets a
 * new intent; subclasses override the three open hooks.
 */
package com.elvetec.ticextensions

import android.app.Activity
import com.elvetec.ticfoundation.Activities
import com.elvetec.ticfoundation.Application

open class TICApplication : Application() {


    override fun onCreate() {
        super.onCreate()
        // Must run before anything reads instance, since the messaging service and push manager
        // read it and a lateinit read before assignment throws.
        instance = this

        Activities.observe(Activities.State.STARTED to { activity: Activity ->
            TICPushManager.shared.checkIntentNotification(activity.intent)
            false
        }, newIntent = { _, intent ->
            TICPushManager.shared.checkIntentNotification(intent)
            false
        })
    }

    open fun didRegisterForRemoteNotifications(deviceToken: String) { }

    open fun willPresentRemoteNotification(notification: Map<String, String>, completionHandler: (show: Boolean) -> Unit) { }
    open fun didReceiveRemoteNotification(notification: Map<String, String>, completionHandler: () -> Unit) { }

    companion object {

        lateinit var instance: TICApplication
            private set

    }

}
