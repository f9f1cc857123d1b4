/*
 * Asks a remote server until when this device may run an application and closes the app once that
 * day is over. validate sends the action, app, device id and device name as GET query parameters
 * through the shared session. A yy-MM-dd date in the reply is stored in default preferences, so
 * later checks can fall back on it.
 */
package com.elvetec.ticextensions

import com.elvetec.ticfoundation.Device
import com.elvetec.ticfoundation.Preferences
import com.elvetec.ticfoundation.URLSession
import com.elvetec.ticfoundation.addQueryParameters
import com.elvetec.ticfoundation.date
import com.elvetec.ticfoundation.endOfDay
import com.elvetec.ticfoundation.getLong
import com.elvetec.ticfoundation.timeIntervalSinceNow
import com.elvetec.ticfoundation.method
import com.elvetec.ticfoundation.url
import java.text.SimpleDateFormat
import okhttp3.HttpUrl
import okhttp3.Request

class TICValidationManager {
    var serverURL = "https://apps.validation.example/devices/devices.php"

    fun validate(application: String) {
        val urlBuilder = HttpUrl.Builder().url(serverURL)
        urlBuilder.addQueryParameters(mapOf(
            "action" to "validate",
            "app" to application,
            "device" to Device.id,
            "name" to Device.completeName
        ))
        val request = Request.Builder().url(urlBuilder).method("GET").build()
        val task = URLSession.shared.dataTask(request) { _, _, response, _ ->
            // Without a date from the server, the last stored one is used
            val date = response?.body?.string()?.let { SimpleDateFormat("yy-MM-dd").parse(it) }?.also {
                val editor = Preferences.default.edit()
                editor.putLong(DATE_KEY, it.time)
                editor.apply()
            } ?: Preferences.default.getLong(DATE_KEY)?.date
            // Validation passes only while the end of that day is still ahead; an interval of zero
            // or less counts as expired.
            if (date == null || date.endOfDay.timeIntervalSinceNow <= 0) {
                TICNotification.builder(text = "Validation failed").show()
                TICApplication.instance.finish()
            }
        }
        task.enqueue()
    }

    companion object {
        private const val DATE_KEY = "TICValidationManagerDate"

        /**
         * Built on first access and reused afterwards.
         */
        val shared by lazy { TICValidationManager() }
    }
}
