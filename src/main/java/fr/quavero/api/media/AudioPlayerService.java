/*
 * Runs a MediaPlayer inside a started and bindable Android service that other components drive
 * with action intents; onStartCommand dispatches each action to play, pause, seek, skip or load a
 * new item and playlist. Loading resets the player and prepares it asynchronously, and the
 * prepared callback starts playback when requested. Each change of state is published as a Bundle,
 * either broadcast with ACTION_STATE_UPDATED or sent to a caller's ResultReceiver, while a 500 ms
 * handler loop broadcasts progress and radio items poll for metadata. A notification with
 * RemoteViews controls mirrors the state and sends its button presses back as the same action
 * intents, and audio focus and call-state listeners pause playback and later resume what they
 * interrupted.
 */
package fr.quavero.api.media;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import fr.quavero.api.QuaveroAPI;
import fr.quavero.api.R;
import fr.quavero.api.notification.QuaveroNotificationBuilder;

import java.io.IOException;
import java.util.ArrayList;

public class AudioPlayerService extends Service {

    static {
        // Runs once when the class is loaded, before any instance of the service is created.
        QuaveroAPI.validate();
    }

    /**
     * Actions accepted by onStartCommand; the notification buttons send ACTION_PLAY, ACTION_PAUSE,
     * ACTION_PREVIOUS, ACTION_NEXT and ACTION_HIDE_NOTIFICATION through getActionIntent.
     */
    public final static String ACTION_PLAY = "fr.quavero.api.media.AudioPlayerService.PLAY";
    public final static String ACTION_PAUSE = "fr.quavero.api.media.AudioPlayerService.PAUSE";
    public final static String ACTION_TOGGLE_PLAY_PAUSE = "fr.quavero.api.media.AudioPlayerService.TOGGLE_PLAY_PAUSE";
    public final static String ACTION_HIDE_NOTIFICATION = "fr.quavero.api.media.AudioPlayerService.HIDE_NOTIFICATION";
    public final static String ACTION_CANCEL = "fr.quavero.api.media.AudioPlayerService.CANCEL";
    public final static String ACTION_NEXT = "fr.quavero.api.media.AudioPlayerService.NEXT";
    public final static String ACTION_PREVIOUS = "fr.quavero.api.media.AudioPlayerService.PREVIOUS";

    /**
     * ACTION_SET loads EXTRA_AUDIO_ITEM with EXTRA_AUDIO_PLAYLIST, ACTION_GET_STATE answers only
     * the EXTRA_RESULT_RECEIVER given, and ACTION_UPDATE_STATE rebroadcasts; ACTION_STATE_UPDATED
     * and ACTION_PROGRESS_UPDATED are the outgoing broadcast actions.
     */
    public final static String ACTION_SET = "fr.quavero.api.media.AudioPlayerService.SET";
    public final static String ACTION_GET_STATE = "fr.quavero.api.media.AudioPlayerService.GET_STATE";
    public final static String ACTION_UPDATE_STATE = "fr.quavero.api.media.AudioPlayerService.UPDATE_STATE";
    public final static String ACTION_STATE_UPDATED = "fr.quavero.api.media.AudioPlayerService.STATE_UPDATED";
    public final static String ACTION_SEEK = "fr.quavero.api.media.AudioPlayerService.SEEK";
    public final static String ACTION_PROGRESS_UPDATED = "fr.quavero.api.media.AudioPlayerService.SEEK_UPDATED";
    public final static String EXTRA_RESULT_RECEIVER = "fr.quavero.api.media.AudioPlayerService.RESULT_RECEIVER";

    /**
     * Matches the result code 0 that sendUpdate passes to a ResultReceiver.
     */
    public final static int RESULT_STATE = 0;

