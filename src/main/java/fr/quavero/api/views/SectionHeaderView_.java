/*
 * Concrete section header that builds its children from R.layout.view_item_separator_text, the
 * same layout the separator item view uses, and assigns textView from it. The constructor
 * registers this instance as a listener on its own notifier; onFinishInflate inflates the layout
 * once and fires that notifier, which calls onViewChanged to find the text view by id. Instances
 * should come from build, which inflates at once so textView is set before the first onBind.
 */
package fr.quavero.api.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import fr.quavero.api.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SectionHeaderView_
        extends SectionHeaderView
        implements HasViews, OnViewChangedListener {

    /**
     * Stops a second call to onFinishInflate from inflating the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SectionHeaderView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calling onFinishInflate here inflates the layout, as a view created in code gets no
     * inflation callback.
     */
    public static SectionHeaderView build(Context context) {
        SectionHeaderView_ instance = new SectionHeaderView_(context);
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
        // The instance's notifier is swapped in only for the static register call, then the
        // previous one is restored.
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
        // If the layout lacks this id, textView stays null.
        textView = (TextView) hasViews.internalFindViewById(R.id.textView);
    }

}
