package fr.quavero.api.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import fr.quavero.api.QuaveroAPI;

/**
 * Plays one video source in a VideoView with the standard media controls, and a label at the
 * bottom. Playback starts as soon as the source is prepared; events go to the callback.
 */
public class QuaveroVideoPlayerView extends FrameLayout implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {

    static {
        QuaveroAPI.validate();
    }

    protected VideoView mVideoView;
    protected TextView mBottomLabel;
    protected MediaController mMediaController;
    protected QuaveroVideoPlayerCallback mCallback;

    public QuaveroVideoPlayerView(Context context) {
        this(context, null);
    }

    public QuaveroVideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuaveroVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundColor(Color.BLACK);

        mVideoView = new VideoView(getContext());
        addView(mVideoView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mBottomLabel = new TextView(getContext());
        mBottomLabel.setTextColor(Color.WHITE);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        mBottomLabel.setPadding(padding, padding, padding, padding);
        mBottomLabel.setVisibility(View.GONE);
        addView(mBottomLabel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mMediaController = new MediaController(getContext());
        mMediaController.setAnchorView(this);
        mVideoView.setMediaController(mMediaController);

        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);
    }

    public void setCallback(QuaveroVideoPlayerCallback callback) {
        mCallback = callback;
    }

    /**
     * Opens the source; onPreparing is sent now, onPrepared and onStarted once it can play.
     */
    public void setSource(Uri source) {
        if (mCallback != null) {
            mCallback.onPreparing(this);
        }
        mVideoView.setVideoURI(source);
    }

    /**
     * An empty text hides the label.
     */
    public void setBottomLabelText(CharSequence text) {
        mBottomLabel.setText(text);
        mBottomLabel.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void start() {
        mVideoView.start();
        if (mCallback != null) {
            mCallback.onStarted(this);
        }
    }

    /**
     * Does nothing while not playing, so onPaused is only sent for a playback that was running.
     */
    public void pause() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            if (mCallback != null) {
                mCallback.onPaused(this);
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.setOnBufferingUpdateListener(this);
        if (mCallback != null) {
            mCallback.onPrepared(this);
        }
        start();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        if (mCallback != null) {
            mCallback.onBuffering(percent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (mCallback != null) {
            mCallback.onCompletion(this);
        }
    }

    /**
     * The error is handled here (the VideoView shows no dialog of its own) and passed on to the
     * callback.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (mCallback != null) {
            mCallback.onError(this, new Exception("MediaPlayer error " + what + " (" + extra + ")"));
        }
        return true;
    }
}
