/*
 * Concrete binding for view_tic_loadable, whose only mapped view is its root ConstraintLayout.
 * setVariable dispatches by id to the tint colour and view setters, which just store the values.
 * No expression reads them, so executeBindings only clears the dirty flags.
 */
package com.elvetec.lesenfoires.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ViewTicLoadableBindingImpl extends ViewTicLoadableBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ViewTicLoadableBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));

    }

    @SuppressWarnings("unchecked")
    private ViewTicLoadableBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the pending flag so the first frame runs executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Neither setter sets a flag, so this value is the only mark of a pending rebind
                // after construction.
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
        // Id 4 maps to the tint colour; a null value here throws NullPointerException when unboxed
        // to int.
        if (4 == variableId) {
            setTintColor((Integer) variable);
        }
        else if (5 == variableId) {
            setView((com.elvetec.lesenfoires.tic.TICLoadableView) variable);
        }
        else {
            // Unknown ids leave both fields unchanged and report false.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTintColor(int TintColor) {
        this.mTintColor = TintColor;
    }
    @Override
    public void setView(@Nullable com.elvetec.lesenfoires.tic.TICLoadableView View) {
        this.mView = View;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the flags, so hasPendingBindings reports false afterwards.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
