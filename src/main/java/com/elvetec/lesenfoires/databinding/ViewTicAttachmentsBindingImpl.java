/*
 * Concrete binding for the attachments layout: the public constructor maps the inflated tree into
 * a three-slot array, gives slots 2 and 1 (page indicator and pager) to the base constructor and
 * keeps slot 0 as the root LinearLayout. The one variable, the view, is only stored; no expression
 * reads it, so executeBindings just clears the dirty flags.
 */
package com.elvetec.lesenfoires.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvetec.lesenfoires.R;

public class ViewTicAttachmentsBindingImpl extends ViewTicAttachmentsBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Maps view ids to slots in the bindings array, so the private constructor can cast slot 1
        // as the pager and slot 2 as the page indicator.
        sViewsWithIds.put(R.id.stackView, 1);
        sViewsWithIds.put(R.id.pageControl, 2);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ViewTicAttachmentsBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 3 covers the root plus the two id views listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));

    }

    @SuppressWarnings("unchecked")
    private ViewTicAttachmentsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.rd.PageIndicatorView) bindings[2]
            , (fr.quavero.api.views.WrapContentHeightViewPager) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag on the root once it has been mapped.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // setView sets no flag, so this is the only place that marks the binding as
                // pending after construction.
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
        // Id 5 routes to setView; any other id returns false, telling the caller this layout has
        // no such variable.
        if (5 == variableId) {
            setView((com.elvetec.lesenfoires.tic.TICAttachmentsView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setView(@Nullable com.elvetec.lesenfoires.tic.TICAttachmentsView View) {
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
