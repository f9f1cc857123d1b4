/*
 * Callers make the binding through inflate, which returns the subclass built for view_item_photo
 * typed as this abstract class. The three-argument form passes the default component to the
 * four-argument form. That form hands the layout id to ViewDataBinding.inflateInternal.
 */
package com.elvetec.lesenfoires.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvetec.lesenfoires.R;

import fr.quavero.api.views.QuaveroImageView;

/**
 * Binding for view_item_photo, a grid cell. It exposes the image button that shows the photo.
 */
public abstract class ViewItemPhotoBinding extends ViewDataBinding {
  /**
   * Set once by the constructor from slot 1 of the subclass's mapped views, the view with id
   * button.
   */
  @NonNull
  public final QuaveroImageView button;

  protected ViewItemPhotoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      QuaveroImageView button) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
  }

  @NonNull
  public static ViewItemPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewItemPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id chooses which binding class inflateInternal builds, so the returned object is
    // the subclass for view_item_photo.
    return ViewDataBinding.<ViewItemPhotoBinding>inflateInternal(inflater, R.layout.view_item_photo, root, attachToRoot, component);
  }
}
