/*
 * Media status bar view that shows the current audio item's cover, title and artist, a seek bar,
 * and previous, play-pause, next and cancel buttons. Clicks and seek-bar releases go out as
 * AudioUtil calls. Playback updates come back as Bundles to an AudioReceiver, which is registered
 * while the view is attached to a window and unregistered when it is detached. Each update passes
 * through evaluateAudioState, which refreshes the info, the times and the controls according to an
 * integer status. A subclass can pass its own layout to the four-argument constructor.
 */
package fr.quavero.api.views;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import fr.quavero.api.QuaveroAPI;
import fr.quavero.api.R;
import fr.quavero.api.media.AudioItem;
import fr.quavero.api.media.AudioReceiver;
import fr.quavero.api.media.AudioUtil;
import fr.quavero.api.utils.ViewUtils;

public class AudioPlayerStatusBar extends FrameLayout {

	static {
		QuaveroAPI.validate();
	}
	

	/**
	 * Item this bar follows. While null, updates for any item are shown; once set, only updates
	 * whose "audioItem" equals it are shown.
	 */
	protected AudioItem mAudioItem;
	/**
	 * True while the user drags the seek bar, so incoming progress does not move the thumb under
	 * the finger.
	 */
	protected boolean mIsTrackingTouch;
	/**
	 * Set only by statuses 3 and 4, and read by the play-pause click to choose between pause and
	 * play.
	 */
	protected boolean mIsPlaying;
	/**
	 * Mirrors visibility == VISIBLE and is kept in step by the setVisibility override.
	 */
	protected boolean mIsShowing;
	private boolean mIsAttachedToWindow = false;
	/**
	 * Last status received from an update, or 0 before any update arrives.
	 */
	protected int mStatus = 0;
	private AudioReceiver mAudioReceiver;

	protected SeekBar mSeekBar;
	protected QuaveroImageView mCoverImage;
	protected ViewGroup mInfosLayout;
	protected TextView mTitleView;
	protected TextView mArtistView;
	protected ProgressBar mProgressBar;
	protected ViewGroup mButtonsLayout;
	protected ImageButton mPreviousButton;
	protected ImageButton mPlayPauseButton;
	protected ImageButton mNextButton;
	protected ImageButton mCancelButton;



	////////////////////////////////////////////////////////////////////////
	// 
	//	Lifecycle
	//

	public AudioPlayerStatusBar(Context context) {
		this(context, null);
	}

