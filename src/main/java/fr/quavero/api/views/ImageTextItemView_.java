/*
 * Concrete subclass that builds its own children from R.layout.view_item_image_text and assigns
 * imageView and textView from them. The constructor registers this instance as a listener on its
 * own notifier; onFinishInflate then inflates the layout once and fires that notifier, which calls
 * onViewChanged to look up the two children by id. Callers should create instances through build,
 * which runs onFinishInflate right away so the fields are set before the first onBind.
 */
package fr.quavero.api.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import fr.quavero.api.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImageTextItemView_<T>
        extends ImageTextItemView<T>
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated a second time if onFinishInflate is called again after
     * build.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ImageTextItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calling onFinishInflate here is what inflates the layout, since a view made in code gets no
     * inflation callback of its own.
     */
    public static <T> ImageTextItemView<T> build(Context context) {
        ImageTextItemView_<T> instance = new ImageTextItemView_<T>(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_item_image_text, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily swaps in this instance's notifier so the static register call attaches the
        // listener to it, then restores the previous notifier so other instances are left as they
        // were.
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
        // Runs once, just after inflation; an id missing from the layout leaves the matching field
        // null.
        imageView = (QuaveroImageView) hasViews.internalFindViewById(R.id.imageView);
        textView = (TextView) hasViews.internalFindViewById(R.id.textView);
    }

}
