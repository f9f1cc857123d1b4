/*
 * Turns the screen, and optionally the camera torch, into a timed light signal driven by
 * configurations pushed over a socket. afterViews binds the layout and asks for camera permission,
 * then connects the socket and runs a first updateState. Each "payload" event is decoded as JSON
 * into a Configuration and passed to configuration() on the UI thread, which realigns the step
 * counter mCount to the configuration's date and schedules updateState. updateState derives the
 * background color and torch state from mConfiguration and mCount, applies them, advances mCount
 * and reschedules itself every delay seconds. onDestroy stops the socket, the pending steps and
 * the torch, and releases the camera.
 */
package com.elvetec.lesenfoires.fragments;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.util.StdDateFormat;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.Socket;
import com.elvetec.lesenfoires.Application;
import com.elvetec.lesenfoires.databinding.FragmentLightBinding;
import com.elvetec.lesenfoires.managers.API;

import fr.quavero.api.fragments.QuaveroFragment;
import fr.quavero.api.utils.CollectionUtils;
import fr.quavero.api.utils.DateUtils;
import fr.quavero.api.utils.ThreadUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LightFragment extends QuaveroFragment {

    /**
     * Duration in milliseconds of each background color animation, as ObjectAnimator.setDuration
     * takes milliseconds.
     */
    static final long ANIMATION_DURATION = 25;

    Application mApplication;
    Socket mSocket;
    /**
     * Created without a Looper argument, so it uses the looper of the thread that builds the
     * fragment, and posted steps run on that thread.
     */
    Handler mHandler = new Handler();
    Camera mCamera;
    CameraManager mCameraManager;

    FragmentLightBinding mBinding;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Configuration {
        @JsonIgnoreProperties(ignoreUnknown = true)
        public enum Color {
            white("FFFFFF"),
            red("FE0000"),
            blue("219DDB"),
            yellow("FFDF05"),
            green("06D702"),
            brown("876D20"),
            pink("E50179"),
            darkRed("A30101"),
            gray("858585"),
            black("000000"),
            /**
             * Has no fixed color; color(index) cycles through the other constants instead.
             */
            all("all");

            String mValue;
            private Color() {
            }
            private Color(String value) {
                mValue = value;
            }

            @JsonCreator
            public static Color fromValue(String value) {
                // Linear search on rawValue; an unknown string gives null, which configuration()
                // replaces with black for the background color.
                for (Color color: values()) {
                    if (TextUtils.equals(color.rawValue(), value)) {
                        return color;
                    }
                }
                return null;
            }

            @JsonValue
            public String rawValue() {
                // Falls back to the enum name only when mValue is empty, which none of the
                // constants above has.
                return TextUtils.isEmpty(mValue) ? name() : mValue;
            }

            public int color(int index) {
                String hex;
                // For all, index selects the step: the 10 other constants are cycled, so index 12
                // gives 12 % 10 = 2, which is blue. For a fixed color the index is ignored.
                if (this == all) {
                    // "all" cycles through every concrete color
                    ArrayList<Color> allColors = CollectionUtils.findAll(CollectionUtils.toList(values()), c -> c != Color.all);
                    hex = allColors.get(index % allColors.size()).rawValue();
                }
                else {
                    hex = rawValue();
                }
                // parseColor needs the leading '#' before the hex digits.
                return android.graphics.Color.parseColor("#" + hex);
            }

            public Drawable icon(Context context) {
                // Always returns null.
                return null;
            }
        }

        @JsonProperty
        public Date date = new Date();
        @JsonProperty
        public boolean isActive = false;
        @JsonProperty
        public Color backgroundColor = Color.black;
        @JsonProperty
        public boolean togglesBackgroundColor = false;
        @JsonProperty
        public boolean torchIsOn = false;
        @JsonProperty
        public boolean togglesTorch = false;
        /**
         * Step length in seconds; it is multiplied by 1000 before being used as a handler delay.
         */
        @JsonProperty
        public double delay = 0;
    }
    /**
     * Last torch state actually requested, after the detached check and any failure.
     */
    private boolean mTorchIsOn;
    /**
     * Start value for the next color animation; it is 0 until the first step.
     */
    private int mBackgroundColor;
    private Configuration mConfiguration = new Configuration();

    /**
     * Step index: when toggling, even steps show the color or torch and odd steps show black or
     * off.
     */
    int mCount = 0;
    Runnable mUpdateStateRunnable = new Runnable() {
        @Override
        public void run() {
            updateState();
        }
    };

    /**
     * Set in onDestroy; the checks on it stop new steps from being posted afterwards.
     */
    private boolean mIsDestroyed = false;
    private Socket socket() {
        // Created lazily, so the listeners are registered once, on the first call only.
        if (mSocket == null) {
            mSocket = API.Companion.getShared().defaultSocket();
            mSocket.on(Socket.EVENT_CONNECT, args -> Log.d(LightFragment.class.getName(), "Socket connected"));
            mSocket.on(Socket.EVENT_DISCONNECT, args -> Log.d(LightFragment.class.getName(), "Socket disconnected"));
            mSocket.on("payload", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        // The payload must arrive as a byte array; any other type throws a
                        // ClassCastException, which is logged by the catch below. The bytes are
                        // decoded with the platform default charset.
                        String payload = args.length > 0 && args[0] != null ? new String((byte[])args[0]) : null;
                        if (payload == null) {
                            return;
                        }
                        // Visibility NONE means only members marked @JsonProperty are read.
                        ObjectMapper objectMapper = new ObjectMapper().setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE);
                        // Try the API's date formats first, then fall back to Jackson's standard format
                        objectMapper.setDateFormat(new SimpleDateFormat() {
                            @Override
                            public Date parse(String dateString) throws ParseException {
                                // Each API formatter is tried in order, the first successful parse
                                // wins, and failures are ignored.
                                for (SimpleDateFormat dateFormat : API.Companion.getShared().getDateFormatters()) {
                                    try {
                                        return dateFormat.parse(dateString);
                                    }
                                    catch(Exception e) {

                                    }
                                }
                                return StdDateFormat.instance.parse(dateString);
                            }
                        });
                        Configuration configuration = objectMapper.readValue(payload, Configuration.class);
                        // Socket callbacks arrive off the UI thread, while configuration() touches
                        // the handler and the views, so it is posted to the UI thread.
                        ThreadUtils.uiThread(() -> LightFragment.this.configuration(configuration));
                        Log.d(LightFragment.class.getName(), "Configuration received : " + mConfiguration.toString());
                    }
                    catch(Exception ex) {
                        Log.e(LightFragment.class.getName(), "Error decoding configuration", ex);
                    }
                }
            });
        }
        return mSocket;
    }

    public void backgroundColor(int backgroundColor) {
        // Animates from the previous color to the new one; this needs mBinding, so it must run
        // after afterViews.
        ObjectAnimator.ofObject(mBinding.lightView, "backgroundColor", new ArgbEvaluator(), mBackgroundColor, backgroundColor)
                .setDuration(ANIMATION_DURATION)
                .start();
        mBackgroundColor = backgroundColor;
    }

    private void torchIsOn(boolean torchIsOn) {
        mTorchIsOn = torchIsOn;
        // The torch is forced off once the fragment is detached.
        mTorchIsOn = mTorchIsOn && isDetached() == false;
        try {
            // From API 23 the torch mode of CameraManager is used; older devices set the flash
            // mode on an opened Camera and start or stop its preview.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (mCameraManager == null) {
                    mCameraManager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
                }
                // Uses the first camera id; an empty list throws, and the catch records the torch
                // as off.
                String cameraId = mCameraManager.getCameraIdList()[0];
                mCameraManager.setTorchMode(cameraId, mTorchIsOn);
            }
            else {
                if (null == mCamera) {
                    mCamera = Camera.open();
                }
                Camera.Parameters parameters = mCamera.getParameters();

                if (mTorchIsOn) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    mCamera.setParameters(parameters);
                    mCamera.startPreview();
                } else {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    mCamera.setParameters(parameters);
                    mCamera.stopPreview();
                }
            }
        } catch (Exception e) {
            mTorchIsOn = false;
            System.out.println(e);
        }
    }

    // Aligns the blink sequence on the configuration's start date
    private void configuration(Configuration configuration) {
        mConfiguration = configuration;
        // A missing or unknown color falls back to black.
        if (mConfiguration.backgroundColor == null) {
            mConfiguration.backgroundColor = Configuration.Color.black;
        }
        // Cancels any pending step so only one chain of steps runs.
        mHandler.removeCallbacks(mUpdateStateRunnable);
        // A past date with a non-zero delay joins the sequence mid-way; a future date, or a delay
        // of zero, starts at step 0.
        if (DateUtils.timeIntervalSinceNow(mConfiguration.date) < 0 && mConfiguration.delay != 0) {
            // For example, with delay 2 and date 5000 ms ago: mCount = floor(5000 / 2000) + 1 = 3, and
            // remaining = 2000 + (-5000 % 2000) = 1000. The next tick then lands on a step
            // boundary.
            mCount = (int)Math.floor(-DateUtils.timeIntervalSinceNow(mConfiguration.date) / (mConfiguration.delay * 1000)) + 1;
            long remaining = (long)(mConfiguration.delay * 1000 + DateUtils.timeIntervalSinceNow(mConfiguration.date) % (mConfiguration.delay * 1000));
            if (!mIsDestroyed) {
                mHandler.postDelayed(mUpdateStateRunnable, remaining);
            }
        }
        else {
            mCount = 0;
            if (!mIsDestroyed) {
                // Waits until the configuration's date before the first step.
                mHandler.postDelayed(mUpdateStateRunnable, DateUtils.timeIntervalSinceNow(mConfiguration.date));
            }
        }
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        // Hides the action bar for a full-screen light view.
        getSupportActionBar().hide();
        mBinding = FragmentLightBinding.bind(getView());
        mBinding.setApplication(mApplication);
        mBinding.setFragment(this);
        mBinding.lightView.setKeepScreenOn(true);
        // The socket connects and the first step runs only in the callback passed for the CAMERA
        // permission.
        mApplication.verifyPermission(getQuaveroActivity(), () -> {
            socket().connect();
            updateState();
        }, new String[]{Manifest.permission.CAMERA});
    }

    @Override
    public void onDestroy() {
        // Set first so that no step run from here on can reschedule itself.
        mIsDestroyed = true;
        if (mSocket != null) {
            mSocket.disconnect();
        }
        mHandler.removeCallbacks(mUpdateStateRunnable);
        // Switches the torch off before the camera is released below.
        torchIsOn(false);
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
        super.onDestroy();
    }

    /**
     * Takes a View so it can be bound as a click handler from the layout.
     */
    public void finish(View view) {
        finish();
    }

    public void updateState() {
        // Removes any pending step, so a direct call does not start a second chain.
        mHandler.removeCallbacks(mUpdateStateRunnable);
        mBinding.waitingView.setVisibility(mConfiguration.isActive ? View.GONE : View.VISIBLE);
        // Inactive shows black. With toggling and color all: mCount 0 gives color(0), white; 1
        // gives black; 2 gives color(1), red; 3 gives black. Without toggling the color is
        // color(mCount).
        int backgroundColor = mConfiguration.isActive ? (mConfiguration.togglesBackgroundColor ? (mCount % 2 != 1 ? mConfiguration.backgroundColor.color(mCount / 2) : android.graphics.Color.BLACK) : mConfiguration.backgroundColor.color(mCount)) : android.graphics.Color.BLACK;
        backgroundColor(backgroundColor);
        // With togglesTorch the torch follows torchIsOn on even steps and is off on odd steps; an
        // inactive configuration keeps it off.
        boolean torchIsOn = mConfiguration.isActive ? (mConfiguration.togglesTorch ? (mCount % 2 != 1 ? mConfiguration.torchIsOn : false) : mConfiguration.torchIsOn) : false;
        torchIsOn(torchIsOn);
        ++mCount;
        // A delay of zero or less runs a single step with no repeat.
        if (mConfiguration.delay > 0 && !mIsDestroyed) {
            mHandler.postDelayed(mUpdateStateRunnable, (long)(mConfiguration.delay * 1000));
        }
    }
}
