/*
 * A frame layout that holds which fragment class and which fragment builder class belong in it,
 * taken from XML attributes at inflation or set in code. The values are only stored and handed
 * back through getters; nothing here creates a fragment. Names given as strings are resolved by
 * reflection, and a name that cannot be found prints its stack trace and leaves the field
 * unchanged.
 */
package fr.quavero.api.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import fr.quavero.api.R;
import fr.quavero.api.fragments.QuaveroFragment;

import org.androidannotations.api.builder.FragmentBuilder;

public class FragmentLayout extends FrameLayout {
    Class<? extends QuaveroFragment> mFragmentClass;
    Class<? extends FragmentBuilder<?, ? extends QuaveroFragment>> mFragmentBuilderClass;

    public FragmentLayout(Context context) {
        this(context, null);
    }

    public FragmentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FragmentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // In the layout editor, attribute reading and class loading are skipped, so both classes
        // stay null.
        if(!isInEditMode()) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FragmentLayout, defStyle, 0);

            String className = a.getString(R.styleable.FragmentLayout_fragmentClass);
            // A missing or empty attribute leaves the field null rather than failing.
            if (!TextUtils.isEmpty(className)) {
                setFragmentClass(className);
            }

            className = a.getString(R.styleable.FragmentLayout_fragmentBuilderClass);
            if (!TextUtils.isEmpty(className)) {
                setFragmentBuilderClass(className);
            }

            // The TypedArray is recycled only after both attributes are read.
            a.recycle();
        }
    }

    public Class<? extends QuaveroFragment> getFragmentClass() {
        return mFragmentClass;
    }

    public void setFragmentClass(String className) {
        try {
            // The cast is unchecked, so a loadable class of the wrong type is stored here without
            // error and fails only where it is later used.
            setFragmentClass((Class<? extends QuaveroFragment>) Class.forName(className));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setFragmentClass(Class<? extends QuaveroFragment> mFragmentClass) {
        this.mFragmentClass = mFragmentClass;
    }

    public <T extends QuaveroFragment> Class<? extends FragmentBuilder<?, T>> getFragmentBuilderClass() {
        // Unchecked cast to whatever fragment type the caller asks for; no check ties T to the
        // stored builder class.
        return (Class<? extends FragmentBuilder<?, T>>) mFragmentBuilderClass;
    }

    public void setFragmentBuilderClass(String className) {
        try {
            setFragmentBuilderClass((Class<? extends FragmentBuilder<?, ? extends QuaveroFragment>>) Class.forName(className));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setFragmentBuilderClass(Class<? extends FragmentBuilder<?, ? extends QuaveroFragment>> mFragmentBuilderClass) {
        this.mFragmentBuilderClass = mFragmentBuilderClass;
    }
}
