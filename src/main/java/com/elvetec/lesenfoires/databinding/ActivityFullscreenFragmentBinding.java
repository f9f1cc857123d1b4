package com.elvetec.lesenfoires.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for activity_fullscreen_fragment. The layout declares no variables and no code binds
 * it; only the mapper builds its subclass.
 */
public abstract class ActivityFullscreenFragmentBinding extends ViewDataBinding {
  protected ActivityFullscreenFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
