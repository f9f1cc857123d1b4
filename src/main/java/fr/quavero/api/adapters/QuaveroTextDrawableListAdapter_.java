/*
 * Subclass of QuaveroTextDrawableListAdapter built through static factories that store the given
 * Context and, through init_, copy it into the inherited mContext field. rebind swaps in a new
 * Context and repeats that copy, so mContext follows the latest context passed in.
 */
package fr.quavero.api.adapters;

import android.content.Context;

public final class QuaveroTextDrawableListAdapter_ extends QuaveroTextDrawableListAdapter {
    private Context context;
    private Object rootFragment;

    private QuaveroTextDrawableListAdapter_(Context context) {
        this.context = context;
        init_();
    }

    private QuaveroTextDrawableListAdapter_(Context context, Object rootFragment) {
        this.context = context;
        this.rootFragment = rootFragment;
        init_();
    }

    public static QuaveroTextDrawableListAdapter_ getInstance_(Context context) {
        return new QuaveroTextDrawableListAdapter_(context);
    }

    public static QuaveroTextDrawableListAdapter_ getInstance_(Context context, Object rootFragment) {
        return new QuaveroTextDrawableListAdapter_(context, rootFragment);
    }

    private void init_() {
        mContext = context;
    }

    /**
     * Both fields must change together; assigning only this.context would leave the parent reading
     * the old mContext.
     */
    public void rebind(Context context) {
        this.context = context;
        init_();
    }
}
