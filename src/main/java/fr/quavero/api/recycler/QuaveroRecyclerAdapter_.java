/*
 * Gives QuaveroRecyclerAdapter a final subclass whose private constructors are reached through
 * getInstance_, storing the Context it receives. The nested EmptyItemView_ extends EmptyItemView
 * and implements HasViews. Code builds it in code through build(), and a one-time flag makes the
 * first onFinishInflate call notify listeners of the view change. The superclass hook still runs
 * on each call.
 */
package fr.quavero.api.recycler;

import android.content.Context;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QuaveroRecyclerAdapter_ extends QuaveroRecyclerAdapter {
    private Context context_;
    private Object rootFragment_;

    private QuaveroRecyclerAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private QuaveroRecyclerAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static QuaveroRecyclerAdapter_ getInstance_(Context context) {
        return new QuaveroRecyclerAdapter_(context);
    }

    public static QuaveroRecyclerAdapter_ getInstance_(Context context, Object rootFragment) {
        return new QuaveroRecyclerAdapter_(context, rootFragment);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {

    }

    public static final class EmptyItemView_ extends EmptyItemView implements HasViews {
        private boolean alreadyInflated_ = false;

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        /**
         * Calls onFinishInflate by hand because a view created in code is not inflated from XML,
         * so the hook would otherwise not run before the view is returned.
         */
        public static EmptyItemView build(Context context) {
            EmptyItemView_ instance = new EmptyItemView_(context);
            instance.onFinishInflate();
            return instance;
        }

        public EmptyItemView_(Context context) {
            super(context);
            init_();
        }

        @Override
        public void onFinishInflate() {
            // If build() has already run this, a later call skips notifyViewChanged, so listeners
            // never hear about the same view twice.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            // Meets the HasViews lookup contract by handing the id to this view's own
            // findViewById, typed to the caller's T; the result is null when no view in this
            // hierarchy has that id.
            return findViewById(id);
        }
    }
}
