/*
 * String form field whose value is the edit text's text, empty by default and compared with
 * TextUtils.equals.
 */
package fr.quavero.api.views.old;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import fr.quavero.api.R;

public class FormTextView extends FormTextInputView<String> {

    public FormTextView(Context context) {
        this(context, null);
    }

    public FormTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.formTextInputViewStyle);
    }

    public FormTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if(!isInEditMode()) {
            getEditText().addTextChangedListener(new TextWatcherAdapter() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Copies typed text into the value without writing it back to the edit text;
                    // the equality check skips the echo when setValue itself changed the text.
                    if (!TextUtils.equals(mValue, s)) {
                        setValue(s.toString(), false);
                    }
                }
            });
        }
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
    }

    @Override
    protected boolean valueEquals(String s1, String s2) {
        return TextUtils.equals(s1, s2);
    }

    @Override
    public String getDefaultValue() {
        return "";
    }

    @Override
    protected String getTextValue(String value) {
        return value;
    }
}