    public final static String EXTRA_AUDIO_ITEM = "audioItem";
    public final static String EXTRA_STATUS = "status";
    public final static String EXTRA_AUDIO_PLAYLIST = "audioPlaylist";
    /**
     * The radio keys hold the same strings as the audio keys, so a radio item and its playlist
     * travel in the same extras that onStartCommand reads.
     */
    public final static String EXTRA_RADIO_ITEM = "audioItem";
    public final static String EXTRA_RADIO_PLAYLIST = "audioPlaylist";
    public final static String EXTRA_PROGRESS = "progress";
    public final static String EXTRA_DURATION = "duration";
    public static final String EXTRA_HAS_PREVIOUS = "hasPrevious";
    public static final String EXTRA_HAS_NEXT = "hasNext";
    /**
     * Read from every incoming intent with a default of true, so any command sent without it turns
     * play-on-prepare back on.
     */
    public static final String EXTRA_PLAY_ON_PREPARED = "playOnPrepared";

    /**
     * Player states kept in mStatus; isPrepared counts only PREPARED, PLAYING and PAUSED as having
     * a usable MediaPlayer.
     */
    public final static int STATUS_STOPPED = 0;
    public final static int STATUS_PREPARING = 1;
    public final static int STATUS_PREPARED = 2;
    public final static int STATUS_PLAYING = 3;
    public final static int STATUS_PAUSED = 4;
    public final static int STATUS_ERROR = 5;

    private int mStatus = STATUS_STOPPED;
    protected boolean mPlayOnPrepared = true;

    /**
     * Compared with equals against the playlist to find the current position, so the playlist must
     * contain an item equal to it for next and previous to work.
     */
    protected AudioItem mCurrentAudioItem;
    private ArrayList<AudioItem> mAudioPlaylist;

    /**
     * Created on the thread that constructs the service, so the posted notification, progress and
     * metadata runnables run there.
     */
    private Handler mHandler = new Handler();
    private MediaPlayer mMediaPlayer;

    private AudioManager mAudioManager;
    private NotificationManager mNotificationManager;
    private TelephonyManager mTelephonyManager;
    /**
     * Set only when a call or a transient focus loss paused playback, so that the end of the call
     * or regained focus resumes it; an explicit pause clears both so that a user pause is not
     * undone.
     */
    private boolean mPausedByPhoneCall;
    private boolean mPausedByTransientAudioFocusLoss;
    private ComponentName mMediaButtonReceiver;
    private RadioMetadataAsyncTask mRadioMetadataAsyncTask;

    private Notification mNotification;
    private String mCoverUrl;
    private Bitmap mCoverUrlBitmap;

    private Runnable mUpdateNotificationRunnable = new Runnable() {
        @Override
        public void run() {
            updateNotification();
        }
    };

