/*
 * Lets rows be swiped to the left but never dragged, and paints a red background with a delete
 * icon in the strip the row uncovers as it slides. Subclasses decide for each adapter position
 * whether swiping is allowed. The constructor loads the icon, background and clearing paint once,
 * so each drawing frame reuses them.
 */
package fr.quavero.api.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import fr.quavero.api.QuaveroAPI;
import fr.quavero.api.R;

public abstract class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {

    static {
        QuaveroAPI.validate();
    }

    private final static int backgroundColor = Color.parseColor("#f44336");

    private Drawable mDeleteIcon;
    private ColorDrawable mBackground;
    private int mIntrinsicWidth;
    private int mIntrinsicHeight;
    private Paint mClearPaint;

    public SwipeToDeleteCallback(Context context) {
        // Zero drag directions, and LEFT as the only swipe direction.
        super(0, ItemTouchHelper.LEFT);
        mDeleteIcon = ContextCompat.getDrawable(context, R.drawable.ic_delete_white_24);
        mIntrinsicWidth = mDeleteIcon.getIntrinsicWidth();
        mIntrinsicHeight = mDeleteIcon.getIntrinsicHeight();
        mBackground = new ColorDrawable();
        mClearPaint = new Paint();
        // CLEAR mode makes drawRect erase pixels to transparent instead of painting a colour.
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * @return true if the item at position can be swiped
     */
    public abstract boolean isEnable(int position);

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Returning 0 turns off both drag and swipe for this holder; a null holder gets the
        // default flags.
        if(viewHolder != null && !isEnable(viewHolder.getAdapterPosition())) {
            return 0;
        }

        return super.getMovementFlags(recyclerView, viewHolder);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        return false; // Moving is not supported
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Decorating view
        View itemView = viewHolder.itemView;
        int itemHeight = itemView.getBottom() - itemView.getTop();
        // A zero offset with no active touch means the swipe was let go and the row has returned
        // to its start.
        boolean isCanceled = dX == 0f && !isCurrentlyActive;

        if (isCanceled) {
            clearCanvas(c, itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            return;
        }

        // Draw the red delete background
        mBackground.setColor(backgroundColor);
        // dX is negative for a left swipe, so the background spans from the shifted right edge to
        // the original one; for example, a right edge of 1080 and dX of -200 gives a left edge of
        // 880.
        mBackground.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
        mBackground.draw(c);

        // Calculate position of delete icon
        int deleteIconTop = itemView.getTop() + (itemHeight - mIntrinsicHeight) / 2;
        // The margin equals the vertical gap, so the icon is as far from the right edge as from
        // the top and bottom; for example, a height of 72 and an icon of 24 give a margin of 24.
        int deleteIconMargin = (itemHeight - mIntrinsicHeight) / 2;
        int deleteIconLeft = itemView.getRight() - deleteIconMargin - mIntrinsicWidth;
        int deleteIconRight = itemView.getRight() - deleteIconMargin;
        int deleteIconBottom = deleteIconTop + mIntrinsicHeight;

        // Draw the delete icon
        mDeleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);
        mDeleteIcon.draw(c);

        // Called after the decorations are drawn, so the row itself is drawn over them at its
        // swiped offset.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    private void clearCanvas(Canvas c, float left, float top, float right, float bottom) {
        c.drawRect(left, top, right, bottom, mClearPaint);
    }
}
