/*
 * Collects device identity and system details from the platform's build constants, telephony
 * service and secure settings, and sorts the screen into a device type and orientation from the
 * current resource configuration. getDeviceId tries several identity sources in turn and moves on
 * whenever one throws or yields an empty value. The static block calls QuaveroAPI.validate() when
 * the class is first initialized, before any method here runs.
 */
package fr.quavero.api.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import fr.quavero.api.QuaveroAPI;

public class DeviceUtils {
    public static final int DEVICE_TYPE_PHONE = 0;
    /**
     * The tablet type values are also the smallestScreenWidthDp thresholds that getDeviceType
     * compares against, so a 600 dp screen reports 600; the phone type is 0.
     */
    public static final int DEVICE_TYPE_7_INCH_TABLET = 600;
    public static final int DEVICE_TYPE_10_INCH_TABLET = 720;
    public static final int DEVICE_ORIENTATION_PORTRAIT = 0 ;
    public static final int DEVICE_ORIENTATION_LANDSCAPE = 1;

    static {
        QuaveroAPI.validate();
    }


    // MARK: - Helpers methods


    public static String getDeviceId(Context context) {
        String deviceId = null;

        try {
            // Any exception from the service lookup or the ID call is swallowed, which leaves
            // deviceId null so the later sources are tried.
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
        }

        // Reached only when the telephony ID is null or empty; a serial equal to Build.UNKNOWN
        // counts as absent and is turned into null.
        if (TextUtils.isEmpty(deviceId) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            deviceId = null;

            try {
                // Tentative d'obtention du Serial Number
                deviceId = Build.UNKNOWN.equals(Build.SERIAL) ? null : Build.SERIAL;
            } catch (Exception e) {
            }
        }

        // The Android ID is the third source, used only when both earlier sources gave nothing.
        if (TextUtils.isEmpty(deviceId)) {
            try {
                // Tentative d'obtention de l'Android Id
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
            }
        }

        // When every source fails the result is "0", so callers never receive null or an empty
        // string.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "0";
        }

        return deviceId;
    }


    public static int getSystemVersionCode() {
        return Build.VERSION.SDK_INT;
    }


    public static String getSystemVersionName() {
        return Build.VERSION.RELEASE;
    }


    public static String getCompleteDeviceName() {
        String completeDeviceName = getDeviceManufacturer() + " " + getCompleteDeviceModel();
        return completeDeviceName;
    }


    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }


    public static String getCompleteDeviceModel() {
        String completeDeviceModel = null;

        String deviceProduct  = getDeviceProduct();
        String deviceModel = getDeviceModel();

        // Product and model are joined only when both are non-empty and differ; for product "x"
        // and model "x" the second branch returns just "x".
        if (TextUtils.isEmpty(deviceProduct) == false && TextUtils.isEmpty(deviceModel) == false && TextUtils.equals(deviceProduct, deviceModel) == false) {
            completeDeviceModel = deviceProduct + " " + deviceModel;
        }
        else if (TextUtils.isEmpty(deviceProduct) == false) {
            completeDeviceModel = deviceProduct;
        }
        else if (TextUtils.isEmpty(deviceModel) == false) {
            completeDeviceModel = deviceModel;
        }
        else {
            completeDeviceModel = "";
        }

        return completeDeviceModel;
    }


    public static String getDeviceProduct() {
        return Build.PRODUCT;
    }


    public static String getDeviceModel() {
        return Build.MODEL;
    }


    public static int getDeviceType(Context context) {
        int deviceType = 0;

        int smallestScreenWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;

        // Thresholds are checked from largest to smallest: 650 dp fails the 720 test but passes
        // 600, giving the 7-inch type, while 500 dp falls through to phone.
        if (smallestScreenWidthDp >= DeviceUtils.DEVICE_TYPE_10_INCH_TABLET) {
            deviceType = DeviceUtils.DEVICE_TYPE_10_INCH_TABLET;
        } else if (smallestScreenWidthDp >= DeviceUtils.DEVICE_TYPE_7_INCH_TABLET) {
            deviceType = DeviceUtils.DEVICE_TYPE_7_INCH_TABLET;
        } else {
            deviceType = DeviceUtils.DEVICE_TYPE_PHONE;
        }

        return deviceType;
    }


    public static int getDeviceOrientation(Context context) {
        int deviceOrientation = 0;

        int orientation = context.getResources().getConfiguration().orientation;

        // Any orientation other than portrait, including an undefined one, is reported as
        // landscape.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            deviceOrientation = DeviceUtils.DEVICE_ORIENTATION_PORTRAIT;
        } else {
            deviceOrientation = DeviceUtils.DEVICE_ORIENTATION_LANDSCAPE;
        }

        return deviceOrientation;
    }

    public static String getSystemName() {
        return "android";
    }
}