    private Runnable mUpdateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            sendProgressUpdate();
        }
    };

    /**
     * After asynchronous preparation, publishes the PREPARED state and notification, then starts
     * playback unless the last command sent EXTRA_PLAY_ON_PREPARED as false.
     */
    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mStatus = STATUS_PREPARED;
            sendStatusUpdate();
            updateNotification();
            if (mPlayOnPrepared) play(true);
        }
    };

    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Advances through the playlist when the track ends, and stops the service after the
            // last item or when there is no playlist.
            if (hasNext()) next();
            else stopSelf();
        }
    };

    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            sendErrorUpdateAndStopSelf();
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        }
    };

    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                // Resumes only if a transient loss paused playback, so a track the user paused
                // stays paused when focus returns.
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (isPrepared() && !mMediaPlayer.isPlaying() && mPausedByTransientAudioFocusLoss) {
                        mPausedByTransientAudioFocusLoss = false;
                        play(true);
                    }
                    break;
                // A permanent loss pauses without setting the resume flag and drops the media
                // button receiver; play(true) registers it again.
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (isPrepared() && mMediaPlayer.isPlaying()) {
                        mPausedByTransientAudioFocusLoss = false;
                        play(false);
                    }
                    mAudioManager.unregisterMediaButtonEventReceiver(mMediaButtonReceiver);
                    break;
                // Ducking is ignored, so playback continues unchanged.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (isPrepared() && mMediaPlayer.isPlaying()) {
                        mPausedByTransientAudioFocusLoss = true;
                        play(false);
                    }
                    break;
            }
        }
    };

    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Any exception from the player calls is swallowed, leaving the state as it was.
            try {
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        // Same resume rule as for audio focus: only playback this listener paused
                        // restarts when the call ends.
                        if (isPrepared() && !mMediaPlayer.isPlaying() && mPausedByPhoneCall) {
                            mPausedByPhoneCall = false;
                            play(true);
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (isPrepared() && mMediaPlayer.isPlaying()) {
                            mPausedByPhoneCall = true;
                            play(false);
                        }
                        break;
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * One step of the radio metadata poll: cancels a fetch still running, starts a new one, and on
     * its result stores the metadata and calls sendMetadataUpdate, which schedules the next step
     * while playing. It is only posted by sendMetadataUpdate, whose callers ensure the current
     * item is a RadioItem.
     */
    private Runnable mUpdateMetadaRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRadioMetadataAsyncTask != null && mRadioMetadataAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
                mRadioMetadataAsyncTask.cancel(true);
            }
            mRadioMetadataAsyncTask = new RadioMetadataAsyncTask(AudioPlayerService.this) {
                @Override
                protected void onPostExecute(RadioMetadata result) {
                    super.onPostExecute(result);
                    // The item may have changed during the fetch, so the result is applied only if
                    // the current item is still a radio item.
                    if (mCurrentAudioItem != null && mCurrentAudioItem instanceof RadioItem) {
                        ((RadioItem) mCurrentAudioItem).setMetadatas(result);
                        sendMetadataUpdate();
                    }
                }
            };
            mRadioMetadataAsyncTask.execute((RadioItem) mCurrentAudioItem);
        }
    };

    /**
     * Stores the downloaded cover and redraws the notification through the handler.
     */
    private SimpleImageLoadingListener mCoverDownloadTaget = new SimpleImageLoadingListener() {

        @Override
        public void onLoadingComplete(String imageUri, android.view.View view, Bitmap loadedImage) {
            super.onLoadingComplete(imageUri, view, loadedImage);
            mCoverUrlBitmap = loadedImage;
            postUpdateNotification();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Listeners are attached once here; resetAudio later resets this same player instead of
        // creating a new one.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(mPreparedListener);
        mMediaPlayer.setOnCompletionListener(mCompletionListener);
        mMediaPlayer.setOnErrorListener(mErrorListener);
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mMediaButtonReceiver = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());
        mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        try {
            // From Android 12, call states need READ_PHONE_STATE; without it, audio focus alone
            // pauses playback during calls.
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
        }
    }

    @Override
    public void onDestroy() {
        // resetAudio must run before release, because stopping and resetting need a player that
        // has not been released yet.
        resetAudio(STATUS_STOPPED);
        mMediaPlayer.release();
        removeCallbacks();
        mAudioManager.unregisterMediaButtonEventReceiver(mMediaButtonReceiver);
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        mNotificationManager.cancel(R.id.audioNotification);
        super.onDestroy();
    }

    /**
     * Each command is applied immediately; START_NOT_STICKY means the system does not recreate the
     * service after killing it unless new start intents are pending.
     */
    @Override
    public int onStartCommand(Intent intent, final int flags, int startId) {
        String action = intent.getAction();
        AudioItem audioItem = intent.getParcelableExtra(EXTRA_AUDIO_ITEM);
        ArrayList<AudioItem> audioPlaylist = intent.getParcelableArrayListExtra(EXTRA_AUDIO_PLAYLIST);
        mPlayOnPrepared = intent.getBooleanExtra(EXTRA_PLAY_ON_PREPARED, true);

        if (TextUtils.equals(action, ACTION_PLAY)) {
            play(true);
        } else if (TextUtils.equals(action, ACTION_PAUSE)) {
            // A user pause clears both resume flags, so a call ending or focus returning does not
            // restart playback.
            mPausedByTransientAudioFocusLoss = false;
            mPausedByPhoneCall = false;
            play(false);
        } else if (TextUtils.equals(action, ACTION_TOGGLE_PLAY_PAUSE)) {
            if (isPrepared()) play(!mMediaPlayer.isPlaying());
        } else if (TextUtils.equals(action, ACTION_HIDE_NOTIFICATION)) {
            mPausedByTransientAudioFocusLoss = false;
            mPausedByPhoneCall = false;
            play(false);
            removeCallbacks();
            mNotificationManager.cancel(R.id.audioNotification);
            mNotification = null;
        } else if (TextUtils.equals(action, ACTION_CANCEL)) {
            stopSelf();
        } else if (TextUtils.equals(action, ACTION_SEEK)) {
            // A missing progress extra gives -1, which seek ignores.
            seek(intent.getIntExtra(EXTRA_PROGRESS, -1));
        } else if (TextUtils.equals(action, ACTION_SET)) {
            setPlaylist(audioPlaylist);
            // ACTION_SET with the item already loaded does not reload it; setCurrentAudioItem
            // toggles between play and pause instead when prepared and play-on-prepare is set.
            setCurrentAudioItem(audioItem, mPlayOnPrepared);
        } else if (TextUtils.equals(action, ACTION_NEXT)) {
            next();
        } else if (TextUtils.equals(action, ACTION_PREVIOUS)) {
            previous();
        } else if (TextUtils.equals(action, ACTION_GET_STATE)) {
            ResultReceiver resultReceiver = intent.getParcelableExtra(EXTRA_RESULT_RECEIVER);
            if (resultReceiver != null) {
                sendStatusUpdate(resultReceiver);
            }
        } else if (TextUtils.equals(action, ACTION_UPDATE_STATE)) {
            sendStatusUpdate(null);
            // Redraws the notification only if one is showing, so a hidden notification stays
            // hidden.
            if (mNotification != null) postUpdateNotification();
        }
        return START_NOT_STICKY;
    }

    /**
     * True in PREPARED, PLAYING and PAUSED, the states in which MediaPlayer may be started,
     * paused, sought or queried for position; it guards those calls here.
     */
    private boolean isPrepared() {
        return mStatus != STATUS_STOPPED && mStatus != STATUS_PREPARING && mStatus != STATUS_ERROR;
    }

    /**
     * Linear search returning the index of the first playlist entry equal to the current item, or
     * -1 when there is no item, no playlist or no match; with duplicates the first one wins.
     */
    private int getPlaylistPosition() {
        if (mCurrentAudioItem != null && mAudioPlaylist != null) {
            for (int i = 0; i < mAudioPlaylist.size(); i++) {
                if (mCurrentAudioItem.equals(mAudioPlaylist.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    private boolean hasNext() {
        int position = getPlaylistPosition();
        // The position check also guarantees the playlist is non-null before size is read. For a
        // playlist of 3 with the current item at index 2, 3 < 3 fails, so there is no next.
        return position >= 0 && position + 1 < mAudioPlaylist.size();
    }

    private boolean hasPrevious() {
        int position = getPlaylistPosition();
        // A missing item gives -1 - 1 = -2 and index 0 gives -1, so both report no previous.
        return position - 1 >= 0;
    }

    private void next() {
        // Loading the neighbour goes through setupAudio, whose prepared callback starts it only if
        // mPlayOnPrepared is true; the true argument matters only when the neighbour equals the
        // current item.
        if (hasNext()) setCurrentAudioItem(mAudioPlaylist.get(getPlaylistPosition() + 1), true);
    }

    private void previous() {
        if (hasPrevious()) setCurrentAudioItem(mAudioPlaylist.get(getPlaylistPosition() - 1), true);
    }

    /**
     * Does nothing unless the player is prepared. Playing requests audio focus first and reports
     * an error and stops the service if focus is refused; pausing gives focus back and ends the
     * metadata poll. Both branches redraw the notification.
     */
    private void play(boolean play) {
        if (isPrepared()) {
            if (play) {
                mAudioManager.registerMediaButtonEventReceiver(mMediaButtonReceiver);
                int result = mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    mMediaPlayer.start();
                    mStatus = STATUS_PLAYING;
                    mAudioManager.registerMediaButtonEventReceiver(mMediaButtonReceiver);
                    onStartPlaying();
                } else {
                    sendErrorUpdateAndStopSelf();
                }
            } else {
                // The progress loop is not removed here; its next tick sends a final update and
                // does not repost because the player is no longer playing.
                mStatus = STATUS_PAUSED;
                mMediaPlayer.pause();
                mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
                mHandler.removeCallbacks(mUpdateMetadaRunnable);
                sendStatusUpdate();
            }
            updateNotification();
        }
    }

    /**
     * Publishes the new state and starts the progress loop, which reposts itself every 500 ms
     * while playing; radio items that support metadata also start their polling.
     */
    private void onStartPlaying() {
        sendStatusUpdate();
        sendProgressUpdate();
        if (mCurrentAudioItem instanceof RadioItem
                && ((RadioItem) mCurrentAudioItem).isSupportMetadatas()) {
            sendMetadataUpdate();
        }
    }

    /**
     * Ignored before preparation and for negative positions, including the -1 that onStartCommand
     * uses when no progress was sent.
     */
    private void seek(int progress) {
        if (isPrepared() && progress >= 0) {
            mMediaPlayer.seekTo(progress);
        }
    }

    /**
     * Returns the player to its idle state, clears everything tied to the old item, then
     * broadcasts the new status. stop is called only in states where MediaPlayer allows it;
     * clearing mNotification and mCoverUrl makes the next notification rebuild and reload its
     * cover.
     */
    private void resetAudio(int status) {
        if (isPrepared()) mMediaPlayer.stop();
        mMediaPlayer.reset();
        removeCallbacks();
        mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);

        mNotification = null;
        mCoverUrl = null;
        mCoverUrlBitmap = null;
        mStatus = status;
        sendStatusUpdate(null);
    }

    /**
     * Cancels all three handler loops; each restarts only through its own send method.
     */
    private void removeCallbacks() {
        mHandler.removeCallbacks(mUpdateNotificationRunnable);
        mHandler.removeCallbacks(mUpdateProgressRunnable);
        mHandler.removeCallbacks(mUpdateMetadaRunnable);
    }

    /**
     * Removing before posting merges repeated requests into one pending redraw.
     */
    private void postUpdateNotification() {
        mHandler.removeCallbacks(mUpdateNotificationRunnable);
        mHandler.post(mUpdateNotificationRunnable);
    }

    private void sendErrorUpdate() {
        mStatus = STATUS_ERROR;
        sendStatusUpdate(null);
    }

    private void sendErrorUpdateAndStopSelf() {
        sendErrorUpdate();
        stopSelf();
    }

    /**
     * Reschedules itself 500 ms ahead only while playing, so the loop ends on the first tick after
     * playback stops; the broadcast carries the full status bundle.
     */
    private void sendProgressUpdate() {
        mHandler.removeCallbacks(mUpdateProgressRunnable);
        if (mMediaPlayer.isPlaying()) {
            mHandler.postDelayed(mUpdateProgressRunnable, 500);
        }
        sendUpdate(null, ACTION_PROGRESS_UPDATED);
    }

    /**
     * Callers must ensure the current item is a RadioItem because of the cast. The next poll is
     * scheduled after the item's polling frequency, taken as milliseconds, only while playing;
     * then the state is broadcast and a visible notification is refreshed.
     */
    private void sendMetadataUpdate() {
        mHandler.removeCallbacks(mUpdateMetadaRunnable);
        if (mMediaPlayer.isPlaying()) {
            mHandler.postDelayed(mUpdateMetadaRunnable, ((RadioItem) mCurrentAudioItem).getMetadatasPollingFrequency());
        }
        sendStatusUpdate(null);
        if (mNotification != null) postUpdateNotification();
    }

    private void sendStatusUpdate() {
        sendStatusUpdate(null);
    }

    private void sendStatusUpdate(ResultReceiver resultReceiver) {
        sendUpdate(resultReceiver, ACTION_STATE_UPDATED);
    }

    public static void sendStatusUpdate(Context context, ResultReceiver resultReceiver, Bundle state) {
        sendUpdate(context, resultReceiver, ACTION_STATE_UPDATED, state);
    }

    private void sendUpdate(ResultReceiver resultReceiver, String action) {
        sendUpdate(this, resultReceiver, action, getStatusBundle());
    }

    /**
     * Without a receiver, the bundle is broadcast as an Intent with the given action; with one, it
     * goes only to that receiver with result code 0 and the action is not sent.
     */
    public static void sendUpdate(Context context, ResultReceiver resultReceiver, String action, Bundle statusBundle) {
        if (resultReceiver == null) {
            Intent resultIntent = new Intent(action).putExtras(statusBundle);
            context.sendBroadcast(resultIntent);
        } else {
            resultReceiver.send(0, statusBundle);
        }
    }

    /**
     * Progress and duration are included only when prepared and the item is seekable, so receivers
     * must treat them as optional; hasPrevious and hasNext let a UI enable its skip buttons.
     */
    private Bundle getStatusBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_STATUS, mStatus);
        bundle.putParcelable(EXTRA_AUDIO_ITEM, mCurrentAudioItem);
        if (isPrepared() && mCurrentAudioItem.isSeekable()) {
            bundle.putInt(EXTRA_PROGRESS, mMediaPlayer.getCurrentPosition());
            bundle.putInt(EXTRA_DURATION, mMediaPlayer.getDuration());
        }
        bundle.putBoolean(EXTRA_HAS_PREVIOUS, hasPrevious());
        bundle.putBoolean(EXTRA_HAS_NEXT, hasNext());
        return bundle;
    }

    /**
     * The playlist is replaced by reference and may be null, in which case hasNext and hasPrevious
     * report false.
     */
    private void setPlaylist(ArrayList<AudioItem> audioPlaylist) {
        mAudioPlaylist = audioPlaylist;
        sendStatusUpdate();
        updateNotification();
    }

    /**
     * A different item, or the first one, is loaded from scratch; the same item again toggles
     * between play and pause when prepared and playOnPrepared is true, and is otherwise left
     * alone. For example, sending ACTION_SET for the track already playing pauses it.
     */
    private void setCurrentAudioItem(AudioItem audioItem, boolean playOnPrepared) {
        if (mCurrentAudioItem == null || !mCurrentAudioItem.equals(audioItem)) {
            mCurrentAudioItem = audioItem;
            setupAudio();
        } else if (isPrepared() && playOnPrepared) {
            play(!mMediaPlayer.isPlaying());
        }
    }

    /**
     * Broadcasts PREPARING through resetAudio before loading. A null item stops the service;
     * otherwise preparation runs asynchronously and ends in mPreparedListener or mErrorListener,
     * while a failure to set the source reports an error and stops the service.
     */
    private void setupAudio() {
        resetAudio(STATUS_PREPARING);
        if (mCurrentAudioItem == null) {
            stopSelf();
        } else {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                mMediaPlayer.setDataSource(mCurrentAudioItem.getUrl());
                mMediaPlayer.prepareAsync();
            } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                sendErrorUpdateAndStopSelf();
            }
        }
    }

    /**
     * Builds the base notification from the current item's title, artist, small icon and tap
     * intent, skipping empty text, a -1 icon and a null intent. From Android O, a low-importance
     * channel without sound or vibration is registered and used, as notifications there need a
     * channel.
     */
    private void generateNewNotification() {
        QuaveroNotificationBuilder notificationBuilder = new QuaveroNotificationBuilder(getApplicationContext(), false, false);
        if (mCurrentAudioItem != null) {
            String title = mCurrentAudioItem.getTitle();
            if (!TextUtils.isEmpty(title)) {
                notificationBuilder.setContentTitle(title);
            }
            String artist = mCurrentAudioItem.getArtist();
            if (!TextUtils.isEmpty(artist)) {
                notificationBuilder.setContentText(artist);
            }

            int smallIcon = mCurrentAudioItem.getNotificationSmallIcon();
            if (smallIcon != -1) {
                notificationBuilder.setSmallIcon(smallIcon);
            }

            Intent intent = mCurrentAudioItem.getNotificationIntent();
            if (intent != null) {
                notificationBuilder.setIntent(intent);
            }
        }

        notificationBuilder.setSound(null);
        notificationBuilder.setVibrate(new long[0]);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("audioPlayer", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("Audio");
            channel.setSound(null, null);
            channel.setVibrationPattern(new long[0]);
            mNotificationManager.createNotificationChannel(channel);
            notificationBuilder.setChannelId("audioPlayer");
        }

        mNotification = notificationBuilder.build();
    }

    /**
     * All actions share request code 0 with FLAG_UPDATE_CURRENT, but PendingIntents whose intents
     * differ in action are distinct, so each button keeps its own action.
     */
    private PendingIntent getActionIntent(String action) {
        Intent intent = new Intent().setClass(getApplicationContext(), AudioPlayerService.class).setAction(action);
        return PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Redraws the notification from the current state, and does nothing when no item is loaded. A
     * cover download starts only when the URL is non-empty and differs from the last one;
     * mCoverUrl is recorded at once so repeated redraws do not restart it, and the listener
     * redraws again when the bitmap arrives.
     */
    private void updateNotification() {
        if (mCurrentAudioItem != null) {
            String coverUrl = mCurrentAudioItem.getCoverUrl();
            if (!TextUtils.isEmpty(coverUrl) && !TextUtils.equals(coverUrl, mCoverUrl)) {
                ImageLoader.getInstance().loadImage(coverUrl, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build(), mCoverDownloadTaget);
            }
            mCoverUrl = coverUrl;

            if (mNotification == null) {
                generateNewNotification();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // The content view is rebuilt on each redraw so the play button, skip buttons and
                // texts match the current state.
                RemoteViews contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.view_notification_audio_player);
                setupNotification(contentView, false);
                mNotification.contentView = contentView;
            }

            mNotificationManager.notify(R.id.audioNotification, mNotification);
        }
    }

    /**
     * Shows the downloaded cover or the item's default, and points the play button at PAUSE or
     * PLAY depending on whether the player is playing. Skip buttons without a target are removed
     * in the compact layout but only hidden when big is true, which keeps their space; the album
     * and app name are set only for the big layout.
     */
    private void setupNotification(RemoteViews contentView, boolean big) {
        if (mCoverUrlBitmap != null) {
            contentView.setImageViewBitmap(R.id.cover, mCoverUrlBitmap);
        } else {
            contentView.setImageViewResource(R.id.cover, mCurrentAudioItem.getDefaultCover());
        }

        contentView.setImageViewResource(R.id.playPauseButton, mMediaPlayer.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        contentView.setOnClickPendingIntent(R.id.playPauseButton, getActionIntent(mMediaPlayer.isPlaying() ? ACTION_PAUSE : ACTION_PLAY));
        contentView.setOnClickPendingIntent(R.id.cancelButton, getActionIntent(ACTION_HIDE_NOTIFICATION));
        contentView.setViewVisibility(R.id.previousButton, hasPrevious() ? View.VISIBLE : big ? View.INVISIBLE : View.GONE);
        contentView.setOnClickPendingIntent(R.id.previousButton, getActionIntent(ACTION_PREVIOUS));
        contentView.setViewVisibility(R.id.nextButton, hasNext() ? View.VISIBLE : big ? View.INVISIBLE : View.GONE);
        contentView.setOnClickPendingIntent(R.id.nextButton, getActionIntent(ACTION_NEXT));
        contentView.setTextViewText(R.id.title, mCurrentAudioItem.getTitle());
        contentView.setViewVisibility(R.id.title, !TextUtils.isEmpty(mCurrentAudioItem.getTitle()) ? View.VISIBLE : View.GONE);
        contentView.setTextViewText(R.id.artist, mCurrentAudioItem.getArtist());
        contentView.setViewVisibility(R.id.artist, !TextUtils.isEmpty(mCurrentAudioItem.getArtist()) ? View.VISIBLE : View.GONE);

        if (big) {
            contentView.setTextViewText(R.id.appName, getString(R.string.app_name));
            contentView.setTextViewText(R.id.album, mCurrentAudioItem.getAlbum());
            contentView.setViewVisibility(R.id.album, !TextUtils.isEmpty(mCurrentAudioItem.getAlbum()) ? View.VISIBLE : View.GONE);
        }
    }

    private final IBinder mBinder = new AudioPlayerBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Lets components in the same process that bind to the service reach the instance; getService
     * is package-private.
     */
    public class AudioPlayerBinder extends Binder {
        AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }
}
