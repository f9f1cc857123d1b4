/*
 * A list row that shows a text with an optional drawable on one side of it. Each TextDrawableItem
 * carries the text, the drawable and a position code, and onBind copies the text into textView and
 * places the drawable by that code. textView is not assigned here, so it must be set before onBind
 * runs; TextDrawableItemView_ sets it after inflating its layout.
 */
package fr.quavero.api.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.TextView;

import fr.quavero.api.adapters.QuaveroListItemView;

public class TextDrawableItemView extends FrameLayout implements QuaveroListItemView<TextDrawableItemView.TextDrawableItem> {

    public static class TextDrawableItem {

        /**
         * Position codes read by the switch in onBind; any other value leaves the text with no
         * drawable.
         */
        public static final int DRAWABLE_POSITION_LEFT = 0;
        public static final int DRAWABLE_POSITION_TOP = 1;
        public static final int DRAWABLE_POSITION_RIGHT = 2;
        public static final int DRAWABLE_POSITION_BOTTOM = 3;

        public String text;
        public Drawable drawable;
        public int drawablePosition;

        /**
         * Puts the drawable to the left of the text.
         */
        public TextDrawableItem(String text, Drawable drawable) {
            this(text, drawable, DRAWABLE_POSITION_LEFT);
        }

        public TextDrawableItem(String text, Drawable drawable, int drawablePosition) {
            this.text = text;
            this.drawable = drawable;
            this.drawablePosition = drawablePosition;
        }
    }

    /**
     * Stays null until something assigns it, and onBind then throws a NullPointerException.
     */
    public TextView textView;
    
    public TextDrawableItemView(Context context) {
        super(context);
    }

    @Override
    public void onBind(TextDrawableItem item) {
        textView.setText(item.text);

        // Each call sets all four compound slots, so a reused view drops its earlier drawable. For
        // example, a bind with position 2 and then one with position 0 moves the icon from the
        // right to the left.
        switch (item.drawablePosition) {

            case TextDrawableItem.DRAWABLE_POSITION_LEFT:
                textView.setCompoundDrawablesWithIntrinsicBounds(item.drawable, null, null, null);
                break;

            case TextDrawableItem.DRAWABLE_POSITION_TOP:
                textView.setCompoundDrawablesWithIntrinsicBounds(null, item.drawable, null, null);
                break;

            case TextDrawableItem.DRAWABLE_POSITION_RIGHT:
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, item.drawable, null);
                break;

            case TextDrawableItem.DRAWABLE_POSITION_BOTTOM:
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, item.drawable);
                break;

            // Unknown codes clear every slot.
            default:
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;

        }
    }
}
