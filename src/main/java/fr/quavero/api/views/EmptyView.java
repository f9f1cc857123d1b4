/*
 * A frame layout that inflates the view_empty layout into itself and exposes its image, message
 * and action views as public fields for callers to fill in. Every constructor chains to the
 * three-argument one, which does all the setup.
 */
package fr.quavero.api.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import fr.quavero.api.QuaveroAPI;
import fr.quavero.api.R;

public class EmptyView extends FrameLayout {
    public ImageView emptyImage;
    public TextView emptyMessage;
    public TextView emptyAction;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        QuaveroAPI.validate(this);

        // Passing this as the root attaches the inflated children directly to this frame, so the
        // findViewById lookups below search them.
        LayoutInflater.from(context).inflate(R.layout.view_empty, this);
        emptyImage = (ImageView) findViewById(R.id.imageView);
        emptyMessage = (TextView) findViewById(R.id.messageView);
        emptyAction = (TextView) findViewById(R.id.actionButton);
    }
}
