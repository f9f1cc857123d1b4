/*
 * Wraps a Material text input layout around an EditText it creates, and keeps a typed value beside
 * the text; subclasses supply the default value, the equality test and the text form of that
 * value. The constructor copies input, IME and text attributes from XML onto the EditText, then
 * reads the hint and the mandatory flags that decide whether the hint shows a suffix. setValue
 * stores a value only when valueEquals says it differs, may rewrite the text, marks the field
 * changed and notifies listeners. validate builds an error from the mandatory rule, an optional
 * regex and an optional Validator, and shows it under the field.
 */
package fr.quavero.api.views.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import fr.quavero.api.R;

import java.util.LinkedHashSet;
import java.util.Locale;

public abstract class FormTextInputLayout<T> extends TextInputLayout implements FormView<T> {

    public static final String EMAIL_MATCHER = "[a-zA-Z0-9._-]+@[a-z0-9._-]{2,}\\.[a-z]{2,4}";
    /**
     * Accepts 6 to 64 characters, only ASCII letters and digits, with at least one letter and one
     * digit: "Abc123" passes, while "abcdef" fails the digit lookahead.
     */
    public static final String PASSWORD_MATCHER = "^(?=.*[a-zA-Z])(?=.*\\d)[a-zA-Z\\d]{6,64}$";

    private EditText mEditText;
    /**
     * Current value of the component.
     */
    protected T mValue;
    /**
     * Optional last check in getErrorMessage, consulted only when the mandatory and pattern checks
     * pass.
     */
    private Validator mValidator;
    /**
     * Forced hint (without the mandatory suffix).
     */
    private CharSequence mHint = "";
    /**
     * False makes the field mandatory: empty text then fails validation, and the displayed hint
     * gets mMandatorySuffix.
     */
    private boolean mCanBeEmpty;
    /**
     * Appended to the hint of a mandatory field; null or empty turns the suffix off.
     */
    private String mMandatorySuffix;
    /**
     * Regex applied through match to non-empty text only; null or empty skips the check.
     */
    private String mPattern;
    /**
     * Raised by onValueChanged and cleared or forced through setChanged, which lets FormUtils tell
     * whether a form was edited.
     */
    protected boolean mIsChanged;

    /**
     * Insertion-ordered set: listeners are notified in the order they were added, and adding the
     * same one twice has no effect.
     */
    private LinkedHashSet<OnValueChangedListener<T>> mOnValueChangedListeners;

    {
        mCanBeEmpty = true;
        mMandatorySuffix = "*";
        mPattern = null;
        mIsChanged = false;
        mOnValueChangedListeners = new LinkedHashSet<>();
    }

    public FormTextInputLayout(Context context) {
        this(context, null);
    }

