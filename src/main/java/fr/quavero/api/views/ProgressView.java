/*
 * LinearLayout that builds its children from R.layout.view_progress as soon as it is constructed
 * and exposes the progress bar and message text so callers can drive them directly. The one- and
 * two-argument constructors chain to the three-argument one, so every instance goes through the
 * same inflation.
 */
package fr.quavero.api.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.quavero.api.R;

public class ProgressView extends LinearLayout {

    public ProgressBar progressBar;
    public TextView messageView;


    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this as root attaches the children directly, so the lookups below find
        // them; an id missing from the layout would leave its field null.
        LayoutInflater.from(context).inflate(R.layout.view_progress, this);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        messageView = (TextView) findViewById(R.id.messageView);
    }
}
