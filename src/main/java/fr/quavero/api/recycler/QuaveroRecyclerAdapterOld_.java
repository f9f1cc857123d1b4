/*
 * Supplies a concrete subclass of QuaveroRecyclerAdapterOld that is created only through the
 * static getInstance_ factories and keeps the Context it was given. It also holds EmptyItemView_,
 * a subclass of EmptyItemView that implements HasViews. Callers make that view with build(), which
 * constructs it and runs onFinishInflate right away, so it is ready without XML inflation. The
 * alreadyInflated_ flag limits the view-changed notification to the first of those calls.
 */
package fr.quavero.api.recycler;

import android.content.Context;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QuaveroRecyclerAdapterOld_ extends QuaveroRecyclerAdapterOld {
   private Context context_;
   private Object rootFragment_;

   private QuaveroRecyclerAdapterOld_(Context context) {
      context_ = context;
      init_();
   }

   private QuaveroRecyclerAdapterOld_(Context context, Object rootFragment) {
      context_ = context;
      rootFragment_ = rootFragment;
      init_();
   }

   public static QuaveroRecyclerAdapterOld_ getInstance_(Context context) {
      return new QuaveroRecyclerAdapterOld_(context);
   }

   public static QuaveroRecyclerAdapterOld_ getInstance_(Context context, Object rootFragment) {
      return new QuaveroRecyclerAdapterOld_(context, rootFragment);
   }

   /**
    * Replaces the stored Context and reruns init_, so one instance can be reused with a different
    * Context.
    */
   public void rebind(Context context) {
      context_ = context;
      init_();
   }

   private void init_() {

   }

   public static final class EmptyItemView_ extends EmptyItemView implements HasViews {
      private boolean alreadyInflated_ = false;

      private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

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
         // Only the first call sends the notification, even if onFinishInflate runs again after
         // build(), while every call still reaches the superclass.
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
         return findViewById(id);
      }
   }
}
