/*
 * Reads connectivity and Wi-Fi state from Android system services. The helpers are independent of
 * one another, and each takes a Context to look up the service. The static initializer runs
 * QuaveroAPI.validate before use.
 */
package fr.quavero.api.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import fr.quavero.api.QuaveroAPI;

public class NetworkUtils {

    static {
        QuaveroAPI.validate();
    }

    public static boolean isConnected(final Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // No active network counts as disconnected.
        return ni != null && ni.isConnected();
    }

    public static boolean isWifiEnabled(final Context ctx) {
        WifiManager wifiInfo = (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);
        return wifiInfo != null && wifiInfo.isWifiEnabled();
    }

    public static String getWifiConnectedSSID(final Context ctx) {
        // Stays null when the Wi-Fi service or its connection info is unavailable. Otherwise it
        // holds the SSID string exactly as the platform reports it.
        String ssid = null;
        WifiManager wifiInfo = (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);
        if (wifiInfo != null) {
            WifiInfo info = wifiInfo.getConnectionInfo();
            if (info != null) {
                ssid = info.getSSID();
            }
        }
        return ssid;
    }
}
