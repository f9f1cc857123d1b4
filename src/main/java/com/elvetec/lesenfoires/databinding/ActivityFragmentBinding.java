package com.elvetec.lesenfoires.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvetec.lesenfoires.R;
import com.elvetec.lesenfoires.activities.FragmentActivity;

/**
 * Binding for activity_fragment. It holds the activity variable that the concrete subclass stores.
 */
public abstract class ActivityFragmentBinding extends ViewDataBinding {
  @Bindable
  protected FragmentActivity mActivity;

  protected ActivityFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setActivity(@Nullable FragmentActivity activity);

  @NonNull
  public static ActivityFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of activity_fragment, or this cast does not hold.
    return (ActivityFragmentBinding)bind(component, view, R.layout.activity_fragment);
  }
}
