/*
 * Turns headphone unplug broadcasts and media button key events into AudioUtil calls. Only the
 * first ACTION_DOWN of a press acts, so key repeats and key-ups are ignored. A play/pause or
 * headset-hook press within 300 ms of the last handled press skips to the next item instead of
 * toggling.
 */
package fr.quavero.api.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.KeyEvent;

/**
 * Broadcast receiver used to handle media buttons
 */
public class MediaButtonReceiver extends BroadcastReceiver 
{
	/**
	 * Event time of the last handled press; static because each broadcast may reach a new receiver
	 * instance, so the timing must outlive it.
	 */
	private static long mLastClickTime;

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String			action = intent.getAction();
		
		if (TextUtils.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY, action))
		{
			// On headphones unplugged
			AudioUtil.pause(context);
		}
		else if (TextUtils.equals(Intent.ACTION_MEDIA_BUTTON, action)) 
		{
			KeyEvent 		keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);       
			if (keyEvent != null)
			{
		        int         	keyCode = keyEvent.getKeyCode();
		        int         	keyAction = keyEvent.getAction();
		        long        	eventTime = keyEvent.getEventTime();
		        
		        if (keyAction == KeyEvent.ACTION_DOWN && keyEvent.getRepeatCount() == 0) 
		        {
		        	if ((keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
		        			&& eventTime - mLastClickTime < 300)
		        	{
		        		// Double click on the play/pause button skips to the next media
		        		AudioUtil.next(context);
		        		// Resetting to 0 keeps a third quick press from forming another double
		        		// click: presses at 1000 and 1200 give 200 < 300 and skip, then a press at
		        		// 1400 gives 1400 - 0, which is not below 300, so it toggles.
		        		mLastClickTime = 0;
		        	}
		        	else
		        	{
				        switch (keyCode) 
				        {
						case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
							AudioUtil.previous(context);
							break;
							
						case KeyEvent.KEYCODE_MEDIA_NEXT:
							AudioUtil.next(context);
							break;
							
						case KeyEvent.KEYCODE_MEDIA_PLAY:
							AudioUtil.play(context);
							break;

						case KeyEvent.KEYCODE_MEDIA_PAUSE:
							AudioUtil.pause(context);
							break;

						case KeyEvent.KEYCODE_HEADSETHOOK:
						case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
							AudioUtil.togglePlayPause(context);
							break;
							
						case KeyEvent.KEYCODE_MEDIA_STOP:
							AudioUtil.cancelAudio(context);
							break;
							
						default:
							break;					
						}

			            // Every handled single press updates the time, whatever its key, so a
			            // play/pause press at 1200 after a NEXT at 1000 also counts as a double
			            // click and skips.
			            mLastClickTime = keyEvent.getEventTime();
		        	}
		        }

				// Aborting the ordered broadcast keeps lower-priority receivers from handling the
				// same button; this happens for every media button intent that carries a key
				// event, including ignored key-ups.
				if (isOrderedBroadcast())
					abortBroadcast();
			}
		}	
	}
}
