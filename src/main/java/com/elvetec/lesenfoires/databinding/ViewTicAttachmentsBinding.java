package com.elvetec.lesenfoires.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.elvetec.lesenfoires.tic.TICAttachmentsView;
import com.rd.PageIndicatorView;

import fr.quavero.api.views.WrapContentHeightViewPager;

/**
 * Binding for view_tic_attachments: a pager of attachment pages and its page indicator. The view
 * variable is stored by the concrete subclass.
 */
public abstract class ViewTicAttachmentsBinding extends ViewDataBinding {
  @NonNull
  public final PageIndicatorView pageControl;

  @NonNull
  public final WrapContentHeightViewPager stackView;

  @Bindable
  protected TICAttachmentsView mView;

  protected ViewTicAttachmentsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PageIndicatorView pageControl, WrapContentHeightViewPager stackView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pageControl = pageControl;
    this.stackView = stackView;
  }

  public abstract void setView(@Nullable TICAttachmentsView view);
}
