/*
 * Image view that reports taps on rectangular areas defined in percent coordinates. On ACTION_DOWN
 * the touch position is converted with MathUtils.getPercent against the view size, and the first
 * area in list order that contains it is stored. That area gets a white radial glow until the next
 * touch event. The view is its own click listener, so when the superclass completes the click,
 * onClick passes the stored area to OnAreaClickListener.
 */
package fr.quavero.api.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import fr.quavero.api.QuaveroAPI;
import fr.quavero.api.utils.MathUtils;

import java.util.ArrayList;
import java.util.List;

public class QuaveroClickableAreasImageView extends QuaveroImageView implements View.OnClickListener {

	static {
		QuaveroAPI.validate();
	}

	private List<Area> mAreas = new ArrayList<Area>();
	private OnAreaClickListener mOnAreaClickListener;
	private Area mTouchedArea;
	private Area mClickedArea;

	public QuaveroClickableAreasImageView(Context context) {
		super(context);
		init(context);
	}

	public QuaveroClickableAreasImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public QuaveroClickableAreasImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The superclass call comes first so its click handling still runs for every event.
		super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Stays set after release so onClick can read it; a press outside every area makes it
			// null, and the click then reports nothing.
			mClickedArea = getArea(MathUtils.getPercent((int) event.getX(), getWidth()), MathUtils.getPercent((int) event.getY(), getHeight()));
			mTouchedArea = mClickedArea;
			postInvalidate();
			// Returning true on DOWN keeps the rest of the gesture coming to this view.
			return true;
		}
		// Any later event, including the first ACTION_MOVE, removes the glow.
		mTouchedArea = null;
		postInvalidate();
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mTouchedArea != null)
			onDrawTouchedArea(canvas, mTouchedArea);
	}

	protected void onDrawTouchedArea(Canvas canvas, Area area) {
		if (area != null) {
			int centerX = MathUtils.getValue(area.getCenterXPercent(), getWidth());
			int centerY = MathUtils.getValue(area.getCenterYPercent(), getHeight());
			// A fixed 60 px radius, not scaled by screen density.
			int radius = 60;
			Paint paint = new Paint();
			paint.setDither(true);
			// Fades from opaque white in the center to fully transparent white at the edge
			paint.setShader(new RadialGradient(centerX, centerY, radius, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP));
			canvas.drawCircle(centerX, centerY, radius, paint);
		}
	}

	@Override
	public void onClick(View v) {
		if ((mClickedArea != null) && (mOnAreaClickListener != null))
			mOnAreaClickListener.onAreaClicked(mClickedArea);
	}

	/**
	 * The given list itself is kept, so later changes to it affect hit-testing; getArea iterates
	 * it, so it must not be null.
	 */
	public void setAreas(List<Area> areas) {
		mAreas = areas;
	}

	public Area getArea(int x, int y) {
		for (Area area : mAreas) {
			// Areas are checked in list order, so where areas overlap the earlier one wins.
			if (area.contains(x, y))
				return area;
		}
		return null;
	}

	public void setOnAreaClickListener(OnAreaClickListener onAreaClickListener) {
		mOnAreaClickListener = onAreaClickListener;
	}

	public static class Area {

		public Object tag;
		private Rect mRect;

		/**
		 * Coordinates are percents of the view size; Rect.contains includes the left and top edges
		 * but not the right and bottom, and an empty rect contains nothing.
		 */
		public Area(int leftPercent, int topPercent, int rightPercent, int bottomPercent) {
			mRect = new Rect(leftPercent, topPercent, rightPercent, bottomPercent);
		}

		public Area(int leftPercent, int topPercent, int rightPercent, int bottomPercent, Object tag) {
			mRect = new Rect(leftPercent, topPercent, rightPercent, bottomPercent);
			this.tag = tag;
		}

		public int getCenterXPercent() {
			// Integer center, e.g. left 10 and right 25 give 17.
			return mRect.centerX();
		}

		public int getCenterYPercent() {
			return mRect.centerY();
		}

		public boolean contains(int percentX, int percentY) {
			return mRect.contains(percentX, percentY);
		}

	}

	public static interface OnAreaClickListener {
		public void onAreaClicked(Area area);
	}

}
