/*
 * A ConstraintLayout that keeps a tint colour and passes it on to its direct children through
 * ViewUtils.setTintColor. setTintColor stores the colour and applies it to each current child.
 * Every addView and addViewInLayout overload also applies it to the new child, so views added
 * later match. Until a colour has been set, no child is touched.
 */
package fr.quavero.api.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import fr.quavero.api.utils.ViewUtils;

public class TintableConstraintLayout extends ConstraintLayout implements TintableView {

    /**
     * Null until setTintColor is called, and applyTintColor skips every child while it is null.
     */
    private ColorStateList mTintColor;

    public TintableConstraintLayout(Context context) {
        super(context);
        init();
    }

    public TintableConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TintableConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Empty hook that each constructor calls.
     */
    public void init() {
        
    }

    public ColorStateList getTintColor() {

        return mTintColor;
    }

    /**
     * Wraps one colour int in a ColorStateList that uses it for all states.
     */
    public void setTintColor(int color) {

        setTintColor(ColorStateList.valueOf(color));
    }

    @Override
    public void setTintColor(ColorStateList color) {

        // Stored before the loop so later additions get it too. Passing null applies nothing, and
        // children already tinted keep their tint.
        mTintColor = color;

        int count = getChildCount();

        for (int i=0; i < count; i++) {
            View child = getChildAt(i);
            applyTintColor(child);
        }
    }

    public void applyTintColor(View v) {

        if (mTintColor != null)
            ViewUtils.setTintColor(v, mTintColor);
    }

    @Override
    public void addView(View child) {

        // Tinted after super has attached the child.
        super.addView(child);
        applyTintColor(child);
    }

    @Override
    public void addView(View child, int index) {

        super.addView(child, index);
        applyTintColor(child);
    }

    @Override
    public void addView(View child, int width, int height) {

        super.addView(child, width, height);
        applyTintColor(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {

        super.addView(child, params);
        applyTintColor(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {

        super.addView(child, index, params);
        applyTintColor(child);
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {

        // Here the tint is applied before the child is attached, unlike the addView overloads.
        applyTintColor(child);
        return super.addViewInLayout(child, index, params);
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {

        applyTintColor(child);
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }
}
