/*
 * Adds layout inflation and view lookup to TextDrawableItemView. The constructor registers this
 * view as the listener of its own notifier. build then calls onFinishInflate, which inflates
 * view_item_text_drawable into this layout once and fires that notifier. onViewChanged then fills
 * textView. A view made with the plain constructor has textView set only once onFinishInflate
 * runs.
 */
package fr.quavero.api.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import fr.quavero.api.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TextDrawableItemView_ extends TextDrawableItemView implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Stops a second inflation when onFinishInflate is called again, for example by build and
     * later by the framework.
     */
    private boolean alreadyInflated_ = false;

    public TextDrawableItemView_(Context context) {
        super(context);
        init_();
    }

    public static TextDrawableItemView build(Context context) {
        TextDrawableItemView_ view = new TextDrawableItemView_(context);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_item_text_drawable, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to the current static notifier, so the view's own notifier is swapped
        // in, used and then swapped back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast, so a wrong T fails with ClassCastException at the caller.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textView = (TextView) hasViews.internalFindViewById(R.id.textView);
    }
}
