/*
 * Image view used as a button: it gets the selectable item background, keeps its aspect ratio
 * centred inside, fades to 20% opacity when disabled and, once setSquare(true) is called, measures
 * itself as a square. Square mode takes effect at the next measure pass, because setSquare does
 * not request a layout.
 */
package com.elvetec.lesenfoires.tic;

import android.content.Context;
import android.util.AttributeSet;

import fr.quavero.api.utils.ViewUtils;
import fr.quavero.api.views.QuaveroImageView;

public class TICImageButton extends QuaveroImageView {

	private boolean mIsSquare;

	public TICImageButton(Context context) {
		this(context, null);
	}

	public TICImageButton(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public TICImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewUtils.setSelectableItemBackground(this);
		setAdjustViewBounds(true);
		setScaleType(ScaleType.CENTER_INSIDE);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		setAlpha(isEnabled() ? 1.0f : 0.2f);
	}
	
    @SuppressWarnings("SuspiciousNameCombination")
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Side length: an exact positive width wins, then an exact positive height, otherwise the
        // smaller of the two sizes; both dimensions are then forced to exactly that value. For
        // example, a width of at most 300 and a height of at most 200 give 200 by 200.
        if (isSquare()) {
            final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            
            int size = 0;
            if (widthMode == MeasureSpec.EXACTLY && widthSize > 0)
            	size = widthSize;
            else if (heightMode == MeasureSpec.EXACTLY && heightSize > 0)
            	size = heightSize;
            else if (widthSize < heightSize)
            	size = widthSize;
            else
            	size = heightSize;

            final int finalMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
            super.onMeasure(finalMeasureSpec, finalMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
    
    public boolean isSquare() {
    	return mIsSquare;
    }
    
    public void setSquare(boolean isSquare) {
    	mIsSquare = isSquare;
    }
	

}
