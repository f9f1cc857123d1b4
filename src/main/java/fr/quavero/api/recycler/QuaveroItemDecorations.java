package fr.quavero.api.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Px;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fr.quavero.api.QuaveroAPI;
import fr.quavero.api.utils.DimensionUtils;

/**
 * Divider lines between the items of a linear or grid RecyclerView. A HorizontalDivider is a
 * horizontal line between an item and the item below it; a VerticalDivider is a vertical line
 * between an item and the item on its right. The last row (or column) gets none.
 */
public class QuaveroItemDecorations {

    static {
        QuaveroAPI.validate();
    }

    public static abstract class Divider extends RecyclerView.ItemDecoration {

        private final Paint mPaint = new Paint();
        protected final int mSize;
        protected final int mMargin;
        /**
         * The orientation along which the divider separates items: VERTICAL for a horizontal line.
         */
        private final int mAxis;

        Divider(int axis, int color, int size, int margin) {
            mAxis = axis;
            mSize = size;
            mMargin = margin;
            mPaint.setColor(color);
        }

        /**
         * True when another row (VERTICAL axis) or column (HORIZONTAL axis) follows the item.
         */
        boolean hasDivider(RecyclerView parent, View view, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int itemCount = state.getItemCount();
            if (position == RecyclerView.NO_POSITION) {
                return false;
            }
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                int spanCount = gridLayoutManager.getSpanCount();
                GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
                if (gridLayoutManager.getOrientation() == mAxis) {
                    // rows of a vertical grid, columns of a horizontal one
                    return lookup.getSpanGroupIndex(position, spanCount) < lookup.getSpanGroupIndex(itemCount - 1, spanCount);
                }
                // columns of a vertical grid, rows of a horizontal one; the last item has no neighbour
                return lookup.getSpanIndex(position, spanCount) + lookup.getSpanSize(position) < spanCount && position < itemCount - 1;
            }
            if (layoutManager instanceof LinearLayoutManager && ((LinearLayoutManager) layoutManager).getOrientation() == mAxis) {
                return position < itemCount - 1;
            }
            return false;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.setEmpty();
            if (hasDivider(parent, view, state)) {
                if (mAxis == RecyclerView.VERTICAL) {
                    outRect.bottom = mSize;
                } else {
                    outRect.right = mSize;
                }
            }
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            Rect bounds = new Rect();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (hasDivider(parent, child, state)) {
                    // The decorated bounds hold this divider's offset after the item, and the
                    // other divider's offset too, so the lines meet at grid crossings.
                    parent.getDecoratedBoundsWithMargins(child, bounds);
                    int translationX = Math.round(child.getTranslationX());
                    int translationY = Math.round(child.getTranslationY());
                    if (mAxis == RecyclerView.VERTICAL) {
                        c.drawRect(bounds.left + mMargin + translationX, bounds.bottom - mSize + translationY,
                                bounds.right - mMargin + translationX, bounds.bottom + translationY, mPaint);
                    } else {
                        c.drawRect(bounds.right - mSize + translationX, bounds.top + mMargin + translationY,
                                bounds.right + translationX, bounds.bottom - mMargin + translationY, mPaint);
                    }
                }
            }
        }
    }

    public static abstract class DividerBuilder<B extends DividerBuilder<B>> {
        @ColorInt
        protected int mColor;
        @Px
        protected int mSize;
        @Px
        protected int mMargin = 0;

        /**
         * The default line is 1 dp thick.
         */
        DividerBuilder(Context context) {
            mSize = DimensionUtils.getPixelsFromDps(context, 1);
        }

        @SuppressWarnings("unchecked")
        public B color(@ColorInt int color) {
            mColor = color;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B size(@Px int size) {
            mSize = size;
            return (B) this;
        }

        /**
         * Space left free at both ends of each line.
         */
        @SuppressWarnings("unchecked")
        public B margin(@Px int margin) {
            mMargin = margin;
            return (B) this;
        }
    }

    public static class HorizontalDivider extends Divider {

        HorizontalDivider(Builder builder) {
            super(RecyclerView.VERTICAL, builder.mColor, builder.mSize, builder.mMargin);
        }

        public static class Builder extends DividerBuilder<Builder> {
            public Builder(Context context) {
                super(context);
            }

            public HorizontalDivider build() {
                return new HorizontalDivider(this);
            }
        }
    }

    public static class VerticalDivider extends Divider {

        VerticalDivider(Builder builder) {
            super(RecyclerView.HORIZONTAL, builder.mColor, builder.mSize, builder.mMargin);
        }

        public static class Builder extends DividerBuilder<Builder> {
            public Builder(Context context) {
                super(context);
            }

            public VerticalDivider build() {
                return new VerticalDivider(this);
            }
        }
    }
}
