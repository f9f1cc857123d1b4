package com.elvetec.lesenfoires.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvetec.lesenfoires.Application;
import com.elvetec.lesenfoires.R;
import com.elvetec.lesenfoires.fragments.VideosFragment;

/**
 * Binding for fragment_videos. It holds the application and fragment variables that the concrete
 * subclass stores.
 */
public abstract class FragmentVideosBinding extends ViewDataBinding {
  @Bindable
  protected Application mApplication;

  @Bindable
  protected VideosFragment mFragment;

  protected FragmentVideosBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setApplication(@Nullable Application application);

  public abstract void setFragment(@Nullable VideosFragment fragment);

  @NonNull
  public static FragmentVideosBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVideosBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must have been inflated from fragment_videos, or this cast does not hold.
    return (FragmentVideosBinding)bind(component, view, R.layout.fragment_videos);
  }
}
