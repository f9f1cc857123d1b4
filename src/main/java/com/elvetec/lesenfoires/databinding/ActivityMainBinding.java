package com.elvetec.lesenfoires.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvetec.lesenfoires.R;
import com.elvetec.lesenfoires.activities.MainActivity;

/**
 * Binding for activity_main, whose root is the drawer layout. It exposes the background image
 * behind the content, and holds the activity variable that the concrete subclass stores.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backgroundView;

  @Bindable
  protected MainActivity mActivity;

  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backgroundView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundView = backgroundView;
  }

  public abstract void setActivity(@Nullable MainActivity activity);

  @NonNull
  public static ActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of activity_main, or this cast does not hold.
    return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
  }
}
