/*
 * Keeps the push token and a generated device id in default preferences and reports them to a
 * registration server. The lazily created shared instance asks Firebase for the instance token
 * when created and gives it to the application hook. registerDevice sends the stored token with
 * app and device details as query parameters of a GET request. checkIntentNotification takes
 * notification data saved on an intent through Intent.pushNotification and delivers it to the
 * application once.
 */
package com.elvetec.ticextensions

import android.content.Intent
import android.util.Log
import com.google.firebase.iid.FirebaseInstanceId
import com.elvetec.ticfoundation.Device
import com.elvetec.ticfoundation.Encodable
import com.elvetec.ticfoundation.Preferences
import com.elvetec.ticfoundation.URLSession
import com.elvetec.ticfoundation.addQueryParameters
import com.elvetec.ticfoundation.application
import com.elvetec.ticfoundation.getString
import com.elvetec.ticfoundation.jsonString
import com.elvetec.ticfoundation.method
import com.elvetec.ticfoundation.string
import com.elvetec.ticfoundation.url
import okhttp3.HttpUrl
import okhttp3.Request
import java.util.UUID
import com.fasterxml.jackson.core.type.TypeReference
import com.elvetec.ticfoundation.Json

class TICPushManager {

    companion object {
        val shared: TICPushManager by lazy { TICPushManager() }
    }

    /**
     * Stored under a single preferences key; a null value matches no branch, so nothing is written
     * and the previous token remains.
     */
    var deviceToken: String?
        get() = Preferences.default.getString("TICPushManagerDeviceToken")
        set(value) {
            var preferences = Preferences.default.edit()
            when (val stored: Any? = value) {
                is Int -> preferences = preferences.putInt("TICPushManagerDeviceToken", stored)
                is String -> preferences = preferences.putString("TICPushManagerDeviceToken", stored)
                is Boolean -> preferences = preferences.putBoolean("TICPushManagerDeviceToken", stored)
                is Long -> preferences = preferences.putLong("TICPushManagerDeviceToken", stored)
                is Encodable -> preferences = preferences.putString("TICPushManagerDeviceToken", stored.jsonString)
            }
            preferences.apply()
        }

    // The system property ticextensions.pushServerURL points it at another server.
    var serverURL: String = System.getProperty("ticextensions.pushServerURL", "https://push-server.example/push/register.php")

    /**
     * Generated as a random UUID on the first read and persisted, so later reads return the same
     * id.
     */
    val deviceId: String
        get() {
            return Preferences.default.getString("TICPushManagerDeviceId") ?: run {
                val newValue = UUID.randomUUID().toString()
                var preferences = Preferences.default.edit()
                when (val stored: Any = newValue) {
                    is Int -> preferences = preferences.putInt("TICPushManagerDeviceId", stored)
                    is String -> preferences = preferences.putString("TICPushManagerDeviceId", stored)
                    is Boolean -> preferences = preferences.putBoolean("TICPushManagerDeviceId", stored)
                    is Long -> preferences = preferences.putLong("TICPushManagerDeviceId", stored)
                    is Encodable -> preferences = preferences.putString("TICPushManagerDeviceId", stored.jsonString)
                }
                preferences.apply()
                newValue
            }
        }

    val deviceAddress: String?
        get() = deviceToken

    /**
     * Runs when shared is first accessed; the token is forwarded to the application, not stored
     * here, and a failed task or null token is ignored.
     */
    init {
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener {
            if (it.isSuccessful) {
                val deviceToken = it.result?.token
                if (deviceToken != null) {
                    TICApplication.instance.didRegisterForRemoteNotifications(deviceToken)
                }
            }
        }
    }

    fun registerDevice(network: String,
                       login: String? = null) {
        // Without a stored token, no request is sent.
        deviceAddress?.let {
            val url = HttpUrl.Builder().url(serverURL)
            val parameters = mutableMapOf(
                "response_type" to "code",
                "app" to string(R.string.project_name),
                "version" to application.getVersionName(),
                "network" to network,
                "address" to it,
                "device_id" to deviceId,
                "device_model" to Device.completeName,
                "device_system" to "Android ${Device.versionCode}",
                "type" to "android"
            )
            // login is added only when given, so the parameter is absent rather than empty.
            if (login != null) { parameters["login"] = login }
            url.addQueryParameters(parameters)
            URLSession.shared.dataTask(Request.Builder().url(url).method("GET").build()) { _, _, response, error ->
                response?.body?.close()
                // Failures are only logged; the request is not retried.
                if (error != null) {
                    Log.e(this@TICPushManager.javaClass.name, "registerDevice : ${response?.code} - ${response?.message}", error)
                }
            }.enqueue()
        }
    }

    fun checkIntentNotification(intent: Intent?) {
        val pushNotification = intent?.pushNotification
        if (pushNotification != null) {
            TICApplication.instance.didReceiveRemoteNotification(pushNotification) {}
            // Clearing the extra stops the same intent from delivering the notification again, for
            // example when the activity starts again with it.
            intent?.pushNotification = null
        }
    }

}

/**
 * Stores the map as a JSON string extra. Reading returns null when the extra is absent or does not
 * decode as a string map.
 */
var Intent.pushNotification: Map<String, String>?
    get() {
        val s = getStringExtra("pushNotification") ?: return null
        return Json.decodeOr(s, object : TypeReference<Map<String, String>>() {}, null)
    }
    set(value) {
        putExtra("pushNotification", value?.jsonString)
    }
