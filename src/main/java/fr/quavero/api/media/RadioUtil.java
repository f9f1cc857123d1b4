/*
 * Starts radio playback by sending a SET action with the radio item to AudioPlayerService, or
 * shows the offline toast when there is no network connection.
 */
package fr.quavero.api.media;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import fr.quavero.api.QuaveroAPI;
import fr.quavero.api.utils.NetworkUtils;

import java.util.ArrayList;

public class RadioUtil extends AudioUtil {
    static{
    	QuaveroAPI.validate();
    }

    public static void startRadio(Context context, RadioItem radioItem) {
		// Passes no list of radios.
		startRadio(context, radioItem, null);
    }

    public static void startRadio(Context context, RadioItem radioItem, ArrayList<RadioItem> radios) {
		if (NetworkUtils.isConnected(context)) {
		    Intent playIntent = new Intent(context, AudioPlayerService.class);
		    playIntent.setAction("fr.quavero.api.media.AudioPlayerService.SET");
		    // The item must also implement Parcelable, or this cast throws ClassCastException.
		    playIntent.putExtra("audioItem", (Parcelable) radioItem);
		    context.startService(playIntent);
		} else {
			showOfflineToast(context);
		}
    }

}
