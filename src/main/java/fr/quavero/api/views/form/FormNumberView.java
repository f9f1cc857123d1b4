/*
 * Edits a non-negative Integer in a FormTextInputLayout, where -1 is the default value and shows
 * as empty text. An input filter rejects keystrokes whose resulting text is not an int up to
 * mMaxValue, a text watcher parses accepted text back into the value, and getErrorMessage adds a
 * mMinValue/mMaxValue range check after the base checks.
 */
package fr.quavero.api.views.form;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;

import fr.quavero.api.R;

import java.util.Locale;

public class FormNumberView extends FormTextInputLayout<Integer> {
    private int mMinValue = 0;
    private int mMaxValue = Integer.MAX_VALUE;

    public FormNumberView(Context context) {
        this(context, null);
    }

    public FormNumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.Widget_Design_TextInputLayout);
    }

    public FormNumberView(Context context, AttributeSet attrs, int defStyleAttr,
                              int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // isInEditMode is true in the layout editor preview, where the EditText setup is skipped.
        if(!isInEditMode()) {
            getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            getEditText().setFilters(new InputFilter[] { new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // reject edits whose resulting text is not a number up to max
                    try {
                        // Splices the incoming text into the current text to check the full
                        // result: with max 100 and text "10", typing "5" gives "105", which is
                        // rejected. Returning "" drops the input and null keeps it. A deletion has
                        // an empty source, so the "" returned when all text is erased still lets
                        // that deletion through. Numbers too large for int fail to parse and are
                        // rejected.
                        StringBuilder newVal = new StringBuilder(dest);
                        newVal.replace(dstart, dend, source.subSequence(start, end).toString());
                        int input = Integer.parseInt(newVal.toString());
                        if (input <= mMaxValue)
                            return null;
                    } catch (NumberFormatException nfe) {
                    }
                    return "";
                }
            }});

            getEditText().addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Only text that differs from the current value's rendering is parsed back,
                    // with -1 passed as the fallback for text that does not parse, such as empty
                    // text.
                    if(!TextUtils.equals(getTextValue(mValue), s))
                        setValue(Utils.parseInt(s.toString(), -1), false);
                }
            });

        }
    }

    /**
     * Not enforced while typing, so partial entries below the minimum are allowed; it is checked
     * only in getErrorMessage.
     */
    public void setMinValue(int minValue) {
        mMinValue = minValue;
    }

    /**
     * Read by the input filter on each edit, so a new maximum applies to later keystrokes but
     * leaves text already entered unchanged.
     */
    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
    }

    @Override
    public void setValue(Integer value) {
        // null becomes -1, so the value handed to the base class is never null.
        if(value == null)
            value = getDefaultValue();
        super.setValue(value);
    }

    @Override
    public boolean valueEquals(Integer o1, Integer o2) {
        if(o1 != null && o2 != null) {
            return o1.intValue() == o2.intValue();
        } else return o1 == null && o2 == null;
    }

    @Override
    public Integer getDefaultValue() {
        return -1;
    }

    @Override
    protected String getTextValue(Integer value) {
        // Negative values render as empty text; Locale.US keeps the digits ASCII.
        return value != null && value > -1? String.format(Locale.US, "%1$d", value) : "";
    }

    @Override
    public String getErrorMessage() {
        String errorMessage = super.getErrorMessage();
        // The range is checked only when the base checks found nothing; with mMinValue 5, a value
        // of 3 gives ">5".
        if(TextUtils.isEmpty(errorMessage)) {
            int value = getValue();
            if(value < mMinValue) {
                errorMessage = ">" + mMinValue;
            }
            else if(value > mMaxValue) {
                errorMessage = "<" + mMaxValue;
            }
        }

        return errorMessage;
    }
}
