package fr.quavero.api.photo;

import android.content.Context;

/**
 * Instances are made only through getInstance_; each call builds a new picker on the given
 * context, which init_ copies into mContext.
 */
public final class ImagePicker_ extends ImagePicker {
    private Context context_;
    private Object rootFragment_;

    private ImagePicker_(Context context) {
        context_ = context;
        init_();
    }

    private ImagePicker_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ImagePicker_ getInstance_(Context context) {
        return new ImagePicker_(context);
    }

    public static ImagePicker_ getInstance_(Context context, Object rootFragment) {
        return new ImagePicker_(context, rootFragment);
    }

    private void init_() {
        mContext = context_;
    }

    /**
     * Re-runs init_ so the inherited mContext follows the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
