package fr.quavero.api.location;

import android.Manifest;
import android.app.PendingIntent;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import fr.quavero.api.QuaveroAPI;
import fr.quavero.api.app.QuaveroApplication;
import fr.quavero.api.googleapi.QuaveroGoogleApiClient;
import fr.quavero.api.utils.LocationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the Google API connection open while any update listener or geofence intent is tracked. As
 * a LocationListener it also caches the last fix it receives.
 */
public class QuaveroLocationClient extends QuaveroGoogleApiClient implements LocationListener {
	
	static {
		QuaveroAPI.validate();
	}
	
	/**
	 * In milliseconds: 5000 is one update every 5 seconds.
	 */
	public static final long DEFAULT_UPDATE_INTERVAL = 5000;

	LocationManager mLocationManager;
	
	private List<LocationListener> mLocationListeners = new ArrayList<LocationListener>();
	private List<PendingIntent> mGeofencesPendingIntents = new ArrayList<PendingIntent>();

	private Location mLastLocation;
	
	@Override
	protected GoogleApiClient.Builder afterInject(GoogleApiClient.Builder builder) {
		
		return builder.addApi(LocationServices.API);
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// Updated only while this object is itself registered, e.g. through the no-argument
		// startListeningForLocationUpdates().
		mLastLocation = location;
	}
	
	@Override
	public void enqueue(GoogleApiListener listener) {
		// Makes the one-argument enqueue require both location permissions.
		enqueue(listener, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
	}
	
	/**
	 * Returns the best last known Location among the last received one, the fused location api
	 * and the native location providers.
	 * This value can be null if no provider is available or is disabled or no location can be found.
	 * @return A {@link Location} or {@code null}.
	 */
	public Location getLastLocation() {
		
		Log.d("QuaveroLocationClient", "getLastLocation() - 1");

		// Starts from the last fix received through onLocationChanged, which may be null.
		Location lastKnownLocation = mLastLocation;

		// First try using google fused location api
		if (mGoogleApiClient.isConnected()) {
			Log.d("QuaveroLocationClient", "getLastLocation() - 2");
			Location fusedLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
			if (LocationUtils.isBetterLocation(lastKnownLocation, fusedLastLocation)) {
				lastKnownLocation = fusedLastLocation;
			} 
		}
		
		// If no location was found yet, try using native android location
		if (lastKnownLocation == null) {
			Log.d("QuaveroLocationClient", "getLastLocation() - 3");
			if (mLocationManager != null) {
				Log.d("QuaveroLocationClient", "getLastLocation() - 4");
				List<String> providers = new ArrayList<String>();
				// Used as a check only, with no work to run. If it fails, the provider list stays
				// empty and the result stays null.
				if (QuaveroApplication.getInstance().verifyPermission(null, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
					Log.d("QuaveroLocationClient", "getLastLocation() - 5");
					providers.add(LocationManager.GPS_PROVIDER);
					providers.add(LocationManager.NETWORK_PROVIDER);
					providers.add(LocationManager.PASSIVE_PROVIDER);
				}
				for (String provider : providers) {
					Log.d("QuaveroLocationClient", "getLastLocation() - 6");
					Location providerLastLocation = mLocationManager.getLastKnownLocation(provider);
					// A provider's fix replaces the current one only when isBetterLocation prefers
					// it.
					if (LocationUtils.isBetterLocation(lastKnownLocation, providerLastLocation)) {
						lastKnownLocation = providerLastLocation;
					} 
				}
			}
		}

		return lastKnownLocation;
	}
	
	public QuaveroLocation getLastQuaveroLocation() {

		Location location = getLastLocation();
		return location != null ? new QuaveroLocation(location) : null;
	}
	
    /**
     * Checks that the GPS is enabled.
     * @return true if GPS is enabled, false if different.
     */
    public boolean isGPSEnabled() {
    	return isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    
    /**
     * Checks that the location provider is enabled.
     * @param provider the provider to check.
     * @return true if the provider is enabled, false if different.
     */
    public boolean isProviderEnabled(String provider) {
    	// false when no LocationManager was obtained.
    	return mLocationManager != null ? mLocationManager.isProviderEnabled(provider) : false;
    }
	
	public void startListeningForLocationUpdates() {
		startListeningForLocationUpdates(this);
	}

	public void startListeningForLocationUpdates(LocationListener listener) {
		// -1 means "not set" for the interval or the displacement, leaving the request default.
		startListeningForLocationUpdates(DEFAULT_UPDATE_INTERVAL, -1, listener);
	}

	public QuaveroLocationClient startListeningForLocationUpdates(long updateInterval, LocationListener listener) {
		startListeningForLocationUpdates(updateInterval, -1, listener);
		return this;
	}

	public void startListeningForLocationUpdatesForDisplacement(float smallestDisplacement, LocationListener listener) {
		startListeningForLocationUpdates(-1, smallestDisplacement, listener);
	}
	
	public void startListeningForLocationUpdates(final long updateInterval, final float smallestDisplacementMeters, final LocationListener locationListener) {
		
		enqueue(new GoogleApiListener() {
			
			@Override
			public void onConnected(GoogleApiClient googleApiClient) {
				
				// Creates the LocationRequest object
				LocationRequest locationRequest = LocationRequest.create()
						.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);			
				if (updateInterval != -1) {
					// The fastest interval equals the interval, so updates never arrive faster
					// than requested.
					locationRequest.setInterval(updateInterval).setFastestInterval(updateInterval);
				}
				if (smallestDisplacementMeters != -1f) {
					locationRequest.setSmallestDisplacement(smallestDisplacementMeters);
				}
				
				// Removes an existing location request made for this location listener.
				LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationListener);
				// Removing first makes a repeated call replace the earlier request, and keeps the
				// listener in the list only once.
				mLocationListeners.remove(locationListener);
				
				// Start listening for location updates
				LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, locationListener);
				// Recorded before onConnected's checkDisconnect runs on a queued call; otherwise
				// the connection would drop right after the request.
				mLocationListeners.add(locationListener);
			}
		});
		
    }
	
