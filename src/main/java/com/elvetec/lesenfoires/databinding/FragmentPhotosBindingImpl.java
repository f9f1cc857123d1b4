/*
 * Concrete binding for fragment_photos. The public constructor runs mapBindings over the inflated
 * tree once and gathers three views: the root FrameLayout at index 0, the SwipeRefreshLayout at 1
 * and the RecyclerView at 2. The private constructor passes them to the base. The application and
 * fragment setters only store their values, and executeBindings reads neither, so each pass merely
 * resets the dirty flags. invalidateAll sets a flag and requests a pass, and hasPendingBindings
 * checks whether any flag remains.
 */
package com.elvetec.lesenfoires.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvetec.lesenfoires.Application;
import com.elvetec.lesenfoires.R;
import com.elvetec.lesenfoires.fragments.PhotosFragment;

public class FragmentPhotosBindingImpl extends FragmentPhotosBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.swipeRefreshLayout, 1);
    // These numbers are slots in the bindings array. The private constructor reads slot 2 as the
    // RecyclerView and slot 1 as the SwipeRefreshLayout, so the two must agree.
    sViewsWithIds.put(R.id.recyclerView, 2);
  }
  // views
  @NonNull
  private final FrameLayout frameLayout;

  public FragmentPhotosBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 3 slots: the root plus the two ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private FragmentPhotosBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (RecyclerView) bindings[2]
        , (SwipeRefreshLayout) bindings[1]
        );
    this.frameLayout = (FrameLayout) bindings[0];
    // The root's tag is cleared before setRootTag records this binding on the root view.
    this.frameLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Overwrites the initial all-ones value with a single bit. Any nonzero value counts as
        // pending in hasPendingBindings.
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
    // An id other than 2 or 3 leaves the binding unchanged and returns false.
    boolean variableSet = true;
    // variable ids: 3 is the fragment, 2 is the application
    if (3 == variableId) {
      setFragment((PhotosFragment) variable);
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
  public void setFragment(@Nullable PhotosFragment Fragment) {
    // No dirty bit or rebind request is made, because no view in this binding reads the fragment.
    this.mFragment = Fragment;
  }
  @Override
  public void setApplication(@Nullable Application Application) {
    this.mApplication = Application;
  }

  @Override
  protected void executeBindings() {
    // Zeroed under the lock shared with invalidateAll and hasPendingBindings, so all three see the
    // same flag value.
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
