/*
 * Concrete separator item that builds its children from R.layout.view_item_separator_text and
 * assigns textView from it. Its constructor registers this instance as a listener on its own
 * notifier, and onFinishInflate inflates the layout once and fires that notifier, which calls
 * onViewChanged to find the text view by id. Create instances with build, which inflates right
 * away so textView is ready before onBind.
 */
package fr.quavero.api.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import fr.quavero.api.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SeparatorTextItemView_
        extends SeparatorTextItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout a second time if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SeparatorTextItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * The direct onFinishInflate call is what inflates the layout for a view built in code.
     */
    public static SeparatorTextItemView build(Context context) {
        SeparatorTextItemView_ instance = new SeparatorTextItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_item_separator_text, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the static register call targets it, then restores
        // the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterHidesVisibleType",
            "TypeParameterUnusedInFormals",
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves textView null.
        textView = (TextView) hasViews.internalFindViewById(R.id.textView);
    }

}
