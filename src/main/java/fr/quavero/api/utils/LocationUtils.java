/*
 * Location helpers built on Android's Location, Geocoder and string resources. They convert
 * between Location and LatLng, build Location objects from raw values, reverse-geocode to an
 * Address or a display string, and measure and format distances. The file also ranks two fixes by
 * age, accuracy and provider, and formats coordinates as degrees, minutes and seconds. The static
 * initializer runs QuaveroAPI.validate before any method is used.
 */
package fr.quavero.api.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import fr.quavero.api.QuaveroAPI;
import fr.quavero.api.R;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationUtils {

    static {
        QuaveroAPI.validate();
    }

    public static LatLng toLatLng(final Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    public static Location toLocation(final Date date, final double latitude, final double longitude,  final double altitude, final float accuracy, final float bearing) {
        // The provider is always GPS, whatever produced the raw values.
        final Location location = new Location(LocationManager.GPS_PROVIDER);
        // A null date stores -1 as the fix time.
        location.setTime((date != null) ? date.getTime() : -1);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(altitude);
        location.setAccuracy(accuracy);
        location.setBearing(bearing);
        return location;
    }

    public static Address getAddress(final Context context, Location location) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            // Asks for at most one result, in the device's default locale. A lookup failure or an
            // empty result both end in null, because the exception is swallowed.
            List<Address> addressList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addressList != null && addressList.size() > 0) {
                return addressList.get(0);
            }
        } catch (Exception ex) {
        }
        return null;
    }

    public static String getAddressString(final Context context, Location location) {
        String addressString = "";
        Address address = getAddress(context, location);
        if (address != null) {
            String addressLine = address.getAddressLine(0);
            if (!TextUtils.isEmpty(addressLine)) {
                addressString += addressLine;
            }

            String postalCode = address.getPostalCode();
            String locality = address.getLocality();
            if (!TextUtils.isEmpty(postalCode) || !TextUtils.isEmpty(locality)) {
                if (!TextUtils.isEmpty(addressString)) {
                    addressString += "\n";
                }
                if (!TextUtils.isEmpty(postalCode)) {
                    addressString += postalCode;
                }
                if (!TextUtils.isEmpty(locality)) {
                    if (!TextUtils.isEmpty(postalCode)) {
                        addressString += " ";
                    }
                    addressString += locality;
                }
            }
            if (!TextUtils.isEmpty(addressString)) {
                addressString += " " + context.getString(R.string.Accuracy, location.getAccuracy());
            }
        }
        return addressString;
    }

    public static String getAddressCountryCode(final Context context, final Location location) {
        Address address = getAddress(context, location);
        // Returns null both when no address is found and when the address has no country code.
        return (address != null) ? address.getCountryCode() : null;
    }

    public static int getDistance(final Location locationA, final Location locationB) {
        if (locationA != null && locationB != null) {
            // distanceTo gives meters as a float. The cast truncates, so 12.9 m becomes 12.
            return (int)locationA.distanceTo(locationB);
        }
        // -1 means that at least one location was null.
        return -1;
    }

    public static String getDistanceString(final Context context,  Location locationA, final Location locationB) {
        return getDistanceString(context, locationA, locationB, R.string.DistanceMeters, R.string.DistanceKilometers, R.string.DistanceBigKilometers);
    }

    public static String getDistanceString(final Context context,  Location locationA, final Location locationB, int strMeters, int strKilometers, int strBigKilometers) {
        if (locationA != null && locationB != null) {
            return getDistanceString(context, getDistance(locationA, locationB), strMeters, strKilometers, strBigKilometers);
        }
        return "";
    }

    public static String getDistanceString(final Context context,  int distance) {
        return getDistanceString(context, distance, R.string.DistanceMeters, R.string.DistanceKilometers, R.string.DistanceBigKilometers);
    }

    public static String getDistanceString(final Context context,  int distance, int strMeters, int strKilometers, int strBigKilometers) {
        // Picks the resource by size. For example, 850 uses strMeters with 850.0, 2500 uses
        // strKilometers with 2.5, and 150000 uses strBigKilometers with 150.0. A negative distance
        // such as -1 takes the meters branch.
        if (distance < 1000) {
            return context.getString(strMeters, (float)distance);
        } else {
            if (distance < 100*1000) {
                return context.getString(strKilometers, (float)distance/1000);
            }
            return context.getString(strBigKilometers, (float)distance/1000);
        }
    }

    /**
     * Returns true when currentBestLocation is better than location. A null currentBestLocation
     * always loses, and a null location always loses to a non-null currentBestLocation.
     */
    public static boolean isBetterLocation(Location location, final Location currentBestLocation) {
        if (currentBestLocation == null) {
            return false;
        }
        if (location == null) {
            return true;
        }

        // A positive delta means currentBestLocation is the more recent fix. Being more than 10 s
        // newer wins outright, and being more than 10 s older loses outright.
        long timeDelta = currentBestLocation.getTime() - location.getTime();
        boolean isSignificantlyNewer = timeDelta > 10*1000;
        boolean isSignificantlyOlder = timeDelta < -10*1000;
        boolean isNewer = timeDelta > 0;

        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            return false;
        }

        // Accuracy is a radius, so a negative delta means currentBestLocation is more precise. The
        // int cast truncates, so radii of 5.0 and 5.6 give a delta of 0, which counts as neither
        // more nor less accurate.
        int accuracyDelta = (int)(currentBestLocation.getAccuracy() - location.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;
        boolean isFromSameProvider = isSameProvider(currentBestLocation.getProvider(), location.getProvider());

        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }
        return false;
    }

    public static boolean isSameProvider(String provider1, String provider2) {
        // Two null providers count as the same provider.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    public static String getLatitudeDMSString(double latitude) {
        // Works in absolute arc seconds, and the sign becomes the hemisphere letter. For example,
        // -12.5 gives 45000 s, which is 12 degrees, then 30 minutes, then 0.00 seconds, formatted
        // as 12° 30' 0.00" S.
        double sec = Math.abs(latitude*3600);
        double secTmp;
        double secDeg = 3600;
        double secMin = 60;

        long deg = (long)Math.floor(sec/secDeg);

        secTmp = sec%secDeg;
        long min = (long)Math.floor(secTmp/secMin);

        secTmp = secTmp%secMin;
        // Locale.US keeps the decimal separator a dot whatever the device locale.
        return String.format(Locale.US, "%1$d\u00b0 %2$d' %3$.2f\" %4$s", (int)deg, (int)min, secTmp, (latitude >= 0) ? "N" : "S");
    }

    public static String getLongitudeDMSString(double longitude) {
        double sec = Math.abs(longitude*3600);
        double secTmp;
        double secDeg = 3600;
        double secMin = 60;

        long deg = (long)Math.floor(sec/secDeg);

        secTmp = sec%secDeg;
        long min = (long)Math.floor(secTmp/secMin);

        secTmp = secTmp%secMin;
        // Same computation as the latitude version; only the hemisphere letters E and W differ.
        return String.format(Locale.US, "%1$d\u00b0 %2$d' %3$.2f\" %4$s", (int)deg, (int)min, secTmp, (longitude >= 0) ? "E" : "W");
    }
}