	public void stopListeningForLocationsUpdates() {
		// Iterate over a copy, listeners may be removed while stopping
		for (LocationListener listener : new ArrayList<LocationListener>(mLocationListeners)) {
			stopListeningForLocationsUpdates(listener);
		}
	}

	public void stopListeningForLocationsUpdates(final LocationListener locationListener) {
		
		enqueue(new GoogleApiListener() {
			
			@Override
			public void onConnected(GoogleApiClient googleApiClient) {
				
				// Stopping listeners
				LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationListener);
				// When this ran from the queue, onConnected's checkDisconnect may close the
				// connection once no listener or geofence remains.
				mLocationListeners.remove(locationListener);
			}
		});
	}

	public void addGeofences(final List<Geofence> geofences, final PendingIntent pendingIntent) {
		
		enqueue(new GoogleApiListener() {
			
			@Override
			public void onConnected(GoogleApiClient googleApiClient) {
				
				// Adding geofences
				LocationServices.GeofencingApi.addGeofences(googleApiClient, geofences, pendingIntent);
				// Tracked so checkDisconnect keeps the connection. List.remove drops only one
				// occurrence, so an intent added twice needs two removals.
				mGeofencesPendingIntents.add(pendingIntent);
			}
		});
	}
	
	public void removeGeofences(final PendingIntent pendingIntent) {
		
		enqueue(new GoogleApiListener() {
			
			@Override
			public void onConnected(GoogleApiClient googleApiClient) {
				
				// Stopping geofences
				LocationServices.GeofencingApi.removeGeofences(googleApiClient, pendingIntent);
				mGeofencesPendingIntents.remove(pendingIntent);
			}
		});
	}
	
	@Override
	public void checkDisconnect() {
		// The base check runs only once no listener and no geofence intent is tracked.
		if (mLocationListeners.size() == 0 && mGeofencesPendingIntents.size() == 0) {
			super.checkDisconnect();
		}
	}

}
