/*
 * Sets up a RecyclerView with a vertical linear layout and a default item animator, and draws
 * dividers chosen by the recyclerDividerColor attribute or by setDivider. White means no divider,
 * and the decorations added last are kept in two fields so the next setDivider call can remove
 * them. It has no click, search or action mode handling. getRecyclerAdapter hands the current
 * adapter back as a QuaveroRecyclerAdapter.
 */
package fr.quavero.api.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Px;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fr.quavero.api.R;
import fr.quavero.api.recycler.QuaveroItemDecorations;
import fr.quavero.api.recycler.QuaveroRecyclerAdapter;
import fr.quavero.api.utils.DimensionUtils;

public class QuaveroRecyclerViewOld extends RecyclerView {

    /**
     * Package-private and set only by setDivider; each holds the decoration from the call that
     * last added one.
     */
    RecyclerView.ItemDecoration mDividerDecoration;
    RecyclerView.ItemDecoration mVerticalDividerDecoration;

    public QuaveroRecyclerViewOld(Context context) {
        this(context,null);
    }

    public QuaveroRecyclerViewOld(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuaveroRecyclerViewOld(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The layout manager must exist before setDivider runs, since dividers are added only for
        // linear or grid layout managers.
        LinearLayoutManager mLayoutPlane = new LinearLayoutManager(context);
        mLayoutPlane.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(mLayoutPlane);
        setItemAnimator(new DefaultItemAnimator());

        TypedArray a = getContext().obtainStyledAttributes(attrs, new int[]{R.attr.recyclerDividerColor},defStyle,0);
        // Unset and white both mean no divider, so setDivider is skipped then.
        int dividerColor = a.getColor(0,Color.WHITE);
        if(dividerColor != Color.WHITE) {
            setDivider(dividerColor);
        }
        a.recycle();
    }

    public QuaveroRecyclerViewOld hideDivider() {
        return setDivider(Color.WHITE);
    }

    public QuaveroRecyclerViewOld setDivider(@ColorInt int color) {
        return setDivider(color, DimensionUtils.getPixelsFromDps(getContext(),1));
    }

    public QuaveroRecyclerViewOld setDivider(@ColorInt int color, @Px int size) {
        return setDivider(color, size, 0);
    }

    /**
     * Color.WHITE only removes dividers; vertical lists get a HorizontalDivider, horizontal lists
     * a VerticalDivider, grids both.
     */
    public QuaveroRecyclerViewOld setDivider(@ColorInt int color, @Px int size, @Px int margin) {
        if(mDividerDecoration != null) {
            removeItemDecoration(mDividerDecoration);
        }
        if(mVerticalDividerDecoration != null) {
            removeItemDecoration(mVerticalDividerDecoration);
        }

        if(color != Color.WHITE && (getLayoutManager() instanceof LinearLayoutManager || getLayoutManager() instanceof GridLayoutManager)) {

            RecyclerView.LayoutManager m = getLayoutManager();
            // Also valid for grids, because GridLayoutManager extends LinearLayoutManager.
            LinearLayoutManager lm = (LinearLayoutManager) m;
            if(lm.getOrientation() == LinearLayoutManager.HORIZONTAL || getLayoutManager() instanceof GridLayoutManager) {
                addItemDecoration(mVerticalDividerDecoration = new QuaveroItemDecorations.VerticalDivider.Builder(getContext())
                        .color(color)
                        .size(size)
                        .margin(margin)
                        .build());
            }
            if(lm.getOrientation() == LinearLayoutManager.VERTICAL || getLayoutManager() instanceof GridLayoutManager) {
                addItemDecoration(mDividerDecoration = new QuaveroItemDecorations.HorizontalDivider.Builder(getContext())
                        .color(color)
                        .size(size)
                        .margin(margin)
                        .build());
            }
        }
        return this;
    }

    /**
     * Throws ClassCastException if the adapter is not a QuaveroRecyclerAdapter.
     */
    public QuaveroRecyclerAdapter getRecyclerAdapter() {
        // Returns null when no adapter is set.
        return (QuaveroRecyclerAdapter) super.getAdapter();
    }
}
