package com.elvetec.lesenfoires.tic;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TICFormattedLabel extends AppCompatTextView {

    public TICFormattedLabel(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public TICFormattedLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public TICFormattedLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Text is rendered as HTML, so newlines become <br> to survive. A Spanned is read as its
        // plain text, and null as empty.
        super.setText(Html.fromHtml((text == null ? "" : text.toString()).replace("\n", "<br>")), type);
    }

}
