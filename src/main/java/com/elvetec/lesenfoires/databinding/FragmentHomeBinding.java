package com.elvetec.lesenfoires.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvetec.lesenfoires.Application;
import com.elvetec.lesenfoires.R;
import com.elvetec.lesenfoires.activities.MainActivity;
import com.elvetec.lesenfoires.fragments.HomeFragment;

/**
 * Binding for fragment_home. It holds the application, activity and fragment variables that the
 * concrete subclass stores.
 */
public abstract class FragmentHomeBinding extends ViewDataBinding {
  @Bindable
  protected MainActivity mActivity;

  @Bindable
  protected Application mApplication;

  @Bindable
  protected HomeFragment mFragment;

  protected FragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setActivity(@Nullable MainActivity activity);

  public abstract void setApplication(@Nullable Application application);

  public abstract void setFragment(@Nullable HomeFragment fragment);

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must have been inflated from fragment_home, or this cast does not hold.
    return (FragmentHomeBinding)bind(component, view, R.layout.fragment_home);
  }
}
