/*
 * Wraps an inflated fragment_videos root and keeps the application and fragment variables.
 * Construction takes the root from the single mapped slot, links it to this binding and calls
 * invalidateAll, which sets mDirtyFlags and asks for a binding pass. setVariable accepts id 3 for
 * the fragment and id 2 for the application and stores them. executeBindings only clears
 * mDirtyFlags, which is guarded by synchronized(this) in each method that touches it.
 */
package com.elvetec.lesenfoires.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvetec.lesenfoires.Application;
import com.elvetec.lesenfoires.fragments.VideosFragment;

/**
 * Binds fragment_videos. No expression reads the fragment or application, so a binding pass has
 * nothing to apply.
 */
public class FragmentVideosBindingImpl extends FragmentVideosBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = null;
  // views
  @NonNull
  private final ViewGroup mboundView0;

  public FragmentVideosBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // One slot: only the root is bound.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }
  private FragmentVideosBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        );
    this.mboundView0 = (ViewGroup) bindings[0];
    // Clears the tag that mapBindings used to locate the root.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Narrows the all-ones initial mDirtyFlags to 0x4, so a pass is pending from the start.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 is the full-invalidate bit and the only bit ever set here.
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // variable ids: 3 is the fragment, 2 is the application
    if (3 == variableId) {
      setFragment((VideosFragment) variable);
    }
    else if (2 == variableId) {
      setApplication((Application) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setFragment(@Nullable VideosFragment Fragment) {
    // Stores only. Neither setter marks mDirtyFlags or requests a rebind, so setting a variable
    // leaves hasPendingBindings unchanged.
    this.mFragment = Fragment;
  }
  @Override
  public void setApplication(@Nullable Application Application) {
    this.mApplication = Application;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count is 0, so no observed field exists whose change could call for a
    // rebind.
    return false;
  }

  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
