/*
 * Abstract FrameLayout that inflates a data-binding layout into itself. Every constructor calls
 * the subclass's setup(), which is expected to call setup(layoutId), and this happens before the
 * subclass's own field initializers run.
 */
package com.elvetec.lesenfoires.tic;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvetec.lesenfoires.BR;

import fr.quavero.api.utils.ViewUtils;

public abstract class TICLoadableView<T extends ViewDataBinding> extends FrameLayout {

    public T binding;

    public TICLoadableView(Context context) {
        super(context);
        setup();
    }

    public TICLoadableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public TICLoadableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TICLoadableView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setup();
    }

    public void setup(int layoutId) {
        final LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated attached to this view, so the layout's root becomes its child; the layout then
        // receives this view as its "view" variable.
        binding = DataBindingUtil.inflate(inflater, layoutId, this, true);
        binding.setVariable(BR.view, this);
    }

    public abstract void setup();

    public void setTintColor(int color) {
        // Apply tint appearance
        ViewUtils.setTintColor(this, color);
        // binding stays null if a subclass's setup() never calls setup(layoutId).
        if (binding != null) {
            binding.setVariable(BR.tintColor, color);
        }
    }
}
