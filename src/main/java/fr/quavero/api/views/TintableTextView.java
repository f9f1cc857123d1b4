/*
 * A TextView that takes its tint as its text colour, so setTintColor passes the ColorStateList
 * straight to setTextColor. The shorter constructors chain to the three-argument one and use the
 * platform textViewStyle as the default style.
 */
package fr.quavero.api.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TintableTextView extends AppCompatTextView implements TintableView {

    public TintableTextView(Context context) {
        this(context, null);
    }

    public TintableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TintableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setTintColor(ColorStateList color) {

        setTextColor(color);
    }
}
