/*
 * Declares the data-binding class for the `view_binding` layout, with two bindable variables: a
 * tint colour and a `BindingView`. The subclass implements the setters. Static `inflate` and
 * `bind` factories hand the layout resource to `ViewDataBinding`. Overloads without a component
 * argument pass `DataBindingUtil.getDefaultComponent()` to the deprecated component-taking
 * versions.
 */
package fr.quavero.api.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fr.quavero.api.R;
import fr.quavero.api.views.BindingView;

public abstract class ViewBindingBinding extends ViewDataBinding {
  @Bindable
  protected int mTintColor;

  @Bindable
  protected BindingView mView;

  protected ViewBindingBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setTintColor(int tintColor);

  public BindingView getView() {
    return mView;
  }

  public abstract void setView(BindingView view);

  public int getTintColor() {
    return mTintColor;
  }

  @NonNull
  public static ViewBindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewBindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // `inflateInternal` inflates the layout and returns the binding built for it.
    return ViewDataBinding.<ViewBindingBinding>inflateInternal(inflater, R.layout.view_binding, root, attachToRoot, component);
  }

  @NonNull
  public static ViewBindingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewBindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewBindingBinding>inflateInternal(inflater, R.layout.view_binding, null, false, component);
  }

  @NonNull
  public static ViewBindingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewBindingBinding bind(@NonNull View view, @Nullable Object component) {
    // The generic `bind` is given the layout id so the right binding type is created, then cast.
    return (ViewBindingBinding)bind(component, view, R.layout.view_binding);
  }
}
