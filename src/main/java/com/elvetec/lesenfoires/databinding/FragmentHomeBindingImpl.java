/*
 * Wraps an inflated fragment_home root and keeps three variables. The private constructor takes
 * the root from the single mapped slot, links it to this binding and calls invalidateAll. That
 * call sets mDirtyFlags to its full-invalidate bit and asks for a binding pass. setVariable routes
 * an id to setFragment, setApplication or setActivity, and each of these only stores its value.
 * executeBindings clears mDirtyFlags, and hasPendingBindings reports whether any bit is still set.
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
import com.elvetec.lesenfoires.activities.MainActivity;
import com.elvetec.lesenfoires.fragments.HomeFragment;

/**
 * Binds fragment_home. No expression reads the variables, so a binding pass has nothing to apply.
 */
public class FragmentHomeBindingImpl extends FragmentHomeBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = null;
  // views
  @NonNull
  private final ViewGroup mboundView0;

  public FragmentHomeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // One slot: only the root is bound.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }
  private FragmentHomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 0 means no observable object is tracked, which is why onFieldChange
    // always returns false.
    super(bindingComponent, root, 0
        );
    this.mboundView0 = (ViewGroup) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Runs after the field initializer set mDirtyFlags to all ones, and narrows it to 0x8.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x8 is the full-invalidate bit and the only bit ever set here.
        mDirtyFlags = 0x8L;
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
    // variable ids: 3 is the fragment, 2 is the application, 1 is the activity
    if (3 == variableId) {
      setFragment((HomeFragment) variable);
    }
    else if (2 == variableId) {
      setApplication((Application) variable);
    }
    else if (1 == variableId) {
      setActivity((MainActivity) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setFragment(@Nullable HomeFragment Fragment) {
    // Only stores the value, like the other two setters. Setting a variable adds no dirty bit and
    // requests no rebind.
    this.mFragment = Fragment;
  }
  @Override
  public void setApplication(@Nullable Application Application) {
    this.mApplication = Application;
  }
  @Override
  public void setActivity(@Nullable MainActivity Activity) {
    this.mActivity = Activity;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing the flags is the whole pass. After it, hasPendingBindings returns false until
      // invalidateAll runs again.
      mDirtyFlags = 0;
    }
  }
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
