/*
 * ScrollView that reports every scroll change to the registered listeners as a movement delta
 * rather than a position. Listeners are added once each, kept in registration order and called in
 * that order on each change; there is no way to remove them.
 */
package fr.quavero.api.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * A subclass of {@link ScrollView} that can notify callbacks on scroll.
 */
public class ObservableScrollView extends ScrollView {

    public static interface Callbacks {
        public void onScrollChanged(int dx, int dy);
    }

    private ArrayList<Callbacks> mCallbacks = new ArrayList<Callbacks>();


    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onScrollChanged(int newX, int newY, int oldX, int oldY) {
        super.onScrollChanged(newX, newY, oldX, oldY);

        // Deltas are new minus old, e.g. scrolling from y 250 to y 300 reports dy 50, and
        // scrolling back up reports a negative dy.
        for (Callbacks callbacks : mCallbacks) {
            callbacks.onScrollChanged(newX - oldX, newY - oldY);
        }
    }


    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }


    public void addCallbacks(Callbacks callback) {
        // The contains check uses equals, so registering the same listener twice does not make it
        // fire twice per scroll.
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }
}
