/*
 * Abstract binding for view_tic_loadable that declares a tint colour and a view as bindable fields
 * and leaves their setters to the concrete class. Each static factory either inflates that layout
 * through inflateInternal or binds an already inflated view, and returns it cast to this type. The
 * overloads without a component argument pass DataBindingUtil's default component.
 */
package com.elvetec.lesenfoires.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

import com.elvetec.lesenfoires.R;
import com.elvetec.lesenfoires.tic.TICLoadableView;

public abstract class ViewTicLoadableBinding extends androidx.databinding.ViewDataBinding {

    /**
     * Holds 0 until setTintColor is called.
     */
    @Bindable
    protected int mTintColor;
    @Bindable
    protected TICLoadableView mView;

    protected ViewTicLoadableBinding(Object _bindingComponent, View _root, int _localFieldCount
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    public abstract void setTintColor(int TintColor);
    public int getTintColor() {
        return mTintColor;
    }
    public abstract void setView(@Nullable TICLoadableView View);
    @Nullable
    public TICLoadableView getView() {
        return mView;
    }

    @NonNull
    public static ViewTicLoadableBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup root, boolean attachToRoot) {
        // attachToRoot decides whether the inflated view is added to root or only sized against
        // it.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ViewTicLoadableBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds only because the layout id is fixed to view_tic_loadable, whose generated
        // binding extends this class.
        return (ViewTicLoadableBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.view_tic_loadable, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ViewTicLoadableBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ViewTicLoadableBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // With a null parent, the inflater has no parent to build layout params from, so the root
        // is neither attached nor given layout params.
        return (ViewTicLoadableBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.view_tic_loadable, null, false, bindingComponent);
    }
    public static ViewTicLoadableBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ViewTicLoadableBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The view must have been inflated from view_tic_loadable, or the result will not be a
        // binding of this type.
        return (ViewTicLoadableBinding)bind(bindingComponent, view, R.layout.view_tic_loadable);
    }
}
