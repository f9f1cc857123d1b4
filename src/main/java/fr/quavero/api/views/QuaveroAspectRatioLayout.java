/*
 * Keeps a FrameLayout at a fixed width-to-height ratio: onMeasure derives the free side from
 * whichever side is exact and then measures the children with both sides forced to EXACTLY. The
 * ratio comes from the aspectRatio fraction attribute or setAspectRatio.
 */
package fr.quavero.api.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import fr.quavero.api.R;

public class QuaveroAspectRatioLayout extends FrameLayout {

	// -1 means no ratio, as when the attribute is not set.
	float mAspectRatio = -1;

	public QuaveroAspectRatioLayout(Context context) {
		super(context);
	}

	public QuaveroAspectRatioLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public QuaveroAspectRatioLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AspectRatioLayout, defStyle, 0);
		// Base and parent base are both 1, so "150%" yields 1.5; when the attribute is absent the
		// value is -1.
		mAspectRatio = a.getFraction(R.styleable.AspectRatioLayout_aspectRatio, 1, 1, -1);
		a.recycle();
	}

	public float getAspectRatio() {
		return mAspectRatio;
	}

	public void setAspectRatio(float aspectRatio) {
		this.mAspectRatio = aspectRatio;
		// The ratio sets the size, so the layout is measured again.
		this.requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int modifiedWidthMeasureSpec = widthMeasureSpec;
		int modifiedHeightMeasureSpec = heightMeasureSpec;

		int width = MeasureSpec.getSize(modifiedWidthMeasureSpec);
		int height = MeasureSpec.getSize(modifiedHeightMeasureSpec);

		if (mAspectRatio != -1f) {
			int widthMode = MeasureSpec.getMode(modifiedWidthMeasureSpec);
			int heightMode = MeasureSpec.getMode(modifiedHeightMeasureSpec);

			// The width wins when both sides are exact. For example, width 300 with ratio 1.5
			// gives height (int)(300 / 1.5) = 200, and height 200 alone gives width 300.
			if ((widthMode == MeasureSpec.EXACTLY) && (width > 0)) {
				height = (int) (width / mAspectRatio);
			} else if ((heightMode == MeasureSpec.EXACTLY) && (height > 0)) {
				width = (int) (height * mAspectRatio);
			}
		}

		// Both sides are forced to EXACTLY even without a ratio, so an AT_MOST bound is taken as
		// the full size.
		modifiedWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		modifiedHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

		super.onMeasure(modifiedWidthMeasureSpec, modifiedHeightMeasureSpec);
	}

}
