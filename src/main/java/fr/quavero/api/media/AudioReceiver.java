package fr.quavero.api.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import fr.quavero.api.QuaveroAPI;

/**
 * Helper class to handle media state updates
 */
public abstract class AudioReceiver 
{
    /**
     * Runs QuaveroAPI.validate() once, when this class is first loaded.
     */
    static
    {
        QuaveroAPI.validate();
    }

	private AudioResultReceiver mResultReceiver;
		
	/**
	 * Created on the thread that instantiates the receiver, which must have a Looper. Result
	 * callbacks are delivered on that thread.
	 */
	private Handler mHandler = new Handler();
	
	private boolean mRegistered;
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// Broadcasts that arrive after unregister() are dropped.
			if (mRegistered)
				onReceiveUpdate(intent.getExtras());
		}
	};

	public static class AudioResultReceiver extends ResultReceiver 
	{
		private AudioReceiver mAudioReceiver;

		public AudioResultReceiver(AudioReceiver audioReceiver) 
		{
			super(audioReceiver.mHandler);
			mAudioReceiver = audioReceiver;
		}
		
		public void destroy()
		{
			// Cuts the link so results still in flight after unregister() reach nobody.
			mAudioReceiver = null;
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) 
		{
			super.onReceiveResult(resultCode, resultData);
			// Only results with code 0 are forwarded.
			if (mAudioReceiver != null && resultCode == 0)
			{
				mAudioReceiver.onReceiveUpdate(resultData);
			}
		}
	}

	/**
	 * Register this media controller receiver and request a status update
	 * @param context
	 * @param seekUpdates true to request "on seek" updates
	 */
	public void register(Context context, boolean seekUpdates)
	{
		// The application context is used for both register and unregister, so the receiver is
		// removed from the same context it was added to.
		context = context.getApplicationContext();
		if (!mRegistered)
		{
			mRegistered = true;
			mResultReceiver = new AudioResultReceiver(this);
			IntentFilter intentFilter = new IntentFilter("fr.quavero.api.media.AudioPlayerService.STATE_UPDATED");
			if (seekUpdates)
			{
				intentFilter.addAction("fr.quavero.api.media.AudioPlayerService.SEEK_UPDATED");
			}
			context.registerReceiver(mBroadcastReceiver, intentFilter);
		}
		// Runs on every call, even when already registered, so calling register again just
		// refreshes the status.
		AudioUtil.getAudioStatus(context, mResultReceiver);
	}
	
	/**
	 * Unregister this media controller receiver
	 * @param context
	 */
	public void unregister(Context context)
	{
		context = context.getApplicationContext();
		if (mRegistered)
		{
			context.unregisterReceiver(mBroadcastReceiver);
			mRegistered = false;
			// Discards results already queued on the handler.
			mHandler.removeCallbacksAndMessages(null);
			mResultReceiver.destroy();
			mResultReceiver = null;
		}
	}
	
	/**
	 * Triggered when a media state/status update is received when this receiver is registered
	 * @param data
	 */
	abstract protected void onReceiveUpdate(Bundle data);
}