	public AudioPlayerStatusBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AudioPlayerStatusBar(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, R.layout.view_status_bar_audio_player);
	}


	/**
	 * The seek bar, title and artist views are used without null checks, so any layout passed here
	 * must contain them. The other children may be absent.
	 */
	public AudioPlayerStatusBar(Context context, AttributeSet attrs, int defStyle, int mainLayout) {
		super(context, attrs, defStyle);

		// Inflate layout
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(mainLayout, this, true);

		// Seek bar
		mSeekBar = findViewById(R.id.seekBar);
		final SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mIsTrackingTouch = false;
				// The seek is sent only when the drag ends, in the same units as the received
				// progress, because updateTimes sets the bar's max from the received duration.
				AudioUtil.seek(getContext(), seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				mIsTrackingTouch = true;
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

		};
		mSeekBar.setOnSeekBarChangeListener(listener);

		// cover image
		mCoverImage = findViewById(R.id.cover);

		// Progress bar
		mProgressBar = findViewById(R.id.progressBar);

		// Buttons layout
		mButtonsLayout = findViewById(R.id.buttons);

		// previous button
		mPreviousButton = findViewById(R.id.previousButton);
		if (mPreviousButton != null) {
			mPreviousButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AudioUtil.previous(getContext());

				}
			});
		}

		// Play
		mPlayPauseButton = findViewById(R.id.playPauseButton);
		if (mPlayPauseButton != null) {
			mPlayPauseButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mIsPlaying) {
						AudioUtil.pause(getContext());
					}
					else {
						AudioUtil.play(getContext());
					}
				}
			});
		}

		// Next button
		mNextButton = findViewById(R.id.nextButton);
		if (mNextButton != null) {
			mNextButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AudioUtil.next(getContext());
				}
			});
		}

		// Cancel button
		mCancelButton = findViewById(R.id.cancelButton);
		if (mCancelButton != null) {
			mCancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AudioUtil.cancelAudio(getContext());
				}
			});
		}

		// Texts
		mInfosLayout = findViewById(R.id.infos);
		mTitleView = findViewById(R.id.title);
		// Selecting the text views lets a marquee ellipsize, if the layout sets one, scroll long
		// titles.
		mTitleView.setSelected(true);
		mArtistView = findViewById(R.id.artist);
		mArtistView.setSelected(true);

		// Audio receiver forwarding playback updates to this view
		mAudioReceiver = new AudioReceiver() {

			@Override
			protected void onReceiveUpdate(Bundle extras) {
				evaluateAudioState(extras);
			}
		};

		boolean visible = getVisibility() == View.VISIBLE ? true : false;
		// Seeds mIsShowing from the initial visibility so that isShowing is right before any
		// setVisibility call.
		mIsShowing = visible;

		// Everything starts hidden until the first update arrives.
		resetControls();
	}

	////////////////////////////////////////////////////////////////////////
	// 
	//	Methods
	//


	protected void evaluateAudioState(Bundle extras) {
		// The extras must carry "audioItem". A missing "progress" or "duration" defaults to -1,
		// which updateTimes clamps to 0.
		AudioItem audio = extras.getParcelable("audioItem");
		if ((mAudioItem == null) || mAudioItem.equals(audio)) {

			// Update static items (title, author, cover) only if audio item is the same
			updateInfo(audio);

			// Update progress
			int progress = extras.getInt("progress", -1);
			int duration = extras.getInt("duration", -1);

			updateTimes(progress, duration);

			if (extras.containsKey("status")) {
				// Status 1 disables the controls, shows the progress bar and sets the seek bar to
				// 0 after updateTimes. Status 2 enables the controls. Statuses 3 and 4 also set
				// mIsPlaying and pick the pause or play icon. Status 5 leaves the controls as they
				// are. Any other value resets them.
				int status = mStatus = extras.getInt("status", 0);
				if (mProgressBar != null) {
					mProgressBar.setVisibility(status == 1 ? VISIBLE : GONE);
				}

				switch (mStatus) {
				case 1:
					setEnabled(false);
					if (mSeekBar != null) {
						mSeekBar.setProgress(0);
					}
					updatePlayPauseButton(true);
					break;
				case 2:
					setEnabled(true);
					updatePlayPauseButton(true);
					break;
				case 3:
					mIsPlaying = true;
					setEnabled(true);
					updatePlayPauseButton(true);
					break;
				case 4:
					mIsPlaying = false;
					setEnabled(true);
					updatePlayPauseButton(false);
					break;
				case 5:
					break;
				default:
					resetControls();
					break;

				}
			}

			// These run after the status switch, so they override the button visibility that
			// setEnabled or resetControls just set. For example, status 3 shows both buttons, then
			// "hasNext" false hides next again.
			if (extras.containsKey("hasPrevious")) {
				updatePreviousButton(extras.getBoolean("hasPrevious"));
			}
			if (extras.containsKey("hasNext")) {
				updateNextButton(extras.getBoolean("hasNext"));
			}
		}
	}


	protected void updateInfo(AudioItem audio) {
		// A null item leaves the current cover and texts in place. The default cover is set before
		// the URL.
		if (audio != null) {

			if (mCoverImage != null) {
				mCoverImage.setDefaultImageResource(audio.getDefaultCover());
				mCoverImage.setImageUrl(audio.getCoverUrl());
			}

			if (mTitleView != null) {
				ViewUtils.setTextOrGone(mTitleView, audio.getTitle());
			}

			if (mArtistView != null) {
				ViewUtils.setTextOrGone(mArtistView, audio.getArtist());
			}
		}
	}

	protected void updateTimes(int progress, int duration) {
		if (mSeekBar != null) {

			// A missing duration of -1 gives max 0, and a missing progress gives 0, so the bar
			// sits at its start.
			mSeekBar.setMax(Math.max(0, duration));
			if (!mIsTrackingTouch) {
				mSeekBar.setProgress(Math.max(0, progress));
			}
		}
	}


	protected void updatePlayPauseButton(boolean visible) {
		if (mPlayPauseButton != null) {
			// The flag chooses the icon, not the visibility: true shows the pause icon, used while
			// loading or playing, and false shows the play icon.
			mPlayPauseButton.setImageResource(visible ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play); 
		}
	}

	protected void updatePreviousButton(boolean visible) {
		if (mPreviousButton != null) {
			mPreviousButton.setVisibility(visible ? VISIBLE : GONE);
		}
	}

	protected void updateNextButton(boolean visible) {
		if (mNextButton != null) {
			mNextButton.setVisibility(visible ? VISIBLE : GONE);
		}
	}

	protected void setPlayPauseButonEnabled(boolean visible) {
		if (mPlayPauseButton != null) {
			// These setters change visibility rather than the enabled state. The previous and next
			// ones do the same as updatePreviousButton and updateNextButton.
			mPlayPauseButton.setVisibility(visible ? VISIBLE : GONE);
		}
	}

	protected void setPreviousButonEnabled(boolean visible) {
		if (mPreviousButton != null) {
			mPreviousButton.setVisibility(visible ? VISIBLE : GONE);
		}
	}

	protected void setNextButonEnabled(boolean visible) {
		if (mNextButton != null) {
			mNextButton.setVisibility(visible ? VISIBLE : GONE);
		}
	}


	protected void resetControls() {

		// Hides all info and controls and clears the cover. mIsPlaying and mStatus are left
		// unchanged.
		if (mProgressBar != null) {
			mProgressBar.setVisibility(GONE);
		}

		if (mSeekBar != null) {
			mSeekBar.setProgress(0);
			mSeekBar.setEnabled(false);
		}

		setPlayPauseButonEnabled(false);
		setPreviousButonEnabled(false);
		setNextButonEnabled(false);

		if (mCoverImage != null) {
			mCoverImage.setImageBitmap(null);
		}

		// Title / Artist
		if (mTitleView != null) {
			mTitleView.setVisibility(GONE);
		}

		if (mArtistView != null) {
			mArtistView.setVisibility(GONE);
		}
	}


	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// show and hide go through this override, so isShowing stays in step with them.
		mIsShowing = visibility == VISIBLE ? true : false;
	}

	public void show(boolean visible) {
		setVisibility(visible ? VISIBLE : GONE);
	}

	public void show() {
		show(true);
	}

	public void hide() {
		show(false);
	}

	public boolean isShowing() {
		return mIsShowing;
	}

	////////////////////////////////////////////////////////////////////////
	// 
	//	Gestion du cycle de vie de la view pour interagir avec la lecture audio
	//

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mIsAttachedToWindow = true;
		updateAudioRegistration();
	}


	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mIsAttachedToWindow = false; 
		updateAudioRegistration();
	}

	private void updateAudioRegistration() {

		// Make receivers registration changes
		if (mIsAttachedToWindow) {
			// Registration follows attachment, so updates reach the bar only while it is in a
			// window.
			mAudioReceiver.register(this.getContext(), true);
		} else {
			mAudioReceiver.unregister(getContext());
		}
	}


	public AudioItem getAudioItem() {
		return mAudioItem;
	}


	public AudioPlayerStatusBar setAudioItem(AudioItem audioItem) {
		// Re-runs registration and returns this so that calls can be chained.
		this.mAudioItem = audioItem;
		updateAudioRegistration();
		return this;
	}

	@Override
	public void setEnabled(boolean enabled) {

		// Controls
		setPlayPauseButonEnabled(enabled);
		setPreviousButonEnabled(enabled);
		setNextButonEnabled(enabled);

		// Progress bar: it shows loading, so it is visible while the controls are disabled
		if (mProgressBar != null) {
			// Disabling hides the buttons and the seek bar and shows the progress bar; enabling
			// does the reverse.
			mProgressBar.setVisibility(enabled ? GONE : VISIBLE);
		}

		if (mSeekBar != null) {
			mSeekBar.setEnabled(enabled);
			mSeekBar.setVisibility(enabled ? VISIBLE : GONE);
		}

		// The framework's enabled state is applied last, after the child controls.
		super.setEnabled(enabled);

	}
}
