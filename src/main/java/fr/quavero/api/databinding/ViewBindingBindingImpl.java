/*
 * Implements the `view_binding` binding with a single mapped view, the root `ConstraintLayout`,
 * and no observed fields. A 64-bit dirty mask records pending work: `invalidateAll` sets it and
 * requests a rebind, `executeBindings` clears it, and `hasPendingBindings` reports whether it is
 * non-zero. The variable setters only store values; they neither mark the mask nor request a
 * rebind.
 */
package fr.quavero.api.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import fr.quavero.api.BR;
import fr.quavero.api.views.BindingView;

public class ViewBindingBindingImpl extends ViewBindingBinding  {

    /**
     * Null: the layout has no included layouts and no id-only views to map.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    public ViewBindingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // `mapBindings` collects one view (count 1) from the root into the bindings array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ViewBindingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are registered, which is why
        // `onFieldChange` always returns false.
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clearing the tag marks the view as already bound; `setRootTag` then links the root back
        // to this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 4;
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
        if (BR.tintColor == variableId) {
            setTintColor((int) variable);
        }
        else if (BR.view == variableId) {
            setView((BindingView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTintColor(int TintColor) {
        this.mTintColor = TintColor;
    }
    public void setView(BindingView View) {
        this.mView = View;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
