/*
 * Binds the fragment_infos layout for an InfosFragment. The static inflate and bind factories pass
 * the layout resource to the ViewDataBinding base, which builds the concrete binding and returns
 * it cast to this type. The binding exposes the layout's SwipeRefreshLayout and QuaveroWebView as
 * final fields, set once in the constructor. It also holds two bindable variables, an Application
 * and an InfosFragment; the subclass supplies their setters. Overloads without a component
 * argument fill in DataBindingUtil's default component and forward to the deprecated overloads
 * that take one.
 */
package com.elvetec.lesenfoires.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvetec.lesenfoires.Application;
import com.elvetec.lesenfoires.R;
import com.elvetec.lesenfoires.fragments.InfosFragment;

import fr.quavero.api.views.QuaveroWebView;

public abstract class FragmentInfosBinding extends ViewDataBinding {
  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final QuaveroWebView webView;

  @Bindable
  protected Application mApplication;

  @Bindable
  protected InfosFragment mFragment;

  /**
   * The view references are fixed here for the life of the binding. The local field count tells
   * the base how many observable fields it must track.
   */
  protected FragmentInfosBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SwipeRefreshLayout swipeRefreshLayout, QuaveroWebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.webView = webView;
  }

  /**
   * Abstract so the concrete binding decides whether a new value needs a rebind. getApplication
   * only reads back whatever that setter stored, and returns null until it is called.
   */
  public abstract void setApplication(@Nullable Application application);

  @Nullable
  public Application getApplication() {
    return mApplication;
  }

  public abstract void setFragment(@Nullable InfosFragment fragment);

  @Nullable
  public InfosFragment getFragment() {
    return mFragment;
  }

  @NonNull
  public static FragmentInfosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component so ordinary callers need not know about binding components.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentInfosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Follows LayoutInflater rules: root, when given, supplies layout parameters, and the view is
    // added to it only if attachToRoot is true.
    return ViewDataBinding.<FragmentInfosBinding>inflateInternal(inflater, R.layout.fragment_infos, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentInfosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentInfosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated root gets no container layout parameters and is not
    // attached anywhere.
    return ViewDataBinding.<FragmentInfosBinding>inflateInternal(inflater, R.layout.fragment_infos, null, false, component);
  }

  @NonNull
  public static FragmentInfosBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentInfosBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated fragment_infos layout, because the lookup is keyed
    // by that layout id and the result is cast to this type.
    return (FragmentInfosBinding)bind(component, view, R.layout.fragment_infos);
  }
}
