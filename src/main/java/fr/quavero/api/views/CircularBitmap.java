/*
 * Renders a square bitmap as a circle on a new bitmap, optionally inside a border ring or, when
 * getBitmap(true) is asked for, a selector ring with a color filter on the image. The source is
 * scaled to the drawing size and held in a BitmapShader that the fill paint uses. The width and
 * color setters rebuild that shader through invalidate. The static block calls
 * QuaveroAPI.validate() when the class is loaded.
 */
package fr.quavero.api.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;

import fr.quavero.api.QuaveroAPI;

public class CircularBitmap {

	static {
		QuaveroAPI.validate();
	}

	private Bitmap mImage;
	private Paint mPaint;
	private Paint mPaintBorder;
	private Paint mPaintSelectorBorder;

	private BitmapShader mShader;
	private ColorFilter mSelectorFilter;

	private int mBorderWidth;
	private int mCanvasSize;

	private boolean mHasBorder;
	private boolean mHasSelector;
	private int mSelectorStrokeWidth;
	
	/**
	 * mCanvasSize starts at the bitmap width, so each setter called below already rebuilds the
	 * shader at that size. Ring widths are 2 dp rounded: density 3.0 gives (int)(6.0 + 0.5) = 6
	 * px.
	 */
	public CircularBitmap(Context context, Bitmap bitmap, boolean hasBorder, boolean hasSelector, boolean drawShadow) {

		mImage = bitmap;
		mCanvasSize = bitmap.getWidth();

		mPaint = new Paint();
		mPaint.setAntiAlias(true);

		mPaintBorder = new Paint();
		mPaintBorder.setAntiAlias(true);

		mPaintSelectorBorder = new Paint();
		mPaintSelectorBorder.setAntiAlias(true);

		this.mHasBorder = hasBorder;
		this.mHasSelector = hasSelector;
		if (hasBorder) {
			final float densityMultiplier = context.getResources().getDisplayMetrics().density;        
			int borderWidth = (int) (2.0f * densityMultiplier + 0.5f);
			setBorderWidth(borderWidth);
			setBorderColor(Color.WHITE);			
		}
		if (mHasSelector) {
			final float densityMultiplier = context.getResources().getDisplayMetrics().density;        
			int strokeWidth = (int) (2.0f * densityMultiplier + 0.5f);

			// A transparent SRC_ATOP filter leaves the image unchanged: with source alpha 0 the
			// result is the destination. The selected state therefore shows only the blue ring
			// until another color is set.
			setSelectorColor(Color.TRANSPARENT);

			setSelectorStrokeWidth(strokeWidth);
			setSelectorStrokeColor(Color.BLUE);
		}

		// Shadow
		if (drawShadow) {
			addShadow();			
		}

	}

	// Set the border's width
	public void setBorderWidth(int borderWidth) {
		this.mBorderWidth = borderWidth;
		invalidate();
	}

	// Set the border's color
	public void setBorderColor(int borderColor) {
		if (mPaintBorder != null) {
			mPaintBorder.setColor(borderColor);
		}
		invalidate();
	}

	// Selector 
	public void setSelectorColor(int selectorColor) {
		mSelectorFilter = new PorterDuffColorFilter(selectorColor, PorterDuff.Mode.SRC_ATOP);
		invalidate();
	}

	public void setSelectorStrokeWidth(int selectorStrokWidth) {
		this.mSelectorStrokeWidth = selectorStrokWidth;
		invalidate();
	}
	
	public void setSelectorStrokeColor(int selectorStrokColor) {
		if (mPaintSelectorBorder != null) {
			mPaintSelectorBorder.setColor(selectorStrokColor);			
		}
		invalidate();
	}
	
	// Add shadow 
	public void addShadow() {
		// The shadow is set on the border paint, so it shows only when the border ring is drawn.
		mPaintBorder.setShadowLayer(4.0f, 0.0f, 2.0f, Color.BLACK);
	}


	public Bitmap getBitmap() {
		return getBitmap(false);
	}
	
	public Bitmap getBitmap(boolean selected) {
		// The output is one source width wide and two pixels taller, so mCanvasSize becomes the
		// width: a 100 px source gives a 100×102 bitmap with size 100.
		Bitmap output = Bitmap.createBitmap(mImage.getWidth(), mImage.getWidth() + 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		// Check if the canvas size has changed
		int oldSize = mCanvasSize;
		mCanvasSize = canvas.getWidth();
		if (canvas.getHeight() < mCanvasSize) {
			mCanvasSize = canvas.getHeight();
		}
		// The shader is built when missing and rescaled only when the size changes.
		if (oldSize != mCanvasSize || mShader == null) {
			refreshBitmapShader();
		}

		mPaint.setShader(mShader);
		int centerX;
		int centerY;
		// Width of the outer ring (selector stroke or border), 0 when none is drawn
		int offset = 0;
		// A selected selector takes precedence over the border. Size 100 with stroke 6 gives
		// center (100-12)/2 = 44, and the ring is drawn at 50,50 with radius 44+6-4 = 46.
		if (mHasSelector && selected) {
			offset = this.mSelectorStrokeWidth;
			centerX = centerY = (mCanvasSize - (this.mSelectorStrokeWidth * 2)) / 2;
			mPaint.setColorFilter(mSelectorFilter);

			float radius = (mCanvasSize - (this.mSelectorStrokeWidth * 2)) / 2 + this.mSelectorStrokeWidth;
			canvas.drawCircle(centerX + this.mSelectorStrokeWidth, centerY + this.mSelectorStrokeWidth, radius - 4.0f, mPaintSelectorBorder);

		}
		else if (mHasBorder) {
			offset = mBorderWidth;
			centerX = centerY = (mCanvasSize - (mBorderWidth * 2)) / 2;
			mPaint.setColorFilter(null);

			float radius = (mCanvasSize - (mBorderWidth * 2)) / 2 + mBorderWidth;
			canvas.drawCircle(centerX + mBorderWidth, centerY + mBorderWidth, radius - 4.0f, mPaintBorder);
		}
		else {
			// With no ring the image circle sits at 50,50 for size 100, with radius 50-4 = 46.
			centerX = centerY = mCanvasSize / 2;
			mPaint.setColorFilter(null);
		}

		// The integer halving happens before the 4 px inset. With stroke 6 the image radius is
		// 44-4 = 40, which leaves a visible ring of 46-40 = 6 px, equal to the stroke.
		float radius =  (mCanvasSize - (offset * 2)) / 2 - 4.0f;
		canvas.drawCircle(centerX + offset, centerY + offset, radius, mPaint);

		return output;
	}

	public void invalidate() {
		// Once the size is known, every setter rescales the source again, even before the first
		// getBitmap.
		if ((mShader != null) || (mCanvasSize > 0)) {
			refreshBitmapShader();
		}

	}

	public void refreshBitmapShader() {
		if (mImage != null) {
			// filter false scales by nearest neighbour. CLAMP repeats the edge pixels outside the
			// scaled square.
			Bitmap shaderBitmap = Bitmap.createScaledBitmap(mImage, mCanvasSize, mCanvasSize, false);
			mShader = new BitmapShader(shaderBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		}
	}


}
