/*
 * An integer input field on top of FormTextInputView: the numeric keyboard is used, typed text is
 * parsed into the value and the value is formatted back as decimal text. Null values become 0 and
 * negative values are shown as empty text.
 */
package fr.quavero.api.views.old;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import fr.quavero.api.R;
import fr.quavero.api.utils.NumberUtils;

import java.util.Locale;

public class FormIntegerView extends FormTextInputView<Integer> {

    public FormIntegerView(Context context) {
        this(context, null);
    }

    public FormIntegerView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.formTextInputViewStyle);
    }

    public FormIntegerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (isInEditMode()) return;

        // Numeric keyboard
        getEditText().setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        getEditText().addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Comparing with the current formatted text skips text that already matches the
                // value. Unparseable text, including an empty field, becomes 0 through the parse
                // default.
                if (!TextUtils.equals(getTextValue(mValue), s)) setValue(NumberUtils.parseInt(s.toString(), 0), false);
            }
        });
    }

    @Override
    public void setValue(Integer value) {
        // Null is replaced by getDefaultValue(), so setValue(null) stores 0.
        super.setValue(value == null ? getDefaultValue() : value);
    }

    @Override
    protected boolean valueEquals(Integer value1, Integer value2) {
        return NumberUtils.equals(value1, value2);
    }

    public Integer getDefaultValue() {
        return 0;
    }

    @Override
    protected String getTextValue(Integer value) {
        // Locale.US keeps ASCII digits; for example 42 shows "42", while -5 and null show "".
        return value == null || value.intValue() < 0 ? "" : String.format(Locale.US, "%1$d", value);
    }
}