    public FormTextInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // Uses the library's TextInputLayout design style as the default style resource for the
        // attribute lookups below.
        this(context, attrs, defStyleAttr, R.style.Widget_Design_TextInputLayout);
    }

    public FormTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);

        // getDefaultValue is called from this constructor, before any subclass field initializers
        // have run, so implementations must not depend on subclass fields.
        mValue = getDefaultValue();

        // Until this EditText is added to the layout below, getEditText falls back to it, so the
        // setters that follow configure this instance.
        mEditText = new EditText(getContext());

        // EditText attributes
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {
                android.R.attr.inputType,
                android.R.attr.imeOptions,
                android.R.attr.imeActionLabel,
                android.R.attr.selectAllOnFocus,
        }, defStyleAttr, defStyleRes);
        // -1 marks an absent attribute, so only declared values override the EditText defaults.
        int type = a.getInt(0, -1);
        if (type != -1) {
            setInputType(type);
        }
        // An imeActionLabel takes precedence over imeOptions; when neither is declared, the action
        // defaults to IME_ACTION_NEXT.
        if (a.hasValue(2)) {
            setImeActionLabel(a.getString(2));
        } else {
            int imeOptions = a.getInt(1, EditorInfo.IME_ACTION_NEXT);
            if (imeOptions != -1) {
                setImeOptions(imeOptions);
            }
        }
        boolean selectAllOnFocus = a.getBoolean(3, false);
        if (selectAllOnFocus) {
            setSelectAllOnFocus(selectAllOnFocus);
        }
        a.recycle();

        a = context.obtainStyledAttributes(attrs, new int[] {
                android.R.attr.textAppearance
        }, defStyleAttr, defStyleRes);
        // -1 means no textAppearance is declared. It is applied before the explicit size and
        // colours below, so those attributes override it.
        int textAppearance = a.getResourceId(0, -1);
        if (textAppearance != -1) {
            setTextAppearance(textAppearance);
        }
        a.recycle();

        // TextView attributes
        a = context.obtainStyledAttributes(attrs, new int[] {
                android.R.attr.textSize,
                android.R.attr.textColor,
                android.R.attr.textColorHint,
                android.R.attr.lines,
                android.R.attr.maxLength,
        }, defStyleAttr, defStyleRes);
        // getDimension already converts the value to pixels, hence COMPLEX_UNIT_PX.
        float textSize = a.getDimension(0, -1);
        if (textSize != -1) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        int textColor = a.getColor(1, -1);
        // hasValue is tested instead of the -1 default because -1 is also opaque white, a
        // legitimate colour.
        if (a.hasValue(1)) {
            setTextColor(textColor);
        }
        int textColorHint = a.getColor(2, -1);
        if (a.hasValue(2)) {
            setHintTextColor(textColorHint);
        }
        int lines = a.getInt(3, -1);
        if (lines != -1) {
            setLines(lines);
        }
        int maxLength = a.getInt(4, -1);
        if (maxLength != -1) {
            setMaxLength(maxLength);
        }
        a.recycle();

        // Adding the EditText as a child is what lets the TextInputLayout take it over as its edit
        // text.
        addView(mEditText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // TextInputLayout attributes.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TextInputLayout, defStyleAttr, defStyleRes);
        // Goes through the overridden setHint. The hint first gets the optional-field form, then
        // is updated again when setCanBeEmpty runs below.
        setHint(array.getText(R.styleable.TextInputLayout_android_hint));
        setErrorTextAppearance(array.getResourceId(R.styleable.TextInputLayout_errorTextAppearance, 0));
        array.recycle();

        // FormView attributes.
        array = context.obtainStyledAttributes(attrs, R.styleable.FormView, defStyleAttr, defStyleRes);
        boolean canBeEmpty = array.getBoolean(R.styleable.FormView_canBeEmpty, true);
        boolean mandatory = array.getBoolean(R.styleable.FormView_mandatory, false);
        // The field stays optional only when canBeEmpty is true and mandatory is false;
        // canBeEmpty="false" or mandatory="true" makes it required.
        setCanBeEmpty(canBeEmpty == false || mandatory == true ? false : true);
        array.recycle();
    }


    @Override
    public EditText getEditText() {
        // Prefers the edit text registered with the TextInputLayout and falls back to the private
        // EditText, so every setter in this class works even before the child is attached.
        return super.getEditText() != null ? super.getEditText() : mEditText;
    }


    public T getValue() {
        return mValue;
    }


    public void setValue(T value) {
        setValue(value, true);
    }


    /**
     * Does nothing when valueEquals reports the new value equal to the current one: no text
     * update, no change flag, no listener call. Pass updateText false when the value was derived
     * from the text, so the text is left as typed.
     */
    public void setValue(T value, boolean updateText) {
        if (!valueEquals(value, mValue)) {
            T oldValue = mValue;
            // mValue is replaced before listeners run, so getValue inside a listener already
            // returns the new value.
            mValue = value;
            if (updateText) {
                setText(getTextValue(value));
            }
            onValueChanged(oldValue, value);
        }
    }


    public String getText() {
        return getEditText().getText().toString();
    }

    public void setText(CharSequence text) {
        getEditText().setText(text);
    }


    @Override
    public CharSequence getHint() {
        // Returns the hint as callers set it, without the suffix that updateMandatoryHint adds to
        // the displayed hint.
        return mHint;
    }


    @Override
    public void setHint(CharSequence hint) {
        mHint = hint;
        updateMandatoryHint();
    }


    public void setInputType(int type) {
        getEditText().setInputType(type);
    }

    public void setImeOptions(int type) {
        getEditText().setImeOptions(type);
    }

    public void setImeActionLabel(String title) {
        // The label is registered with the fixed action id 1000, which is the actionId an editor
        // action listener receives when it is pressed.
        getEditText().setImeActionLabel(title, 1000);
    }

    public void setSelectAllOnFocus(boolean selectAllOnFocus) {
        getEditText().setSelectAllOnFocus(selectAllOnFocus);
    }

    /**
     * Set an editor action listener to this view.
     */
    public void setOnEditorAction(final TextView.OnEditorActionListener listener) {
        // Replaces any earlier editor action listener. With a null listener it returns false,
        // leaving the action unhandled.
        getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return listener != null ? listener.onEditorAction(v, actionId, event) : false;
            }
        });
    }

    /**
     * Set an "end-of-input" listener to this.
     */
    public void setOnEditorAction(final View.OnClickListener listener) {
        // Treats every editor action, whatever its id, as end of input, and consumes it whenever a
        // listener is set.
        getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (listener != null) {
                    listener.onClick(v);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
        // Redirects focus listeners to the EditText, so they fire when the input itself gains or
        // loses focus, not the surrounding layout.
        getEditText().setOnFocusChangeListener(listener);
    }

    /**
     * @see {@link android.widget.TextView#setTextAppearance(android.content.Context, int)}
     */
    public void setTextAppearance(int resId) {
        getEditText().setTextAppearance(getContext(), resId);
    }

    /**
     * @see {@link android.widget.TextView#setTextSize(float)}
     */
    public void setTextSize(float size) {
        getEditText().setTextSize(size);

    }

    /**
     * @see {@link android.widget.TextView#setTextSize(int, float)}
     */
    public void setTextSize(int unit, float size) {
        getEditText().setTextSize(unit, size);
    }

    /**
     * @see {@link android.widget.TextView#setTextColor(int)}
     */
    public void setTextColor(int color) {
        getEditText().setTextColor(color);
    }

    /**
     * @see {@link android.widget.TextView#setHintTextColor(int)}
     */
    public void setHintTextColor(int color) {
        getEditText().setHintTextColor(color);

    }

    /**
     * @see {@link android.widget.TextView#setLines(int)}
     */
    public void setLines(int lines) {
        getEditText().setLines(lines);
    }

    /**
     * Limits the text length with an input filter.
     */
    public void setMaxLength(int maxLength) {
        // Replaces all existing input filters with a single length filter.
        getEditText().setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(maxLength)
        });
    }

    /**
     * Notify listeners that the value has changed.
     * @param oldValue Old value of the component.
     * @param value Value.
     */
    protected void onValueChanged(T oldValue, T value) {
        // The flag is raised before listeners run, so a listener that calls setChanged(false) has
        // the final word.
        mIsChanged = true;
        for (OnValueChangedListener<T> listener : mOnValueChangedListeners) {
            listener.onValueChanged(this, oldValue, value);
        }
    }

    /**
     * Default value.
     * @return New object.
     */
    public abstract T getDefaultValue();

    /**
     * Compares 2 values.
     * @param o1 Object 1 (can be null).
     * @param o2 Object 2 (can be null).
     * @return true if are equals.
     */
    public abstract boolean valueEquals(T o1, T o2);

    /**
     * Returns the string representation of the value.
     * @param value Value (can be null).
     * @return String representation.
     */
    protected abstract String getTextValue(T value);

    /**
     * Set a callback when the value is changed.
     * @param listener Listener.
     */
    public void setOnValueChanged(OnValueChangedListener listener) {
        // Adds rather than replaces, so listeners registered earlier keep firing.
        addOnValueChangedListener(listener);
    }

    /**
     * Add a listener.
     * @param listener Listener to add.
     */
    public void addOnValueChangedListener(OnValueChangedListener listener) {
        mOnValueChangedListeners.add(listener);
    }

    /**
     * Remove a listener.
     * @param listener Listener to remove.
     */
    public void removeOnValueChangedListener(OnValueChangedListener listener) {
        mOnValueChangedListeners.remove(listener);
    }

    /**
     * Can the component be empty.
     * @return True if can be empty.
     */
    public boolean canBeEmpty() {
        return mCanBeEmpty;
    }

    public void setCanBeEmpty(boolean canBeEmpty) {
        setCanBeEmpty(canBeEmpty, mMandatorySuffix);
    }

    public void setCanBeEmpty(boolean canBeEmpty, String mandatorySuffix) {
        mCanBeEmpty = canBeEmpty;
        mMandatorySuffix = mandatorySuffix;

        updateMandatoryHint();
    }

    public void updateMandatoryHint() {
        // Builds the displayed hint from the stored one. With hint "Email" and a required field
        // the result is "Email *"; an empty hint gives "*" after trimming; a hint that already
        // ends in the suffix is left as is. Optional fields show the stored hint unchanged.
        String hint = getHint() != null ? getHint().toString() : "";
        if (!TextUtils.isEmpty(mMandatorySuffix)) {
            if (!canBeEmpty() && !hint.endsWith(mMandatorySuffix)) {
                hint = (hint + " " + mMandatorySuffix).trim();
            }
        }

        // Calls the superclass only when the text differs, avoiding a redundant hint update.
        if (!TextUtils.equals(super.getHint(), hint)) {
            super.setHint(hint);
        }
    }

    public String getPattern() {
        return mPattern;
    }

    public void setPattern(String mPattern) {
        this.mPattern = mPattern;
    }

    public Validator getValidator() {
        return mValidator;
    }

    public void setValidator(Validator mValidator) {
        this.mValidator = mValidator;
    }

    @Override
    public boolean validate() {
        // Shows the message, or clears the error when it is null, and reports success when it is
        // null or empty.
        String errorMessage = getErrorMessage();
        setErrorMessage(errorMessage);
        return TextUtils.isEmpty(errorMessage);
    }

    @Override
    public void cleanError() {
        setErrorMessage(null);
    }

    @Override
    public boolean isChanged() {
        return mIsChanged;
    }

    @Override
    public void setChanged(boolean changed) {
        mIsChanged = changed;
    }

    /**
     * Checks field validity.
     * <ul>
     *     <li>Mandatory if specified</li>
     *     <li>Pattern check if specified</li>
     *     <li>Use custom validator if defined</li>
     * </ul>
     * @return Error message or null if no error.
     */
    public String getErrorMessage() {
        String text = getEditText().getText().toString();
        // Checks run in order and the first failure wins: empty mandatory text, then the pattern
        // on non-empty text, then the Validator. An empty optional field skips the pattern, so
        // with the email pattern it still passes unless a Validator objects.
        if (!canBeEmpty() && TextUtils.isEmpty(text)) {
            return getContext().getString(R.string.InvalidField);

        } else if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(getPattern()) && !match(text, getPattern())) {
            return getContext().getString(R.string.InvalidField);

        } else if (getValidator() != null) {
            // A null or empty return from the validator counts as valid.
            return getValidator().getErrorMessage(this);

        } else {
            return null;
        }
    }

    public static boolean match(String text, String pattern) {
        // Lowercases with French rules and folds the listed accented letters to plain ones, so
        // "Café" becomes "cafe" before matching. String.matches then requires the whole string to
        // fit the pattern.
        String value = text
                .toLowerCase(Locale.FRANCE)
                .replaceAll("[èéêë]", "e")
                .replaceAll("[ûùü]", "u")
                .replaceAll("[ôö]", "o")
                .replaceAll("[ÿ]", "y")
                .replaceAll("[îï]", "i")
                .replaceAll("[àâä]", "a")
                .replaceAll("ç", "c");
        return value.matches(pattern);
    }

    public void setErrorMessage(String errorMessage) {
        // The error display is enabled only for a non-empty message, so passing null clears it.
        setErrorEnabled(!TextUtils.isEmpty(errorMessage));
        setError(errorMessage);
    }

    @Override
    public void focus() {
        // Focus is requested first; FormUtils then asks for the keyboard after a short delay.
        getEditText().requestFocus();
        FormUtils.showKeyboard(getEditText());
    }



    /**
     * Callback on value changed.
     */
    public interface OnValueChangedListener<T> {
        /**
         * Call back on value changed.
         * @param sender Sender.
         * @param oldValue Old value.
         * @param newValue New value.
         */
        void onValueChanged(FormView sender, T oldValue, T newValue);
    }


    /**
     * A TextWatcher whose callbacks do nothing, so subclasses override only the ones they need.
     */
    public static class SimpleTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Validator / obtains an error message (if any).
     */
    public static interface Validator {

        /**
         * Returns the field error message or null if is valid.
         * @param sender View to validate (the sender).
         * @return Error message or null if is valid.
         */
        public String getErrorMessage(View sender);

    }

}
