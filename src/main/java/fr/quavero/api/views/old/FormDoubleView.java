/*
 * Numeric form field holding a Double: typed text is parsed into the value, and values are
 * rendered with two decimals. setValue turns null into 0.0.
 */
package fr.quavero.api.views.old;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;

import fr.quavero.api.R;
import fr.quavero.api.utils.NumberUtils;

import java.util.Locale;

public class FormDoubleView extends FormTextInputView<Double> {

    public FormDoubleView(Context context) {
        this(context, null);
    }

    public FormDoubleView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.formTextInputViewStyle);
    }

    public FormDoubleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            // Decimal keyboard without the signed flag, so a minus sign cannot be typed.
            getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            getEditText().addTextChangedListener(new TextWatcherAdapter() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Text equal to the rendering of the current value, e.g. "2.50" for 2.5, is
                    // skipped so text written from the value is not parsed back; other text is
                    // parsed with 0.0 as the fallback.
                    if (!TextUtils.equals(getTextValue(mValue), s))
                        setValue(NumberUtils.parseDouble(s.toString(), 0.0), false);
                }
            });
        }
    }

    @Override
    public void setValue(Double value) {
        super.setValue(value != null ? value : getDefaultValue());
    }

    @Override
    protected boolean valueEquals(Double value1, Double value2) {
        return NumberUtils.equals(value1, value2);
    }

    @Override
    public Double getDefaultValue() {
        return 0d;
    }

    @Override
    protected String getTextValue(Double value) {
        // The US locale keeps '.' as the decimal separator; 3.14159 renders as "3.14", while null
        // or negative values render as empty text.
        return value != null && value >= 0 ? String.format(Locale.US, "%1$.2f", value) : "";
    }
}
