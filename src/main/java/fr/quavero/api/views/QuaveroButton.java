/*
 * Extends Button so that, outside edit mode, the default background, minimum sizes, gravity,
 * padding, colors and corner radius from resources apply wherever the layout leaves the matching
 * attribute unset. The color fills a GradientDrawable background, and the tint becomes a color
 * filter and the text alpha. Both are ColorStateLists resolved against the current drawable state.
 * Every state change, background change and text color change applies both again, so they follow
 * pressed and focused states. The static block calls QuaveroAPI.validate once, when the class
 * loads.
 */
package fr.quavero.api.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import fr.quavero.api.QuaveroAPI;
import fr.quavero.api.R;

public class QuaveroButton extends Button {

	static {
		QuaveroAPI.validate();
	}

	private ColorStateList	mColor;
	private ColorStateList	mTextColor;
	private ColorStateList	mTintColor;
	private int				mCornerRadius;

	public QuaveroButton(Context context) {
		this(context, null);
	}

	public QuaveroButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public QuaveroButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// In the layout editor all resource styling is skipped and the plain Button look stays.
		if (!isInEditMode()) {
			Drawable background = getResources().getDrawable(R.drawable.button_default_background);
			int minWidth = getResources().getDimensionPixelSize(R.dimen.button_default_minWidth);
			int minHeight = getResources().getDimensionPixelSize(R.dimen.button_default_minHeight);
			int gravity = getResources().getInteger(R.integer.button_default_gravity);
			int paddingHorizontal = getResources().getDimensionPixelSize(R.dimen.button_default_paddingHorizontal);
			int paddingVertical = getResources().getDimensionPixelSize(R.dimen.button_default_paddingVertical);
			ColorStateList color = getResources().getColorStateList(R.color.button_default_color);
			ColorStateList tintColor = getResources().getColorStateList(R.color.button_default_tint_color);
			int cornerRadius = getResources().getDimensionPixelSize(R.dimen.button_default_cornerRadius);

			// Holds the custom button attributes and stays open until the color, tint and corner
			// radius have been read.
			TypedArray roboBtnStyle = context.obtainStyledAttributes(attrs, R.styleable.Button, defStyle, 0);
			TypedArray attributeSet;

			// Background
			attributeSet = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.background }, defStyle, 0);
			// The default background is used only when android:background is unset.
			if (!attributeSet.hasValue(0))
				setBackground(background);
			attributeSet.recycle();

			// Min sizes
			attributeSet = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.minWidth, android.R.attr.minHeight }, defStyle, 0);
			// Each default applies only when the layout leaves the attribute unset, which the -1
			// fallback detects.
			if (attributeSet.getDimension(0, -1f) == -1)
				setMinWidth(minWidth);
			if (attributeSet.getDimension(1, -1f) == -1)
				setMinHeight(minHeight);
			attributeSet.recycle();

			// Gravity
			attributeSet = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.gravity }, defStyle, 0);
			if (attributeSet.getInt(0, -1) == -1)
				setGravity(gravity);
			attributeSet.recycle();

			// Padding
			attributeSet = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.padding, android.R.attr.paddingLeft, android.R.attr.paddingTop, android.R.attr.paddingRight, android.R.attr.paddingBottom }, defStyle, 0);
			// Horizontal/vertical paddings override android:padding; per-side paddings override both
			paddingHorizontal = roboBtnStyle.getDimensionPixelSize(R.styleable.Button_paddingHorizontal, attributeSet.getDimensionPixelSize(0, paddingHorizontal));
			// Example: android:padding="8px" with no paddingVertical gives vertical padding 8, and
			// paddingLeft="4px" then sets only the left side to 4 while the right side keeps the
			// horizontal value.
			paddingVertical = roboBtnStyle.getDimensionPixelSize(R.styleable.Button_paddingVertical, attributeSet.getDimensionPixelSize(0, paddingVertical));
			setPadding(attributeSet.getDimensionPixelSize(1, paddingHorizontal),
					attributeSet.getDimensionPixelSize(2, paddingVertical),
					attributeSet.getDimensionPixelSize(3, paddingHorizontal),
					attributeSet.getDimensionPixelSize(4, paddingVertical));
			attributeSet.recycle();

			// Color
			ColorStateList buttonColor = roboBtnStyle.getColorStateList(R.styleable.Button_buttonColor);
			// A null list means the attribute is unset, so the resource color is used instead.
			setColor(buttonColor != null ? buttonColor : color);

			// Tint Color
			ColorStateList buttonTintColor = roboBtnStyle.getColorStateList(R.styleable.Button_tintColor);
			setTintColor(buttonTintColor != null ? buttonTintColor : tintColor);

			// The radius only has a visible effect when the background is a GradientDrawable.
			setCornerRadius(roboBtnStyle.getDimensionPixelSize(R.styleable.Button_cornerRadius, cornerRadius));

			roboBtnStyle.recycle();
		}
	}

	@Override
	protected void drawableStateChanged() {
		// Both lists are resolved again for the new state, such as pressed. While they are still
		// null, for example during the superclass constructor, these calls change nothing.
		super.drawableStateChanged();

		// Updates the button's color and tint color.
		setColor(mColor);
		setTintColor(mTintColor);
	}

	@Override
	public void setBackground(Drawable drawable) {
		super.setBackground(drawable);

		// Updates the button's color and tint color.
		setColor(mColor);
		setTintColor(mTintColor);
	}

	@Override
	public void setBackgroundDrawable(Drawable drawable) {
		super.setBackgroundDrawable(drawable);

		// Updates the button's color and tint color.
		setColor(mColor);
		setTintColor(mTintColor);
	}

	@Override
	public void setTextColor(int color) {
		super.setTextColor(color);
		// Kept as a list because setTintColor builds the final text color from it.
		mTextColor = ColorStateList.valueOf(color);

		setColor(mColor);
		setTintColor(mTintColor);
	}

	@Override
	public void setTextColor(ColorStateList colors) {
		super.setTextColor(colors);
		mTextColor = colors;

		setColor(mColor);
		setTintColor(mTintColor);
	}

	/**
	 * @return Returns this button's color.
	 */
	public ColorStateList getColor() {
		return mColor;
	}

	/**
	 * Sets this button's color.
	 * @param color The given color.
	 */
	public void setColor(ColorStateList color) {
		mColor = color;

		int[] drawableState = getDrawableState();
		// Only GradientDrawable backgrounds are filled; a state the list does not match gives
		// transparent.
		if ((mColor != null) && (drawableState != null) && (getBackground() instanceof GradientDrawable)) {
			((GradientDrawable) getBackground()).setColor(mColor.getColorForState(drawableState, Color.TRANSPARENT));
		}
	}

	/**
	 * @return Returns this button's tint color.
	 */
	public ColorStateList getTintColor() {
		return mTintColor;
	}

	/**
	 * Sets this button's tint color.
	 * @param tintColor The given tint color, applied as the background's color-filter. Its alpha-channel
	 *            value is inverted to give the text color's alpha.
	 */
	public void setTintColor(ColorStateList tintColor) {
		mTintColor = tintColor;

		int[] drawableState = getDrawableState();
		// A null tint changes nothing, leaving any earlier filter and text color in place.
		if (tintColor != null) {

			// Set drawable color filter
			Drawable background = getBackground();
			if (background != null) {
				// Only a stateful tint becomes a filter; a single-color list, which is not
				// stateful, clears it.
				if ((mTintColor != null) && mTintColor.isStateful() && (drawableState != null))
					getBackground().setColorFilter(mTintColor.getColorForState(drawableState, Color.TRANSPARENT),
							PorterDuff.Mode.SRC_ATOP);
				else
					getBackground().clearColorFilter();
			}

			// Sets the text color
			int tintColorForState = ((mTintColor != null) && mTintColor.isStateful() && (drawableState != null) ? mTintColor.getColorForState(drawableState, Color.TRANSPARENT) : Color.WHITE);
			// The text alpha is 255 minus the tint alpha. For example, a tint of 0x40000000 has
			// alpha 64, so the text is drawn at alpha 191 with its own RGB; a resolved opaque
			// white restores the plain text colors.
			if (tintColorForState != Color.WHITE) {
				int textColor = ((mTextColor != null) && (drawableState != null) ? mTextColor.getColorForState(drawableState, Color.TRANSPARENT) : Color.TRANSPARENT);
				super.setTextColor(Color.argb(255 - Color.alpha(tintColorForState), Color.red(textColor), Color.green(textColor), Color.blue(textColor)));
			} else {
				super.setTextColor(mTextColor);
			}
		}
	}

	/**
	 * @return Returns the corner radius of the background drawable in pixels.
	 */
	public int getCornerRadius() {
		return mCornerRadius;
	}

	/**
	 * Sets this button's background's corner radius.
	 * @param cornerRadius The corner radius in pixels.
	 */
	public void setCornerRadius(int cornerRadius) {
		mCornerRadius = cornerRadius;

		// The radius is stored even for other backgrounds, but the setBackground overrides apply
		// only color and tint again, not the radius.
		if (getBackground() instanceof GradientDrawable)
			((GradientDrawable) getBackground()).setCornerRadius(cornerRadius);
	}

}
