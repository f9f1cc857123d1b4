/*
 * Wraps an inflated activity_main root. The private constructor passes the background image from
 * the mapped slots up to the parent and keeps the root DrawerLayout. It then links the root to
 * this binding and calls invalidateAll, which sets mDirtyFlags and asks for a binding pass that
 * only clears them again. setVariable routes id 1 to setActivity, which just stores the activity.
 * mDirtyFlags is guarded by synchronized(this) in each method that touches it.
 */
package com.elvetec.lesenfoires.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.elvetec.lesenfoires.R;
import com.elvetec.lesenfoires.activities.MainActivity;

/**
 * Binds activity_main. No expression reads the activity, so a binding pass has nothing to apply.
 */
public class ActivityMainBindingImpl extends ActivityMainBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slot 0 is the root DrawerLayout, so 2 slots are mapped.
    sViewsWithIds.put(R.id.backgroundView, 1);
  }
  // views
  @NonNull
  private final DrawerLayout drawerLayout;

  public ActivityMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The parent keeps slot 1 as the public backgroundView. The cast throws if that view is not an
    // ImageView.
    super(bindingComponent, root, 0
        , (ImageView) bindings[1]
        );
    this.drawerLayout = (DrawerLayout) bindings[0];
    this.drawerLayout.setTag(null);
    setRootTag(root);
    // Overwrites the all-ones initial mDirtyFlags with 0x2, so hasPendingBindings returns true
    // until executeBindings runs.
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
      // Throws ClassCastException for a value that is not a MainActivity. Null is accepted and the
      // call still returns true.
      setActivity((MainActivity) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setActivity(@Nullable MainActivity Activity) {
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
    // No observable fields are registered, since the local field count is 0, so there is no change
    // to rebind on.
    return false;
  }

  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
