/*
 * Creates QuaveroLocationClient instances from a Context: each getInstance_ call returns a new
 * object, and init_ fills mLocationManager from the context's location service and
 * mQuaveroApplication before running afterInject, which builds the Google API client.
 */
package fr.quavero.api.location;

import android.content.Context;
import android.location.LocationManager;

import fr.quavero.api.app.QuaveroApplication_;

public final class QuaveroLocationClient_ extends QuaveroLocationClient {
  private Context context_;
  private Object rootFragment_;

  private QuaveroLocationClient_(Context context) {
    context_ = context;
    init_();
  }

  private QuaveroLocationClient_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static QuaveroLocationClient_ getInstance_(Context context) {
    return new QuaveroLocationClient_(context);
  }

  public static QuaveroLocationClient_ getInstance_(Context context, Object rootFragment) {
    return new QuaveroLocationClient_(context, rootFragment);
  }

  private void init_() {
    mLocationManager = ((LocationManager) context_.getSystemService(Context.LOCATION_SERVICE));
    mQuaveroApplication = QuaveroApplication_.getInstance();
    // afterInject builds on mQuaveroApplication and registers with it, so that field must be set
    // first.
    afterInject();
  }

  /**
   * Rerunning init_ calls afterInject again, so a new GoogleApiClient replaces the old one and one
   * more launch-activity listener is registered.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
