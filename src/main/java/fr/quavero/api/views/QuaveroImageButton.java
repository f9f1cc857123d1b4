/*
 * Fills in an image button's background colour, minimum size, scale type, padding and tint from
 * library resources wherever the layout or style leaves the matching attribute unset, except in
 * the layout editor. The tint is a colour state list stored in mTintColor and turned by
 * setTintColor into SRC_ATOP colour filters on both the image and the background. It is re-applied
 * whenever the drawable state changes or a new background is set, so state changes such as pressed
 * or disabled recolour both layers.
 */
package fr.quavero.api.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import fr.quavero.api.QuaveroAPI;
import fr.quavero.api.R;

public class QuaveroImageButton extends QuaveroImageView {

    /**
     * Stays null until the constructor applies a tint, so any setTintColor call reached before
     * then clears filters instead of tinting.
     */
    private ColorStateList mTintColor;

    static {
        // Runs once, when the class is first loaded and before any instance is built.
        QuaveroAPI.validate();
    }

    public QuaveroImageButton(Context context) {
        this(context, null);
    }

    public QuaveroImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuaveroImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // In the layout editor none of the defaults below are applied, and the view keeps what the
        // superclass constructor set.
        if(!isInEditMode()) {
            int defaultBackgroundColor = getResources().getColor(R.color.image_button_default_background);
            int defaultMinWidth = getResources().getDimensionPixelSize(R.dimen.image_button_default_minWidth);
            int defaultMinHeight = getResources().getDimensionPixelSize(R.dimen.image_button_default_minHeight);
            int defaultScaleType = getResources().getInteger(R.integer.image_button_default_scaleType);
            int defaultPaddingHorizontal = getResources().getDimensionPixelSize(R.dimen.image_button_default_paddingHorizontal);
            int defaultPaddingVertical = getResources().getDimensionPixelSize(R.dimen.image_button_default_paddingVertical);
            ColorStateList defaultTintColor = getResources().getColorStateList(R.color.image_button_default_tint_color);

            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageButton, defStyleAttr, 0);

            // Default background color
            TypedArray backgroundAttr = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.background}, defStyleAttr, 0);
            // The default color is used only when android:background is unset.
            if(!backgroundAttr.hasValue(0)) {
                setBackgroundColor(defaultBackgroundColor);
            }
            backgroundAttr.recycle();

            // Default min size
            TypedArray sizeAttr = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.minWidth, android.R.attr.minHeight}, defStyleAttr, 0);
            // The -1 fallback comes back only when the attribute is absent, so an explicit 0 still
            // counts as set and keeps the default away.
            if(sizeAttr.getDimension(0, -1)==-1) {
                setMinimumWidth(defaultMinWidth);
            }
            if(sizeAttr.getDimension(1, -1)==-1) {
                setMinimumHeight(defaultMinHeight);
            }
            sizeAttr.recycle();

            // Default scale type
            TypedArray scaleTypeAttr = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.scaleType}, defStyleAttr, 0);
            if(scaleTypeAttr.getInt(0, -1)==-1) {
                // The integer resource is an index into ScaleType.values(); an out-of-range index
                // leaves the current scale type untouched.
                if (defaultScaleType >= 0 && defaultScaleType < ScaleType.values().length) {
                    setScaleType(ScaleType.values()[defaultScaleType]);
                }
            }
            scaleTypeAttr.recycle();

            // Default padding
            TypedArray defaultPaddingAttr = context.obtainStyledAttributes(attrs, new int[]{
                    android.R.attr.padding,
                    android.R.attr.paddingLeft,
                    android.R.attr.paddingTop,
                    android.R.attr.paddingRight,
                    android.R.attr.paddingBottom
            }, defStyleAttr, 0);
            // Padding is layered from lowest to highest: library default, android:padding, the
            // library's paddingHorizontal or paddingVertical, then each side's own android
            // attribute. For example, android:padding 8px with paddingLeft 2px and no
            // paddingHorizontal gives left 2, top 8, right 8, bottom 8.
            int paddingLeft = a.getDimensionPixelSize(R.styleable.ImageButton_paddingHorizontal, defaultPaddingAttr.getDimensionPixelSize(0, defaultPaddingHorizontal));
            int paddingTop = a.getDimensionPixelSize(R.styleable.ImageButton_paddingVertical, defaultPaddingAttr.getDimensionPixelSize(0, defaultPaddingVertical));
            int paddingRight = a.getDimensionPixelSize(R.styleable.ImageButton_paddingHorizontal, defaultPaddingAttr.getDimensionPixelSize(0, defaultPaddingHorizontal));
            int paddingBottom = a.getDimensionPixelSize(R.styleable.ImageButton_paddingVertical, defaultPaddingAttr.getDimensionPixelSize(0, defaultPaddingVertical));
            paddingLeft = defaultPaddingAttr.getDimensionPixelSize(1, paddingLeft);
            paddingTop = defaultPaddingAttr.getDimensionPixelSize(2, paddingTop);
            paddingRight = defaultPaddingAttr.getDimensionPixelSize(3, paddingRight);
            paddingBottom = defaultPaddingAttr.getDimensionPixelSize(4, paddingBottom);

            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            defaultPaddingAttr.recycle();

            // Default tintColor
            ColorStateList tintColor = a.getColorStateList(R.styleable.ImageButton_tintColor);
            if (tintColor != null) {
                defaultTintColor = tintColor;
            }
            setTintColor(defaultTintColor);

            a.recycle();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Running after the superclass means this filter replaces any filter the superclass set
        // for the same state change.
        setTintColor(mTintColor);
    }

    @Override
    public void setBackground(Drawable background) {
        // A new background carries no filter, so the current tint is applied to it; the superclass
        // constructor can reach this while mTintColor is still null.
        super.setBackground(background);
        setTintColor(mTintColor);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        setTintColor(mTintColor);
    }

    public ColorStateList getTintColor() {
        return mTintColor;
    }

    /**
     * For a stateful list, the colour for the current drawable state is painted with SRC_ATOP over
     * the non-transparent pixels of the image and background, and a state with no match gives 0,
     * fully transparent. A null or non-stateful list removes both filters. The image filter passes
     * through QuaveroImageView.setColorFilter, so it is dropped when the view is not tintable,
     * while the background filter is not.
     */
    public void setTintColor(ColorStateList tintColor) {
        this.mTintColor = tintColor;

        int[] state = getDrawableState();
        if(tintColor != null && tintColor.isStateful() && state!=null) {
            setColorFilter(tintColor.getColorForState(state, 0), PorterDuff.Mode.SRC_ATOP);
            if(getBackground()!=null) {
                getBackground().setColorFilter(tintColor.getColorForState(state, 0), PorterDuff.Mode.SRC_ATOP);
            }
        } else {
            setColorFilter(null);
            if(getBackground()!=null) {
                getBackground().setColorFilter(null);
            }
        }
    }
}
