/*
 * Draws the current image as a circle by filling circles with a paint whose BitmapShader samples
 * mImage, with an optional border ring or, while pressed, a selector ring and color filter. Every
 * image setter stores a bitmap in mImage and rebuilds the shader once a canvas size is known.
 * onDraw recomputes that size as the smaller view side and rebuilds the shader when it changes.
 * dispatchTouchEvent sets mIsSelected on press and clears it on release, so onDraw switches to the
 * selector branch only while the view is held. Which rings exist is decided once from the layout
 * attributes in init.
 */
package fr.quavero.api.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import fr.quavero.api.QuaveroAPI;
import fr.quavero.api.R;

public class CircularImageView extends QuaveroImageView {

	/**
	 * Pixels subtracted from every circle radius in onDraw, which shrinks the ring and the image
	 * by the same amount.
	 */
	private static final int DRAWABLE_RADIUS_OFFSET = 4;

	private Paint mPaint;
	private Paint mPaintBorder;
	private Paint mPaintSelectorBorder;
	private BitmapShader mShader;
	/**
	 * Side of the square area the circles use, the smaller of width and height; it is written only
	 * in onDraw and stays 0 until the first draw.
	 */
	private int mCanvasSize;
	/**
	 * Bitmap the shader samples; when it is null, because there is no drawable or conversion
	 * failed, onDraw draws nothing.
	 */
	private Bitmap mImage;
	private int mBorderWidth;
	/**
	 * True from ACTION_DOWN until release or cancel on a clickable view; onDraw and isSelected
	 * read it.
	 */
	private boolean mIsSelected;
	/**
	 * Color filter put on the image paint only while the view is pressed and the selector is
	 * enabled.
	 */
	private ColorFilter mSelectorFilter;
	private boolean mHasBorder;
	private boolean mHasSelector;
	private int mSelectorStrokeWidth;

