/*
 * Collects the app's logcat output into a file in the external cache and passes it to
 * IntentUtils.sendMail. The mail body lists device build fields, and the subject names the
 * package. The static initializer runs QuaveroAPI.validate before use.
 */
package fr.quavero.api.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import fr.quavero.api.QuaveroAPI;

import java.io.File;

public class LogUtils {

	static {
		QuaveroAPI.validate();
	}

	public static void sendAppLogsTo(Context context, String to) {
		try {
			// save logs to the external cache as a text file
			Process process = Runtime.getRuntime().exec("logcat -d");
			File safePath = new File(context.getExternalCacheDir(), "android.log");
			FileUtils.saveToFile(process.getInputStream(), safePath);

			String logContent = String.format("Carrier:%s\nDevice:%s\nBoard:%s\nDisplay:%s\nModel:%s\nProduct:%s\nFirmware:%s\n", Build.BRAND, Build.DEVICE, Build.BOARD, Build.DISPLAY, Build.MODEL, Build.PRODUCT, Build.VERSION.RELEASE);

			String subject = "Android Logs for " + context.getPackageName();
			IntentUtils.sendMail(context, to, subject, logContent, safePath);
		} catch (Exception ex) {
			// Any failure, whether in the logcat run, the file save or the mail intent, is only
			// logged and no mail is sent.
			Log.e(LogUtils.class.getName(), "Exception", ex);
		}
	}
}
