package com.elvetec.lesenfoires.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvetec.lesenfoires.Application;
import com.elvetec.lesenfoires.R;
import com.elvetec.lesenfoires.fragments.SocialFragment;
import com.elvetec.lesenfoires.generated.callback.OnClickListener;

/**
 * Binds fragment_social. Each button's click is forwarded, through one callback per button, to
 * the matching method of the fragment set at the time of the click.
 */
public class FragmentSocialBindingImpl extends FragmentSocialBinding implements OnClickListener.Listener {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slots 1 to 4. Slot 0 is the root, so 5 slots are mapped.
    sViewsWithIds.put(R.id.facebookButton, 1);
    sViewsWithIds.put(R.id.instagramButton, 2);
    sViewsWithIds.put(R.id.twitterButton, 3);
    sViewsWithIds.put(R.id.tiktokButton, 4);
  }
  // views
  @NonNull
  private final ViewGroup mboundView0;
  // listeners
  @Nullable
  private final View.OnClickListener mCallback1;
  @Nullable
  private final View.OnClickListener mCallback2;
  @Nullable
  private final View.OnClickListener mCallback3;
  @Nullable
  private final View.OnClickListener mCallback4;

  public FragmentSocialBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private FragmentSocialBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageButton) bindings[1]
        , (ImageButton) bindings[2]
        , (ImageButton) bindings[4]
        , (ImageButton) bindings[3]
        );
    this.mboundView0 = (ViewGroup) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // listeners: the source id tells _internalCallbackOnClick which button was clicked
    mCallback1 = new OnClickListener(this, 1);
    mCallback2 = new OnClickListener(this, 2);
    mCallback3 = new OnClickListener(this, 3);
    mCallback4 = new OnClickListener(this, 4);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 is the full-invalidate bit. The first pass sets the four click listeners.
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
      setFragment((SocialFragment) variable);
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
  public void setFragment(@Nullable SocialFragment Fragment) {
    // Only stored: the callbacks read it when a click happens.
    this.mFragment = Fragment;
  }
  @Override
  public void setApplication(@Nullable Application Application) {
    this.mApplication = Application;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    if ((dirtyFlags & 0x4L) != 0) {
      this.facebookButton.setOnClickListener(mCallback1);
      this.instagramButton.setOnClickListener(mCallback2);
      this.twitterButton.setOnClickListener(mCallback3);
      this.tiktokButton.setOnClickListener(mCallback4);
    }
  }
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
  // callback impls
  @Override
  public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
    // A click before a fragment is set does nothing.
    SocialFragment fragment = mFragment;
    if (fragment == null) {
      return;
    }
    switch(sourceId) {
      case 1:
        fragment.facebook(callbackArg_0);
        break;
      case 2:
        fragment.instagram(callbackArg_0);
        break;
      case 3:
        fragment.twitter(callbackArg_0);
        break;
      case 4:
        fragment.tiktok(callbackArg_0);
        break;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