	public CircularImageView(Context context) {
		this(context, null);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.circularImageViewStyle);
	}

	public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		QuaveroAPI.validate(this);

		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaintBorder = new Paint();
		mPaintBorder.setAntiAlias(true);
		mPaintSelectorBorder = new Paint();
		mPaintSelectorBorder.setAntiAlias(true);

		// Must run after mPaintBorder is created, because that paint is handed over as the layer
		// paint.
		applyShadow();

		TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.CircularImageView, defStyle, 0);

		mHasBorder = styledAttrs.getBoolean(R.styleable.CircularImageView_border, false);
		mHasSelector = styledAttrs.getBoolean(R.styleable.CircularImageView_selector, false);

		if (mHasBorder) {
			// Default border is 2dp rounded to the nearest pixel, e.g. density 1.5 gives (int)(3.0
			// + 0.5) = 3 px and density 2.625 gives (int)(5.25 + 0.5) = 5 px.
			final int defaultBorderWidth = (int) (2 * context.getResources().getDisplayMetrics().density + 0.5f);
			setBorderWidth(styledAttrs.getDimensionPixelOffset(R.styleable.CircularImageView_border_width, defaultBorderWidth));
			setBorderColor(styledAttrs.getColor(R.styleable.CircularImageView_border_color, Color.WHITE));
		}
		if (mHasSelector) {
			final int defaultSelectorStrokeWidth = (int) (2 * context.getResources().getDisplayMetrics().density + 0.5f);
			// A transparent selector color under SRC_ATOP leaves the image pixels unchanged, so by
			// default pressing shows only the stroke ring.
			setSelectorColor(styledAttrs.getColor(R.styleable.CircularImageView_selector_color, Color.TRANSPARENT));
			setSelectorStrokeWidth(styledAttrs.getDimensionPixelOffset(R.styleable.CircularImageView_selector_stroke_width, defaultSelectorStrokeWidth));
			setSelectorStrokeColor(styledAttrs.getColor(R.styleable.CircularImageView_selector_stroke_color, Color.BLUE));
		}
		// Shadows are only ever switched on here, so the paints start with no shadow layer.
		if (styledAttrs.getBoolean(R.styleable.CircularImageView_shadow, false))
			setShadow(true);

		styledAttrs.recycle();
	}

	/**
	 * Changing the width does not enable the border; onDraw draws it only when the border
	 * attribute was true.
	 */
	public void setBorderWidth(int borderWidth) {
		this.mBorderWidth = borderWidth;
		this.requestLayout();
		this.invalidate();
	}

	public void setBorderColor(int borderColor) {
		if (mPaintBorder != null)
			mPaintBorder.setColor(borderColor);

		this.invalidate();
	}

	public void setSelectorColor(int selectorColor) {
		// SRC_ATOP paints the color over the image's opaque pixels and keeps their alpha, and the
		// new filter replaces any earlier one.
		mSelectorFilter = new PorterDuffColorFilter(selectorColor, PorterDuff.Mode.SRC_ATOP);
		invalidate();
	}

	public void setSelectorStrokeWidth(int strokeWidth) {
		mSelectorStrokeWidth = strokeWidth;

		this.requestLayout();

		invalidate();
	}

	public void setSelectorStrokeColor(int strokeColor) {
		if (mPaintSelectorBorder != null)
			mPaintSelectorBorder.setColor(strokeColor);

		this.invalidate();
	}

	/**
	 * A blur radius of 0 removes the shadow layer, while 4 gives a black shadow shifted 2 px down;
	 * this method does not invalidate, so a change shows on the next redraw.
	 */
	public void setShadow(boolean shadow) {
		if (shadow) {
			mPaintBorder.setShadowLayer(4.0f, 0.0f, 2.0f, Color.BLACK);
			mPaintSelectorBorder.setShadowLayer(4.0f, 0.0f, 2.0f, Color.BLACK);
		} else {
			mPaintBorder.setShadowLayer(0.0f, 0.0f, 2.0f, Color.BLACK);
			mPaintSelectorBorder.setShadowLayer(0.0f, 0.0f, 2.0f, Color.BLACK);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (mImage == null)
			return;

		if ((mImage.getHeight() == 0) || (mImage.getWidth() == 0))
			return;

		final int oldCanvasSize = mCanvasSize;
		// The shader is rebuilt only when the size actually changes, so ordinary redraws reuse it;
		// the first draw always rebuilds because the old size was 0.
		mCanvasSize = (getWidth() < getHeight()) ? getWidth() : getHeight();

		if (oldCanvasSize != mCanvasSize)
			updateBitmapShader();

		mPaint.setShader(mShader);

		int strokeWidth;
		int radius = mCanvasSize / 2;

		// The pressed selector ring takes priority over the border. With mCanvasSize 100 and
		// stroke 4: radius = (100 - 8) / 2 = 46, the ring circle is filled at (50, 50) with radius
		// 46 + 4 - 4 = 46, and the image is drawn on top with radius 42, leaving a visible 4 px
		// ring.
		if (mHasSelector && mIsSelected) {
			strokeWidth = mSelectorStrokeWidth;
			radius = (mCanvasSize - (2 * strokeWidth)) / 2;
			mPaint.setColorFilter(mSelectorFilter);
			canvas.drawCircle(radius + strokeWidth, radius + strokeWidth, ((mCanvasSize - (2 * strokeWidth)) / 2) + strokeWidth - DRAWABLE_RADIUS_OFFSET, mPaintSelectorBorder);
		} else if (mHasBorder) {
			strokeWidth = mBorderWidth;
			radius = (mCanvasSize - (2 * strokeWidth)) / 2;
			mPaint.setColorFilter(null);
			canvas.drawCircle(radius + strokeWidth, radius + strokeWidth, ((mCanvasSize - (2 * strokeWidth)) / 2) + strokeWidth - DRAWABLE_RADIUS_OFFSET, mPaintBorder);
		} else {
			// Without a ring, radius stays mCanvasSize / 2 and the image circle has radius
			// mCanvasSize / 2 - 4.
			strokeWidth = 0;
			mPaint.setColorFilter(null);
		}

		// The image circle is drawn last so it covers the inside of the ring; its center is
		// (radius + strokeWidth, radius + strokeWidth), which places it in the top-left square of
		// a non-square view.
		canvas.drawCircle(radius + strokeWidth, radius + strokeWidth, ((mCanvasSize - (2 * strokeWidth)) / 2) - DRAWABLE_RADIUS_OFFSET, mPaint);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// A view that is not clickable never shows the selector, so the pressed flag is cleared
		// and the event passes through unchanged.
		if (!isClickable()) {
			mIsSelected = false;
			return super.dispatchTouchEvent(event);
		}

		final int action = event.getAction();
		// Actions not listed here, such as ACTION_MOVE, keep the current pressed state.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mIsSelected = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_SCROLL:
			mIsSelected = false;
			break;
		}
		// A redraw on every event makes the selector ring appear and disappear with the touch.
		invalidate();
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		// getDrawable is read after the superclass call so the new drawable is the one converted;
		// if no size is known yet, the first onDraw builds the shader.
		mImage = drawableToBitmap(getDrawable());

		if (mCanvasSize > 0)
			updateBitmapShader();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		mImage = drawableToBitmap(getDrawable());

		if (mCanvasSize > 0)
			updateBitmapShader();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		mImage = drawableToBitmap(getDrawable());

		if (mCanvasSize > 0)
			updateBitmapShader();
	}

	@Override
	public void setImageBitmap(Bitmap scr) {
		super.setImageBitmap(scr);
		// The bitmap is stored directly, without going through drawableToBitmap.
		mImage = scr;

		if (mCanvasSize > 0)
			updateBitmapShader();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);

		// A wrap_content side is reduced to the smaller side, which makes the view square.
		// Example: width AT_MOST 300 and height EXACTLY 200 give a height of 202, so the width
		// becomes 202.
		if ((MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST)) {
			width = (width < height) ? width : height;
		}

		if ((MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST)) {
			height = (width < height) ? width : height;
		}

		setMeasuredDimension(width, height);
	}

	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result = 0;

		if ((specMode == MeasureSpec.EXACTLY) || (specMode == MeasureSpec.AT_MOST)) {
			result = specSize;
		} else {
			// Under UNSPECIFIED the size falls back to mCanvasSize, which is 0 until the first
			// draw.
			result = mCanvasSize;
		}

		return result;
	}

	private int measureHeight(int measureSpecHeight) {
		int specMode = MeasureSpec.getMode(measureSpecHeight);
		int specSize = MeasureSpec.getSize(measureSpecHeight);
		int result = 0;

		if ((specMode == MeasureSpec.EXACTLY) || (specMode == MeasureSpec.AT_MOST)) {
			result = specSize;
		} else {
			result = mCanvasSize;
		}

		// Two pixels are added to the height in every mode, so an exact height of 200 is measured
		// as 202.
		return (result + 2);
	}

	private void applyShadow() {
		// On API 11 and above the view renders in a software layer painted with mPaintBorder.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			setLayerType(View.LAYER_TYPE_SOFTWARE, mPaintBorder);
	}

	public Bitmap drawableToBitmap(Drawable drawable) {
		// A BitmapDrawable hands back its own bitmap; any other drawable is rendered into a new
		// bitmap.
		if (drawable == null)
			return null;
		else if (drawable instanceof BitmapDrawable)
			return ((BitmapDrawable) drawable).getBitmap();

		int intrinsicWidth = drawable.getIntrinsicWidth();
		int intrinsicHeight = drawable.getIntrinsicHeight();

		// Drawables with no intrinsic size, which report -1, give null, and onDraw then draws
		// nothing.
		if (!(intrinsicWidth > 0 && intrinsicHeight > 0))
			return null;

		try {
			// Renders at intrinsic size in ARGB_8888; if memory runs out the method returns null
			// instead of throwing.
			Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);

			return bitmap;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public void updateBitmapShader() {
		if (mImage == null)
			return;

		mShader = new BitmapShader(mImage, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

		// The scale comes from the width alone. A 200x300 image on a 100 px canvas is scaled by
		// 0.5 to 100x150, and the circle shows its top 100 rows; CLAMP extends the edge pixels
		// wherever the scaled image falls short.
		if ((mCanvasSize != mImage.getWidth()) || (mCanvasSize != mImage.getHeight())) {
			final Matrix matrix = new Matrix();
			float scale = (float) mCanvasSize / (float) mImage.getWidth();
			matrix.setScale(scale, scale);
			mShader.setLocalMatrix(matrix);
		}
	}

	/**
	 * Reports the touch-press flag instead of the View selected state.
	 */
	@Override
	public boolean isSelected() {
		return mIsSelected;
	}

}
