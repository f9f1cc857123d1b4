/*
 * Binds the fragment_social layout for a SocialFragment. The static inflate and bind factories
 * pass the layout resource to the ViewDataBinding base and cast the resulting binding to this
 * type. The layout's four ImageButtons are exposed as final fields, one each for facebook,
 * instagram, tiktok and twitter, set once in the constructor. The binding also keeps two bindable
 * variables, an Application and a SocialFragment, whose setters the concrete subclass supplies.
 * Overloads without a component fall back to DataBindingUtil's default component and delegate to
 * the deprecated overloads that accept one.
 */
package com.elvetec.lesenfoires.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvetec.lesenfoires.Application;
import com.elvetec.lesenfoires.R;
import com.elvetec.lesenfoires.fragments.SocialFragment;

public abstract class FragmentSocialBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton facebookButton;

  @NonNull
  public final ImageButton instagramButton;

  @NonNull
  public final ImageButton tiktokButton;

  @NonNull
  public final ImageButton twitterButton;

  @Bindable
  protected Application mApplication;

  @Bindable
  protected SocialFragment mFragment;

  /**
   * The four buttons are assigned once and never replaced. The local field count lets the base
   * track observable fields.
   */
  protected FragmentSocialBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton facebookButton, ImageButton instagramButton, ImageButton tiktokButton,
      ImageButton twitterButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.facebookButton = facebookButton;
    this.instagramButton = instagramButton;
    this.tiktokButton = tiktokButton;
    this.twitterButton = twitterButton;
  }

  /**
   * Left abstract so the subclass chooses whether a change needs a rebind. The getter below
   * returns null until a value is stored.
   */
  public abstract void setApplication(@Nullable Application application);

  @Nullable
  public Application getApplication() {
    return mApplication;
  }

  /**
   * The subclass implements this. getFragment only returns what this setter last stored.
   */
  public abstract void setFragment(@Nullable SocialFragment fragment);

  @Nullable
  public SocialFragment getFragment() {
    return mFragment;
  }

  @NonNull
  public static FragmentSocialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and forwards to the four-argument inflate.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSocialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root contributes layout parameters, and the view is added to it only if attachToRoot is
    // true.
    return ViewDataBinding.<FragmentSocialBinding>inflateInternal(inflater, R.layout.fragment_social, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSocialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSocialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root view stays detached and gets no container layout
    // parameters.
    return ViewDataBinding.<FragmentSocialBinding>inflateInternal(inflater, R.layout.fragment_social, null, false, component);
  }

  @NonNull
  public static FragmentSocialBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSocialBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a fragment_social layout, because the lookup uses that layout
    // id and the result is cast to this type.
    return (FragmentSocialBinding)bind(component, view, R.layout.fragment_social);
  }
}
