/*
 * Receives the playback events of a QuaveroVideoPlayerView, from preparing a source through
 * buffering, start, pause, completion and errors.
 */
package fr.quavero.api.videoplayer;

import android.net.Uri;

/**
 * Events of a QuaveroVideoPlayerView, set with QuaveroVideoPlayerView.setCallback.
 */
public interface QuaveroVideoPlayerCallback {

    void onStarted(QuaveroVideoPlayerView player);

    void onPaused(QuaveroVideoPlayerView player);

    void onPreparing(QuaveroVideoPlayerView player);

    void onPrepared(QuaveroVideoPlayerView player);

    /**
     * Unlike the other events, onBuffering carries no player, only the buffered percent.
     */
    void onBuffering(int percent);

    void onError(QuaveroVideoPlayerView player, Exception e);

    void onCompletion(QuaveroVideoPlayerView player);

    void onRetry(QuaveroVideoPlayerView player, Uri source);

    void onSubmit(QuaveroVideoPlayerView player, Uri source);
}
