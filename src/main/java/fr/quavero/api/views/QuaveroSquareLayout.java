/*
 * Sizes a FrameLayout as a square, with its children measured inside it. The side is the exact
 * width if one is given, or else the exact height, or else the smaller of the two offered sizes.
 * The same EXACTLY spec is then passed for both dimensions.
 */
package fr.quavero.api.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class QuaveroSquareLayout extends FrameLayout {

    public QuaveroSquareLayout(Context context) {
        super(context);
    }

    public QuaveroSquareLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuaveroSquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int size;
        // Width wins when both are exact: 200 wide and 300 high exactly gives 200 by 200, and an
        // exact width of 0 falls through to the height.
        if(widthMode == MeasureSpec.EXACTLY && widthSize > 0) {
            size = widthSize;
        } else if (heightMode == MeasureSpec.EXACTLY && heightSize > 0) {
            size = heightSize;
        } else {
            // Neither exact: an at-most width of 400 and an at-most height of 600 gives 400.
            size = widthSize < heightSize ? widthSize : heightSize;
        }

        int finalMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        super.onMeasure(finalMeasureSpec,finalMeasureSpec);
    }
}
