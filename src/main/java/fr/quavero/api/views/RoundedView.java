/*
 * FrameLayout that clips everything it draws to a rounded rectangle, can stroke a border along the
 * same outline, and can force itself to a square size. Radii, border color and border width are
 * read from styled attributes in init and can be changed later through the setters, each of which
 * invalidates. The outline path is built from the current size and radii in onSizeChanged and
 * rebuilt when radii change once a path exists. Drawing uses mPath, so it relies on a size change
 * having happened first.
 */
package fr.quavero.api.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import fr.quavero.api.R;

/**
 * View that clips its content to rounded corners, with an optional border.
 */
public class RoundedView extends FrameLayout {

    /**
     * Eight values, an x and a y radius per corner, going clockwise from top-left, the layout
     * Path.addRoundRect expects.
     */
    float[] mCornersRadius = new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
    int mBorderColor = 0;
    int mBorderWidth = 0;

    /**
     * Stays null until the first onSizeChanged builds it from the view's width and height.
     */
    Path mPath;

    boolean mIsSquare;


    public RoundedView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public RoundedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public RoundedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public RoundedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }


    void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundedView, defStyleAttr, defStyleRes);

        // Corners radius
        int cornerRadius = ta.getDimensionPixelSize(R.styleable.RoundedView_cornerRadius, 0);
        // Each corner falls back to the shared cornerRadius, e.g. cornerRadius 8px with
        // topLeftCornerRadius 16px gives 16 at the top-left and 8 at the other three corners.
        int topLeftCornerRadius = ta.getDimensionPixelSize(R.styleable.RoundedView_topLeftCornerRadius, cornerRadius);
        int topRightCornerRadius = ta.getDimensionPixelSize(R.styleable.RoundedView_topRightCornerRadius, cornerRadius);
        int bottomRightCornerRadius = ta.getDimensionPixelSize(R.styleable.RoundedView_bottomRightCornerRadius, cornerRadius);
        int bottomLeftCornerRadius = ta.getDimensionPixelSize(R.styleable.RoundedView_bottomLeftCornerRadius, cornerRadius);
        // Each corner's radius is repeated for x and y, giving circular rather than elliptical
        // corners.
        float[] radii = new float[]{
                topLeftCornerRadius,
                topLeftCornerRadius,
                topRightCornerRadius,
                topRightCornerRadius,
                bottomRightCornerRadius,
                bottomRightCornerRadius,
                bottomLeftCornerRadius,
                bottomLeftCornerRadius
        };
        setCornersRadius(radii);

        // Border
        int borderColor = ta.getColor(R.styleable.RoundedView_borderColor, 0);
        setBorderColor(borderColor);
        int borderWidth = ta.getDimensionPixelSize(R.styleable.RoundedView_borderWidth, 0);
        setBorderWidth(borderWidth);

        // The TypedArray must be recycled once all attributes are read.
        ta.recycle();
    }


    @Override
    public void draw(Canvas canvas) {
        // Saving first lets restore undo the clip, so it does not affect anything the parent draws
        // after this view.
        canvas.save();
        canvas.clipPath(mPath);

        // The border is painted after the background and content, so it stays visible over them.
        super.draw(canvas);

        // The stroke is centered on the path and the path is clipped, so only the inner half
        // shows, e.g. a width of 4px appears about 2px wide.
        if (mBorderWidth > 0) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(mBorderColor);
            paint.setStrokeWidth(mBorderWidth);
            canvas.drawPath(mPath, paint);
        }

        canvas.restore();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        updatePath(w, h);
    }

    /**
     * The rectangle spans the full bounds from 0,0, and a fresh path replaces the old one so
     * earlier outlines do not add up.
     */
    private void updatePath(int w, int h) {
        RectF rect = new RectF(0f, 0f, w, h);
        mPath = new Path();
        mPath.addRoundRect(rect, mCornersRadius, Path.Direction.CW);
        mPath.close();
    }


    /**
     * Applies one radius to all four corners, both x and y, through the array setter.
     */
    public void setCornersRadius(int cornersRadius) {
        float[] radii = new float[]{
                cornersRadius,
                cornersRadius,
                cornersRadius,
                cornersRadius,
                cornersRadius,
                cornersRadius,
                cornersRadius,
                cornersRadius
        };
        setCornersRadius(radii);
    }

    /**
     * The array is kept by reference, so a caller changing it later affects the next rebuild.
     * Before the first size change there is no path to update; onSizeChanged builds it with these
     * radii.
     */
    public void setCornersRadius(float[] cornersRadius) {
        mCornersRadius = cornersRadius;
        if (mPath != null) {
            updatePath(getWidth(), getHeight());
        }
        invalidate();
    }


    public void setBorderColor(int borderColor) {
        mBorderColor = borderColor;
        invalidate();
    }


    public void setBorderWidth(int borderWidth) {
        mBorderWidth = borderWidth;
        invalidate();
    }


    /**
     * Make this view square.
     */
    public void setSquare(boolean square) {
        // Only stores the flag; it takes effect on the next measure pass.
        mIsSquare = square;
    }


    public boolean isSquare() {
        return mIsSquare;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isSquare()) {
            // Square
            int modeW = MeasureSpec.getMode(widthMeasureSpec);
            int sizeW = MeasureSpec.getSize(widthMeasureSpec);
            int modeH = MeasureSpec.getMode(heightMeasureSpec);
            int sizeH = MeasureSpec.getSize(heightMeasureSpec);

            int size;
            // An exact width wins, then an exact height; otherwise the smaller bound is used, e.g.
            // AT_MOST 300 by AT_MOST 200 measures 200 by 200.
            if (modeW == MeasureSpec.EXACTLY && sizeW > 0) {
                size = sizeW;
            } else if (modeH == MeasureSpec.EXACTLY && sizeH > 0) {
                size = sizeH;
            } else {
                size = Math.min(sizeW, sizeH);
            }

            // Both dimensions get the same exact spec, so children are measured inside the square.
            int finalMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
            super.onMeasure(finalMeasureSpec, finalMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
