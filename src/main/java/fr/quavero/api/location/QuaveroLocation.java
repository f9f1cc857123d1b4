package fr.quavero.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.maps.model.LatLng;

import fr.quavero.api.QuaveroAPI;
import fr.quavero.api.utils.LocationUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * Unknown JSON fields are ignored so payloads carrying extra fields still deserialize.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuaveroLocation implements Serializable {
	
	/**
	 * Changing this value makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = -5274856878139070697L;
	
	static {
		QuaveroAPI.validate();
	}

	@JsonProperty
	private Date date;
	@JsonProperty
	private double latitude = 0.0d;
	@JsonProperty
	private double longitude = 0.0d;
	@JsonProperty
	private double altitude = 0.0d;
	@JsonProperty
	private double accuracy = 0.0d;
	@JsonProperty
	private float bearing = 0.0f;
	
	// No-args constructor, starting from an empty GPS location
	public QuaveroLocation() {
		// A new Location has a time of zero and zero coordinates, so the date is the epoch and the
		// position is 0,0.
		this(new Location(LocationManager.GPS_PROVIDER));
	}
	
	public QuaveroLocation(Date date, double latitude, double longitude,
			double altitude, double accuracy, float bearing) {
		super();
		this.date = date;
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
		this.accuracy = accuracy;
		this.bearing = bearing;
	}
	
	public QuaveroLocation(double latitude, double longitude) {
		// The date is the moment of creation; altitude, accuracy and bearing are zero.
		this(new Date(), latitude, longitude, 0, 0, 0);
	}
	
	public QuaveroLocation(Location location) {
		// The date comes from the fix time in milliseconds; the float accuracy is widened to
		// double.
		this(new Date(location.getTime()), location.getLatitude(), location.getLongitude(), 
			location.getAltitude(), location.getAccuracy(), location.getBearing());
	}
	
	public QuaveroLocation(LatLng latLng) {
		this(latLng.latitude, latLng.longitude);
	}
	
	public Date getDate() {
		return date;
	}

	public double getLatitude() {
		return latitude;
	}

	public QuaveroLocation setLatitude(double latitude) {
		this.latitude = latitude;
		return this;
	}

	public double getLongitude() {
		return longitude;
	}

	public QuaveroLocation setLongitude(double longitude) {
		this.longitude = longitude;
		return this;
	}

	public double getAltitude() {
		return altitude;
	}

	public QuaveroLocation setAltitude(double altitude) {
		this.altitude = altitude;
		return this;
	}

	public float getBearing() {
		return bearing;
	}

	public QuaveroLocation setBearing(float bearing) {
		this.bearing = bearing;
		return this;
	}

	public double getAccuracy() {
		return accuracy;
	}

	public LatLng toLatLng() {
		return new LatLng(latitude, longitude);
	}
	
	public Location toLocation() {

		// Accuracy is narrowed back to float here.
		return LocationUtils.toLocation(date, latitude, longitude, altitude, (float) accuracy, bearing);
	}

	/**
	 * Returns the approximate distance in meters between this Location and the given Location. 
	 * Distance is defined using the WGS84 ellipsoid.
	 * @param location the destination location.
	 * @return the approximate distance in meters, or -1 if the location is null.
	 */
	public float distanceTo(QuaveroLocation location) {
		
		// Real distances are never negative, so -1 marks a null argument.
		return location != null ? toLocation().distanceTo(location.toLocation()) : -1f;
	}
	
	/**
	 * Returns the approximate distance in meters between this Location and the given Location. 
	 * Distance is defined using the WGS84 ellipsoid.
	 * @param location the destination location.
	 * @return the approximate distance in meters, or -1 if the location is null.
	 */
	public float distanceTo(Location location) {
		
		return location != null ? toLocation().distanceTo(location) : -1f;
	}
	
	public Address getAddress(Context context) {
		
		return LocationUtils.getAddress(context, toLocation());
	}
	
	public String getAddressString(Context context) {
		
		return LocationUtils.getAddressString(context, toLocation());
	}
	
	public String getAddressCountryCode(Context context) {
		
		return LocationUtils.getAddressCountryCode(context, toLocation());
	}
	
	public String getDistanceString(Context context, QuaveroLocation referenceLocation) {
		
		// Empty string when there is no reference. Otherwise the distance is truncated to whole
		// meters, e.g. 152.8 becomes 152.
		return referenceLocation != null 
			? LocationUtils.getDistanceString(context, (int) distanceTo(referenceLocation))
			: "";
	}
	
	public String getDistanceString(Context context, QuaveroLocation referenceLocation, 
			int bigDistance, int mediumDistance, int smallDistance) {
		
		return referenceLocation != null 
			? LocationUtils.getDistanceString(context, (int) distanceTo(referenceLocation), 
				bigDistance, mediumDistance, smallDistance)
			: "";		
	}
	
}
