/*
 * Concrete binding for fragment_infos. The public constructor walks the inflated view tree once
 * with mapBindings and collects three views: the root FrameLayout at index 0, and the views listed
 * in sViewsWithIds at indexes 1 and 2. The private constructor then hands those views to the base.
 * Both variables are only stored, and executeBindings never reads them, so a binding pass just
 * clears the dirty flags. invalidateAll sets a flag and schedules a pass, and hasPendingBindings
 * reports whether any flag is still set.
 */
package com.elvetec.lesenfoires.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvetec.lesenfoires.Application;
import com.elvetec.lesenfoires.R;
import com.elvetec.lesenfoires.fragments.InfosFragment;

import fr.quavero.api.views.QuaveroWebView;

public class FragmentInfosBindingImpl extends FragmentInfosBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // These values are indexes into the bindings array. The private constructor casts slot 1 to
    // SwipeRefreshLayout and slot 2 to QuaveroWebView, so the numbers here must stay in step with
    // those casts.
    sViewsWithIds.put(R.id.swipeRefreshLayout, 1);
    sViewsWithIds.put(R.id.webView, 2);
  }
  // views
  @NonNull
  private final FrameLayout frameLayout;

  public FragmentInfosBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 3 is the array size: the root plus the two ids mapped above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private FragmentInfosBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (SwipeRefreshLayout) bindings[1]
        , (QuaveroWebView) bindings[2]
        );
    this.frameLayout = (FrameLayout) bindings[0];
    // The root's tag is cleared before setRootTag records this binding on the root view.
    this.frameLayout.setTag(null);
    setRootTag(root);
    // Leaves a nonzero flag so the first scheduled pass runs.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs, so the initial all-ones value is replaced by this single bit.
        // Any nonzero value makes hasPendingBindings return true.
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
    // Returns false for an id this layout does not declare, so the caller can tell the variable
    // was ignored.
    boolean variableSet = true;
    // variable ids: 3 is the fragment, 2 is the application
    if (3 == variableId) {
      setFragment((InfosFragment) variable);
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
  public void setFragment(@Nullable InfosFragment Fragment) {
    // Stores the value without setting a dirty bit or requesting a rebind, because no view in this
    // binding depends on it.
    this.mFragment = Fragment;
  }
  @Override
  public void setApplication(@Nullable Application Application) {
    this.mApplication = Application;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clears the flags under the same lock the other methods use, so hasPendingBindings reads
      // false after the pass.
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
