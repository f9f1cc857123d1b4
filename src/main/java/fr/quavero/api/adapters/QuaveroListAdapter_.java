/*
 * Adds a stored Context and an optional root fragment object to QuaveroListAdapter. Both
 * constructors are private, so instances come only from the static getInstance_ factories, and
 * each construction path ends in init_().
 */
package fr.quavero.api.adapters;

import android.content.Context;

public final class QuaveroListAdapter_<T>
    extends QuaveroListAdapter<T>
{

    private Context context_;
    private Object rootFragment_;

    private QuaveroListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private QuaveroListAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static <T> QuaveroListAdapter_<T> getInstance_(Context context) {
        return new QuaveroListAdapter_<T>(context);
    }

    public static <T> QuaveroListAdapter_<T> getInstance_(Context context, Object rootFragment) {
        return new QuaveroListAdapter_<T>(context, rootFragment);
    }

    /**
     * Replaces only the Context and runs init_() again. rootFragment_ keeps whatever value it was
     * built with.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
