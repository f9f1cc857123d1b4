/*
 * Concrete binding for fragment_light that routes clicks on lightView to LightFragment.finish. The
 * constructor maps four views, with the root lightView at index 0, and marks the binding invalid.
 * setFragment sets a dirty bit, notifies property observers and requests a rebind. executeBindings
 * then snapshots and clears the flags under the lock. When a relevant bit is set, it installs one
 * reusable OnClickListenerImpl aimed at the current fragment, or removes the listener if the
 * fragment is null. setApplication only stores its value.
 */
package com.elvetec.lesenfoires.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvetec.lesenfoires.Application;
import com.elvetec.lesenfoires.R;
import com.elvetec.lesenfoires.fragments.LightFragment;

public class FragmentLightBindingImpl extends FragmentLightBinding  {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // lightView is the root and takes index 0 from mapBindings, so these ids start at 1. The
    // constructor's casts depend on these exact indexes.
    sViewsWithIds.put(R.id.waitingView, 1);
    sViewsWithIds.put(R.id.backgroundView, 2);
    sViewsWithIds.put(R.id.infosView, 3);
  }
  // listeners
  @Nullable
  private OnClickListenerImpl mFragmentFinishAndroidViewViewOnClickListener;

  public FragmentLightBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 4 slots: the root plus the three ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private FragmentLightBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[2]
        , (TextView) bindings[3]
        , (ConstraintLayout) bindings[0]
        , (ConstraintLayout) bindings[1]
        );
    this.lightView.setTag(null);
    setRootTag(root);
    // Sets 0x4 so the first pass installs the click listener, or leaves it null if no fragment has
    // been set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
      setFragment((LightFragment) variable);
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
  public void setFragment(@Nullable LightFragment Fragment) {
    this.mFragment = Fragment;
    synchronized(this) {
      // Bit 0x1 marks a fragment change. It is ORed in so that a pending 0x4 from invalidateAll is
      // kept.
      mDirtyFlags |= 0x1L;
    }
    // 3 is the fragment's variable id, the same one setVariable matches.
    notifyPropertyChanged(3);
    // Schedules executeBindings, where the new fragment reaches the listener on lightView.
    super.requestRebind();
  }
  @Override
  public void setApplication(@Nullable Application Application) {
    this.mApplication = Application;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // The flags are copied and zeroed in one locked step. A setter that runs during the pass then
    // sets bits for the next pass, and those bits are not wiped.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    LightFragment fragment = mFragment;
    View.OnClickListener fragmentFinishAndroidViewViewOnClickListener = null;

    // 0x5 covers bit 0x1 from setFragment and bit 0x4 from invalidateAll. For example, after only
    // setFragment, dirtyFlags is 0x1 and 0x1 & 0x5 = 0x1, so the listener is refreshed.
    if ((dirtyFlags & 0x5L) != 0) {
      if (fragment != null) {
        // reuse a single listener that forwards clicks to fragment.finish
        if (mFragmentFinishAndroidViewViewOnClickListener == null) {
          mFragmentFinishAndroidViewViewOnClickListener = new OnClickListenerImpl();
        }
        // The one listener instance is pointed at the current fragment instead of allocating a new
        // one on each pass.
        fragmentFinishAndroidViewViewOnClickListener = mFragmentFinishAndroidViewViewOnClickListener.setValue(fragment);
      }
    }
    if ((dirtyFlags & 0x5L) != 0) {
      // If fragment is null the local is still null here, so any earlier click handler is removed.
      this.lightView.setOnClickListener(fragmentFinishAndroidViewViewOnClickListener);
    }
  }
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
  // Listener Stub Implementations
  public static class OnClickListenerImpl implements View.OnClickListener{
    /**
     * The fragment that receives clicks. Each setValue call replaces it.
     */
    private LightFragment value;
    public OnClickListenerImpl setValue(LightFragment value) {
      this.value = value;
      // Returning null for a null fragment lets the result go straight to setOnClickListener to
      // clear the handler.
      return value == null ? null : this;
    }
    @Override
    public void onClick(View view) {
        // Hands the clicked view to finish.
        this.value.finish(view);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
