/*
 * Wraps one GoogleApiClient so callers can queue work that needs a live connection. Subclasses add
 * their APIs through afterInject(Builder), which afterInject() calls while building the client, so
 * mQuaveroApplication must be set first. Listeners passed to enqueue run at once when connected,
 * or wait in mWaitingListeners until onConnected runs them. After that, checkDisconnect drops the
 * connection when nothing waits, and the launch activity's destruction disconnects it too.
 */
package fr.quavero.api.googleapi;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import fr.quavero.api.QuaveroAPI;
import fr.quavero.api.app.QuaveroApplication;
import fr.quavero.api.app.QuaveroApplication_;

import java.util.ArrayList;
import java.util.List;

public abstract class QuaveroGoogleApiClient implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	static {
		QuaveroAPI.validate();
	}

	protected QuaveroApplication mQuaveroApplication;

	protected GoogleApiClient mGoogleApiClient;

	/**
	 * Listeners that arrived before the connection was up; onConnected calls them and then empties
	 * the list.
	 */
	private List<GoogleApiListener> mWaitingListeners = new ArrayList<QuaveroGoogleApiClient.GoogleApiListener>();

	protected abstract GoogleApiClient.Builder afterInject(GoogleApiClient.Builder builder);

	protected void afterInject() {
		
		// Build the google api client
		mGoogleApiClient = afterInject(new GoogleApiClient.Builder(mQuaveroApplication)
			.addConnectionCallbacks(this)
			.addOnConnectionFailedListener(this)
		).build();
		
		// Disconnect when the launch activity is destroyed
		mQuaveroApplication.addListener(new QuaveroApplication.SimpleApplicationListener() {
			
			@Override
			public void onLaunchActivityDestroyed(Activity launchActivity) {
				super.onLaunchActivityDestroyed(launchActivity);
				QuaveroGoogleApiClient.this.disconnect();
			}
			
		});
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Nothing to do.
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// Nothing to do.
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		for (GoogleApiListener listener : mWaitingListeners) {
			if (listener != null) {
				listener.onConnected(mGoogleApiClient);
			}
		}
		// Clearing after the loop means each queued listener runs once; a later connection will
		// not replay it.
		mWaitingListeners.clear();
		// With the queue now empty, this disconnects unless an override finds work still holding
		// the connection.
		checkDisconnect();
	}
	
	public void connect() {
		// Connect to google play services
		if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
			mGoogleApiClient.connect();
		}
	}
	
	public void enqueue(GoogleApiListener listener) {
		// The cast makes permissions a one-element array holding null, so its length is 1 and the
		// runnable goes through verifyPermission rather than running directly.
		enqueue(listener, (String) null);
	}
	
	public void enqueue(final GoogleApiListener listener, String... permissions) {

		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				if (!mGoogleApiClient.isConnected()) {
					mWaitingListeners.add(listener);
					// Only one connect is started; listeners enqueued during an ongoing attempt
					// just join the queue.
					if (!mGoogleApiClient.isConnecting()) {
						mGoogleApiClient.connect();
					}
				}
				else {
					listener.onConnected(mGoogleApiClient);
				}
			}
		};
		
		if (permissions != null && permissions.length > 0) {
			QuaveroApplication_.getInstance().verifyPermission(runnable, permissions);
		}
		else {
			runnable.run();
		}		
	}
	
	public void disconnect() {
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}

	public void checkDisconnect() {
		if ((mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting()) 
			&& mWaitingListeners.size() == 0) {
			disconnect();
		}
	}
	
	public static interface GoogleApiListener {
		void onConnected(GoogleApiClient googleApiClient);
	}

}
