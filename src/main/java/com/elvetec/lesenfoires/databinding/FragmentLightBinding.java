/*
 * Binds the fragment_light layout for a LightFragment. The static inflate and bind factories pass
 * the layout resource to the ViewDataBinding base and cast the concrete binding it builds to this
 * type. The binding exposes four views as final fields: the background ImageView, the infos
 * TextView, and the lightView and waitingView ConstraintLayouts. It also holds two bindable
 * variables, an Application and a LightFragment, whose setters the subclass provides. Overloads
 * without a component fill in DataBindingUtil's default component and delegate to the deprecated
 * overloads that take one.
 */
package com.elvetec.lesenfoires.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvetec.lesenfoires.Application;
import com.elvetec.lesenfoires.R;
import com.elvetec.lesenfoires.fragments.LightFragment;

public abstract class FragmentLightBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backgroundView;

  @NonNull
  public final TextView infosView;

  @NonNull
  public final ConstraintLayout lightView;

  @NonNull
  public final ConstraintLayout waitingView;

  @Bindable
  protected Application mApplication;

  @Bindable
  protected LightFragment mFragment;

  /**
   * Each view reference is assigned once here. The base receives the local field count it needs
   * for tracking observable fields.
   */
  protected FragmentLightBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backgroundView, TextView infosView, ConstraintLayout lightView,
      ConstraintLayout waitingView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundView = backgroundView;
    this.infosView = infosView;
    this.lightView = lightView;
    this.waitingView = waitingView;
  }

  /**
   * The subclass decides whether setting the application triggers a rebind. The getter returns
   * null until the setter has been called.
   */
  public abstract void setApplication(@Nullable Application application);

  @Nullable
  public Application getApplication() {
    return mApplication;
  }

  /**
   * In the concrete class this setter drives the click listener on lightView, so it is not a plain
   * store.
   */
  public abstract void setFragment(@Nullable LightFragment fragment);

  @Nullable
  public LightFragment getFragment() {
    return mFragment;
  }

  @NonNull
  public static FragmentLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Substitutes the default component and forwards to the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root only supplies layout parameters unless attachToRoot is true, in which case the inflated
    // view is also added to it.
    return ViewDataBinding.<FragmentLightBinding>inflateInternal(inflater, R.layout.fragment_light, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root gets no container layout parameters and is left
    // detached.
    return ViewDataBinding.<FragmentLightBinding>inflateInternal(inflater, R.layout.fragment_light, null, false, component);
  }

  @NonNull
  public static FragmentLightBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLightBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of a fragment_light layout, since the binding is looked up
    // by that layout id.
    return (FragmentLightBinding)bind(component, view, R.layout.fragment_light);
  }
}
