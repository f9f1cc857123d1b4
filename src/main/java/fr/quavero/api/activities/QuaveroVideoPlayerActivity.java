/*
 * Video screen that, once its views are bound, registers itself as the player's callback, loads
 * the source when one is given and sets the bottom label. Playback is paused whenever the activity
 * pauses. Of the callbacks, only onError does anything: it shows an alert with the exception
 * message.
 */
package fr.quavero.api.activities;

import android.net.Uri;
import android.text.TextUtils;

import fr.quavero.api.QuaveroAPI;
import fr.quavero.api.app.QuaveroApplication;
import fr.quavero.api.videoplayer.QuaveroVideoPlayerCallback;
import fr.quavero.api.videoplayer.QuaveroVideoPlayerView;

public class QuaveroVideoPlayerActivity extends QuaveroActivity implements QuaveroVideoPlayerCallback {

    static {
        // Runs once, when the class is first loaded, before any instance exists.
        QuaveroAPI.validate();
    }

    protected QuaveroApplication mQuaveroApplication;

    protected QuaveroVideoPlayerView playerView;

    String source;

    String description = "";

    @Override
    protected void afterViews() {
        super.afterViews();

        playerView.setCallback(this);
        // A null or empty source skips setSource, leaving the player without a source.
        if (!TextUtils.isEmpty(source)) {
            playerView.setSource(Uri.parse(source));
        }
        playerView.setBottomLabelText(description);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here stops playback whenever the activity leaves the foreground.
        playerView.pause();
    }

    @Override
    public void onPrepared(final QuaveroVideoPlayerView player) {
    }

    @Override
    public void onPreparing(final QuaveroVideoPlayerView player) {
    }

    @Override
    public void onStarted(final QuaveroVideoPlayerView player) {
    }

    @Override
    public void onPaused(final QuaveroVideoPlayerView player) {
    }

    @Override
    public void onBuffering(final int percent) {
    }

    @Override
    public void onError(final QuaveroVideoPlayerView player, final Exception e) {
        // Shows an alert with an empty title; the message may be null if the exception has none.
        mQuaveroApplication.showAlertDialog("", e.getMessage());
    }

    @Override
    public void onCompletion(final QuaveroVideoPlayerView player) {
    }

    @Override
    public void onRetry(final QuaveroVideoPlayerView player, final Uri source) {
    }

    @Override
    public void onSubmit(final QuaveroVideoPlayerView player, final Uri source) {
    }
}
