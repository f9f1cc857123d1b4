package com.elvetec.ticfoundation

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager

/**
 * Allows us to get information about the current device.
 */
object Device {

    /**
     * Obtiene el id único del dispositivo.
     *
     * @return Id del dispositivo.
     */
    val id: String
        get() {
            // Sources are tried in order: telephony id, getSerial, Build.SERIAL, ANDROID_ID. The
            // first non-null one wins.
            var dId: String? = null
            try {
                // Without phone-state permission this throws SecurityException, which is swallowed
                // so the next source is tried.
                val telMgr = context.getSystemService(Context.TELEPHONY_SERVICE)
                dId = (telMgr as TelephonyManager).deviceId
            } catch (exc: SecurityException) {
            }

            // Build.getSerial exists only from API 26 and needs the same permission.
            if (dId == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    dId = Build.getSerial()
                } catch (exc2: SecurityException) {
                }

            }

            if (dId == null) {
                dId = Build.SERIAL
            }

            if (dId == null) {
                dId = android.provider.Settings.Secure.ANDROID_ID
            }

            // The ANDROID_ID branch assigns a non-null constant, so dId cannot be null here.
            return dId!!
        }

    /**
     * Gets Manufacturer name.
     *
     * @return Manufacturer name.
     */
    val manufacturer: String
        get() = Build.MANUFACTURER

    /**
     * Gets product name.
     *
     * @return Product name.
     */
    val product: String
        get() = Build.PRODUCT

    /**
     * Gets model name.
     *
     * @receiver Device.
     *
     * @return Model name.
     */
    val model: String
        get() = Build.MODEL

    /**
     * Gets complete model name.
     *
     * @receiver Device.
     *
     * @return Complete model name.
     */
    val completeModel: String
        get() = "$product $model".trim()

    /**
     * Gets complete model name: manufacturer + product + model.
     *
     * @receiver Device.
     *
     * @return Complete model name.
     */
    val completeName: String
        get() = "$manufacturer $completeModel"

    /**
     * Gets SO version code.
     *
     * @receiver Device.
     *
     * @return SO version code.
     */
    val versionCode: Int
        get() = Build.VERSION.SDK_INT

    /**
     * Gets SO name.
     *
     * @receiver Device.
     *
     * @return SO name.
     */
    val versionName: String
        get() = Build.VERSION.RELEASE
}
