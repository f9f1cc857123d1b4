/*
 * A scroll view that ignores focus requests from a WebView descendant, so a web page taking focus
 * does not scroll the view to it. All other focus requests get the normal handling.
 */
package fr.quavero.api.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;

import fr.quavero.api.QuaveroAPI;

public class FixedScrollView extends ScrollView {
    static {
        // Runs once, when the class is first loaded, before any instance exists.
        QuaveroAPI.validate();
    }

    public FixedScrollView(Context context) {
        super(context);
    }

    public FixedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Returning without calling super skips the scroll view's own handling, which scrolls to
        // the newly focused child.
        if (focused instanceof WebView) {
            return;
        }
        super.requestChildFocus(child, focused);
    }
}
