/*
 * Binds the fragment_photos layout for a PhotosFragment. The static inflate and bind factories
 * give the layout resource to the ViewDataBinding base and cast the concrete binding it creates to
 * this type. The layout's RecyclerView and SwipeRefreshLayout are exposed as final fields, set
 * once by the constructor. Two bindable variables, an Application and a PhotosFragment, are held
 * here, but their setters are left to the subclass. Overloads without a component argument use
 * DataBindingUtil's default component and forward to the deprecated overloads.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvetec.lesenfoires.Application;
import com.elvetec.lesenfoires.R;
import com.elvetec.lesenfoires.fragments.PhotosFragment;

public abstract class FragmentPhotosBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @Bindable
  protected Application mApplication;

  @Bindable
  protected PhotosFragment mFragment;

  /**
   * Both view references are fixed at construction. The local field count is passed through for
   * the base's observable-field tracking.
   */
  protected FragmentPhotosBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  /**
   * Implemented by the concrete binding. getApplication returns null until this setter has stored
   * a value.
   */
  public abstract void setApplication(@Nullable Application application);

  @Nullable
  public Application getApplication() {
    return mApplication;
  }

  public abstract void setFragment(@Nullable PhotosFragment fragment);

  @Nullable
  public PhotosFragment getFragment() {
    return mFragment;
  }

  @NonNull
  public static FragmentPhotosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPhotosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // As with LayoutInflater, root provides layout parameters, and the new view is attached to it
    // only when attachToRoot is true.
    return ViewDataBinding.<FragmentPhotosBinding>inflateInternal(inflater, R.layout.fragment_photos, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPhotosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPhotosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is used, so the root view is not attached and gets no container layout parameters.
    return ViewDataBinding.<FragmentPhotosBinding>inflateInternal(inflater, R.layout.fragment_photos, null, false, component);
  }

  @NonNull
  public static FragmentPhotosBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPhotosBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects the root of a fragment_photos layout; the binding is found by that layout id and
    // then cast to this type.
    return (FragmentPhotosBinding)bind(component, view, R.layout.fragment_photos);
  }
}
