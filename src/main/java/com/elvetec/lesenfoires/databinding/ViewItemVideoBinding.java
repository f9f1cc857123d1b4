/*
 * The concrete subclass maps the layout's views and passes the two named ones to the constructor.
 * Code gets the binding through inflate: the three-argument form adds the default component, and
 * both forms end in ViewDataBinding.inflateInternal with the layout id. That call returns the
 * binding for the newly inflated view.
 */
package com.elvetec.lesenfoires.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvetec.lesenfoires.R;

import fr.quavero.api.views.QuaveroImageView;

/**
 * Binding for view_item_video, a grid cell. It exposes the thumbnail and the title label.
 */
public abstract class ViewItemVideoBinding extends ViewDataBinding {
  /**
   * Slot 1 of the subclass's mapped views, the view with id imageView.
   */
  @NonNull
  public final QuaveroImageView imageView;

  /**
   * Slot 2, the view with id label; the subclass's binding pass writes nothing to it.
   */
  @NonNull
  public final TextView label;

  protected ViewItemVideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      QuaveroImageView imageView, TextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.label = label;
  }

  @NonNull
  public static ViewItemVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewItemVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewItemVideoBinding>inflateInternal(inflater, R.layout.view_item_video, root, attachToRoot, component);
  }
}
