/*
 * Wraps an inflated activity_fragment root as its binding. The public constructor has mapBindings
 * fill the view slots, and the private one keeps the root, links it to this binding and calls
 * invalidateAll, which sets mDirtyFlags and asks for a binding pass. setVariable routes id 1 to
 * setActivity. executeBindings only clears mDirtyFlags, and hasPendingBindings reports whether
 * they are nonzero. mDirtyFlags is guarded by synchronized(this) in each method that touches it.
 */
package com.elvetec.lesenfoires.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvetec.lesenfoires.activities.FragmentActivity;

/**
 * Binds activity_fragment. No expression reads the activity, so a binding pass has nothing to
 * apply.
 */
public class ActivityFragmentBindingImpl extends ActivityFragmentBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = null;
  // views
  @NonNull
  private final ViewGroup rootLayout;

  public ActivityFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // One slot: only the root rootLayout is bound.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }
  private ActivityFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 0 means no observable object is tracked, which is why onFieldChange
    // can always return false.
    super(bindingComponent, root, 0
        );
    this.rootLayout = (ViewGroup) bindings[0];
    // Clears the tag that mapBindings used to locate this view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Replaces the all-ones initial mDirtyFlags with 0x2, so hasPendingBindings returns true until
    // the first executeBindings.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 is the full-invalidate bit and the only bit ever set here.
        mDirtyFlags = 0x2L;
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
    // variable id 1 is the activity
    if (1 == variableId) {
      // A value that is not a FragmentActivity throws ClassCastException in this cast. Null
      // passes, clears the activity and still returns true.
      setActivity((FragmentActivity) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setActivity(@Nullable FragmentActivity Activity) {
    // Only stores the value. No dirty bit is set and no rebind is requested.
    this.mActivity = Activity;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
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
