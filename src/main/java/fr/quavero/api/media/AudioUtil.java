/*
 * Static helpers that drive the audio player service by sending it action intents through
 * startService. Most controls first scan the running services for AudioPlayerService and do
 * nothing when it is absent, while play and startAudio send their intent regardless and so can
 * start the service. next, previous and startAudio also require a network connection and otherwise
 * show a short error toast. getAudioStatus either asks the running service for its state through a
 * ResultReceiver or, when the service is not running, answers the caller at once with status 0.
 */
package fr.quavero.api.media;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.widget.Toast;

import fr.quavero.api.QuaveroAPI;
import fr.quavero.api.R;
import fr.quavero.api.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * Helper methods for managing Quavero media player
 */
public class AudioUtil 
{
    /**
     * Runs QuaveroAPI.validate() once, when this class is first loaded.
     */
    static
    {
        QuaveroAPI.validate();
    }
    
	/**
	 * Permanently cancel the current media and hide the media player
	 * @param context
	 */
	public static void cancelAudio(Context context)
	{
		// Cancelling only makes sense for a running player, so the check keeps this call from
		// starting the service just to cancel nothing.
		if (isAudioServiceRunning(context))
		{
			sendAudioAction(context,  "fr.quavero.api.media.AudioPlayerService.CANCEL");
		}
	}
	
	/**
	 * Requests a status update
	 * @param context
	 * @param audioState a result receiver that will receive the status update
	 */
	public static void getAudioStatus(Context context, ResultReceiver audioState)
	{
		if (isAudioServiceRunning(context))
		{
			try
			{
				Intent intent = new Intent(context, AudioPlayerService.class);
				intent.setAction("fr.quavero.api.media.AudioPlayerService.GET_STATE");
				// The ResultReceiver travels inside the intent so the service can reply directly
				// to the caller; AudioReceiver.register passes its own AudioResultReceiver here,
				// which forwards only replies with result code 0.
				intent.putExtra("fr.quavero.api.media.AudioPlayerService.RESULT_RECEIVER", audioState);
				context.startService(intent);
			}
			catch (Exception e)
			{}
		}
		else // If the service isn't running, directly send a status update with status 0
		{
			Bundle data = new Bundle();
	        data.putInt("status", 0);
			AudioPlayerService.sendStatusUpdate(context, audioState, data);
		}
	}

	/**
	 * Asks to change to the next media
	 * @param context
	 */
	public static void next(Context context)
	{
		if (isAudioServiceRunning(context))
		{
			// Skipping needs the network, so while offline the action is not sent and the user
			// gets a toast instead.
			if (NetworkUtils.isConnected(context))
				sendAudioAction(context,  "fr.quavero.api.media.AudioPlayerService.NEXT");
			else
				showOfflineToast(context);
		}
	}

	public static void pause(Context context)
	{
		if (isAudioServiceRunning(context))
		{
			sendAudioAction(context,  "fr.quavero.api.media.AudioPlayerService.PAUSE");
		}
	}
	
	public static void play(Context context)
	{
		// Unlike pause, there is no running check here, so this call can start the service if it
		// is stopped.
		sendAudioAction(context,  "fr.quavero.api.media.AudioPlayerService.PLAY");
	}

	public static void previous(Context context)
	{
		if (isAudioServiceRunning(context))
		{
			if (NetworkUtils.isConnected(context))
				sendAudioAction(context,  "fr.quavero.api.media.AudioPlayerService.PREVIOUS");
			else
				showOfflineToast(context);
		}
	}

	public static void seek(Context context, int progress) 
	{
		if (isAudioServiceRunning(context))
		{
			try
			{
				Intent intent = new Intent(context, AudioPlayerService.class);
				intent.setAction("fr.quavero.api.media.AudioPlayerService.SEEK");
				// The progress value is passed through unchanged; no range check happens on this
				// side.
				intent.putExtra("progress", progress);
				context.startService(intent);
			}
			catch (Exception e)
			{}
		}
	}
	
	public static void startAudio(Context context, AudioItem item)
	{
		// Defaults to no playlist and forceStreamBegin true, which the service receives as the
		// "playOnPrepared" extra.
		startAudio(context, item, null, true);
	}	
	
	public static void startAudio(Context context, AudioItem item, ArrayList<AudioItem> playlist, boolean forceStreamBegin)
	{			
		if (NetworkUtils.isConnected(context))
		{
			try
			{
				Intent intent = new Intent(context, AudioPlayerService.class);
				intent.setAction("fr.quavero.api.media.AudioPlayerService.SET");
				// The cast selects the Parcelable overload of putExtra; AudioItem is also
				// Serializable, so without it the call would be ambiguous.
				intent.putExtra("audioItem", (Parcelable) item);
				intent.putExtra("playOnPrepared", forceStreamBegin);
				// The playlist may be null, as the short overload passes it.
				intent.putParcelableArrayListExtra("audioPlaylist", playlist);
				context.startService(intent);
			}
			catch (Exception e)
			{}
		}
		else
		{
			showOfflineToast(context);
		}
	}
	
	public static void togglePlayPause(Context context)
	{
		if (isAudioServiceRunning(context))
		{
			sendAudioAction(context,  "fr.quavero.api.media.AudioPlayerService.TOGGLE_PLAY_PAUSE");
		}
	}
	
	private static void sendAudioAction(Context context, String action)
	{
		try
		{
			Intent intent = new Intent(context, AudioPlayerService.class);
			intent.setAction(action);
			// Any exception from startService is caught and ignored, so callers get no signal that
			// the action was not delivered.
			context.startService(intent);
		}
		catch (Exception e)
		{}
	}
	
	protected static void showOfflineToast(Context context)
	{
		Toast.makeText(context, R.string.NetworkError, Toast.LENGTH_SHORT).show();
	}
	
	public static boolean isAudioServiceRunning(Context context)
	{
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE as the limit keeps any running service from being left out, and
		// matching on the fully qualified class name means any running AudioPlayerService counts.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) 
		{
			if (TextUtils.equals(AudioPlayerService.class.getName(), service.service.getClassName())) 
		    {
				return true;
		    }
		}
		return false;
	}
}
