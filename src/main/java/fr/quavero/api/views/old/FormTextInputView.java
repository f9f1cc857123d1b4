/*
 * Base for text form fields built on TextInputLayout that hold a typed value alongside an edit
 * text. Subclasses define the default value, how two values compare and how a value is written as
 * text; setValue uses these to ignore unchanged values, refresh the edit text when asked and
 * notify callbacks with old and new values. The constructor adds its own edit text, then applies
 * hint, input type, IME action, text styling and the form attributes, with the hint set before the
 * mandatory suffix so the suffix lands on it. validate checks the edit text's current content
 * against the mandatory flag, an optional regular expression and an optional validator, and shows
 * an error on failure.
 */
package fr.quavero.api.views.old;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import fr.quavero.api.R;
import fr.quavero.api.utils.FormUtils;
import fr.quavero.api.utils.ThreadUtils;

import java.util.LinkedHashSet;
import java.util.Locale;

public abstract class FormTextInputView<T> extends TextInputLayout implements FormView<T> {

    EditText mEditText;

    /**
     * Kept so every attribute read in the constructor uses the same XML set and default style.
     */
    AttributeSet mAttrs;
    int mDefStyleAttr;

    public FormTextInputView(Context context) {
        this(context, null);
    }

    public FormTextInputView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.formTextInputViewStyle);
    }

    public FormTextInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mAttrs = attrs;
        mDefStyleAttr = defStyleAttr;

        // Runs inside the base constructor, before any subclass field initializer or constructor
        // body, so getDefaultValue must not depend on subclass state.
        mValue = getDefaultValue();

        mEditText = new TextInputEditText(getContext());
        // Created here so the field has an edit text even when none is declared in XML.
        addView(mEditText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));


        TypedArray a;

        a = getContext().obtainStyledAttributes(mAttrs, R.styleable.TextInputLayout, mDefStyleAttr, 0);
        setHint(a.getText(R.styleable.TextInputLayout_android_hint));
        a.recycle();

        a = getContext().obtainStyledAttributes(mAttrs,
                new int[]{android.R.attr.inputType,
                        android.R.attr.imeOptions,
                        android.R.attr.imeActionLabel
                }, mDefStyleAttr, 0);

        int inputType = a.getInt(0, -1);
        if(inputType != -1) {
            setInputType(inputType);
        }
        // A custom action label wins: it is set with action id 1000 and the imeOptions attribute
        // is then not read. Without a label, imeOptions defaults to IME_ACTION_NEXT.
        if(a.hasValue(2)) {
            String label = a.getString(2);
            setImeActionLabel(label);
        } else {
            int imeOptions = a.getInt(1, EditorInfo.IME_ACTION_NEXT);
            if(imeOptions != -1) {
                setImeOptions(imeOptions);
            }
        }
        a.recycle();

        a = getContext().obtainStyledAttributes(mAttrs, new int[]{android.R.attr.textAppearance}, mDefStyleAttr, 0);
        int textAppearance = a.getResourceId(0, -1);
        if(textAppearance != -1) {
            setTextAppearance(textAppearance);
        }
        a.recycle();

        a = getContext().obtainStyledAttributes(mAttrs,
                new int[]{android.R.attr.textSize,
                        android.R.attr.textColor,
                        android.R.attr.lines
                }, mDefStyleAttr, 0);

        float textSize = a.getDimension(0, -1);
        if(textSize != -1) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        int textColor = a.getColor(1, -1);
        // hasValue is used because -1 is opaque white (0xFFFFFFFF), a valid color.
        if(a.hasValue(1)) {
            setTextColor(textColor);
        }
        int lines = a.getInt(2, -1);
        if(lines != -1) {
            setLines(lines);
        }
        a.recycle();

        a = getContext().obtainStyledAttributes(mAttrs, new int[]{android.R.attr.fontFamily}, mDefStyleAttr, 0);

        // getFont needs API 26; a font that fails to load is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Typeface font = a.getFont(0);
                if (font != null) {
                    setFont(font);
                }
            } catch (Exception e) {}
        }
        a.recycle();


        a = getContext().obtainStyledAttributes(mAttrs, R.styleable.FormView, mDefStyleAttr, 0);
        // The default suffix is empty, so this call alone changes nothing; the suffix set next
        // triggers the label update, with the hint read above already in place.
        setMandatory(a.getBoolean(R.styleable.FormView_mandatory, false));
        setMandatorySuffix(a.getString(R.styleable.FormView_mandatorySuffix));
        setValidateIfVisible(a.getBoolean(R.styleable.FormView_validateIfVisible, true));
        // May store null when the attribute is absent; isValid treats null like empty.
        setValidationMatcher(a.getString(R.styleable.FormView_validationMatcher));
        a.recycle();
    }

    @Override
    public EditText getEditText() {
        // Prefers the edit text TextInputLayout has registered and falls back to the one created
        // in the constructor.
        return super.getEditText() != null ? super.getEditText() : mEditText;
    }


    protected T mValue;

    public T getValue() {
        return mValue;
    }

    public abstract T getDefaultValue();

    protected abstract boolean valueEquals(T a, T b);

    public void setValue(T value) {
        setValue(value, true);
    }

    /**
     * Does nothing when valueEquals reports the value unchanged, so callbacks only see real
     * changes. When updateView is true the text from getTextValue is written to the edit text
     * through ThreadUtils.uiThread, or directly in the layout editor.
     */
    public void setValue(final T value, boolean updateView) {

        if(!valueEquals(value, mValue)) {
            T oldValue = mValue;
            mValue = value;
            if(updateView) {
                Runnable updateDisplay = new Runnable() {
                    @Override
                    public void run() {
                        String stringValue = getTextValue(value);
                        getEditText().setText(stringValue);
                    }
                };
                if (!isInEditMode()) {
                    ThreadUtils.uiThread(updateDisplay);
                } else {
                    updateDisplay.run();
                }

            }
            for(OnValueChangedCallback callback : mOnValueChangedCallbacks) {
                callback.onValueChanged(this, oldValue, value);
            }
        }
    }

    public String getText() {
        return getEditText().getText().toString();
    }

    public void setText(CharSequence text) {
        getEditText().setText(text);
    }

    public String getTextValue() {
        return getTextValue(mValue);
    }

    /**
     * Turns a value into the text shown in the edit text; setValue relies on it.
     */
    protected abstract String getTextValue(T value);

    /**
     * Insertion-ordered; a callback added twice is kept once.
     */
    LinkedHashSet<OnValueChangedCallback> mOnValueChangedCallbacks = new LinkedHashSet<>();

    /**
     * Replaces every registered callback with this one.
     */
    public void setOnValueChanged(OnValueChangedCallback onValueChangedCallback) {
        mOnValueChangedCallbacks.clear();
        mOnValueChangedCallbacks.add(onValueChangedCallback);
    }

    public void addOnValueChangedCallback(OnValueChangedCallback onValueChangedCallback) {
        addOnValueChangedCallback(onValueChangedCallback, false);
    }

    /**
     * With runImmediate the callback gets one call with the current value as both old and new.
     */
    public void addOnValueChangedCallback(OnValueChangedCallback onValueChangedCallback, boolean runImmediate) {
        mOnValueChangedCallbacks.add(onValueChangedCallback);
        if(runImmediate) {
            onValueChangedCallback.onValueChanged(this, getValue(), getValue());
        }
    }

    public void removeOnValueChangedCallback(OnValueChangedCallback onValueChangedCallback) {
        mOnValueChangedCallbacks.remove(onValueChangedCallback);
    }

    /**
     * Replaces any earlier editor action listener; with a null listener every action returns
     * false, leaving the default handling to the edit text.
     */
    public void setOnEditorAction(final TextView.OnEditorActionListener listener) {
        getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return listener != null ? listener.onEditorAction(v, actionId, event) : false;
            }
        });
    }

    /**
     * Returns true, consuming the action, only when a listener is given; the view passed to
     * onClick is the edit text.
     */
    public void setOnEditorAction(final OnClickListener listener) {
        getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(listener != null) {
                    listener.onClick(v);
                }
                return listener != null ? true : false;
            }
        });
    }

    Validator mValidator;

    public Validator getValidator() {
        return mValidator;
    }

    public void setValidator(Validator validator) {
        mValidator = validator;
    }


    /**
     * Cached hint, including any mandatory suffix, returned by getHint.
     */
    CharSequence mHint = "";

    @Override
    public CharSequence getHint() {
        return mHint;
    }

    @Override
    public void setHint(CharSequence hint) {
        super.setHint(hint);
        mHint = hint;
    }

    public void setInputType(int inputType) {
        getEditText().setInputType(inputType);
    }

    public void setImeOptions(int imeOptions) {
        getEditText().setImeOptions(imeOptions);
    }

    /**
     * Id 1000 is what the editor action listener receives as actionId when this labelled action is
     * pressed.
     */
    public void setImeActionLabel(String actionLabel) {
        // custom IME action id
        getEditText().setImeActionLabel(actionLabel, 1000);
    }

    public void setTextAppearance(int textAppearance) {
        getEditText().setTextAppearance(getContext(), textAppearance);
    }

    public void setTextSize(float size) {
        getEditText().setTextSize(size);
    }

    public void setTextSize(int unit, float size) {
        getEditText().setTextSize(unit, size);
    }

    public void setTextColor(int textColor) {
        getEditText().setTextColor(textColor);
    }

    public void setFont(Typeface font) {
        getEditText().setTypeface(font);
    }

    public void setLines(int lines) {
        getEditText().setLines(lines);
    }

    boolean mMandatory = false;

    public boolean isMandatory() {
        return mMandatory;
    }

    public void setMandatory(boolean mandatory) {
        mMandatory = mandatory;
        updateMandatoryLabel();
    }


    /**
     * Empty by default, which keeps updateMandatoryLabel inactive; null is stored as empty.
     */
    String mMandatorySuffix = "";

    public String getMandatorySuffix() {
        return mMandatorySuffix;
    }

    public void setMandatorySuffix(String mandatorySuffix) {
        mMandatorySuffix = mandatorySuffix != null ? mandatorySuffix : "";
        updateMandatoryLabel();
    }

    boolean mValidateIfVisible = true;

    public boolean isValidateIfVisible() {
        return mValidateIfVisible;
    }

    public void setValidateIfVisible(boolean validateIfVisible) {
        mValidateIfVisible = validateIfVisible;
    }


    /**
     * Regular expression the accent-folded text must match in full; see match.
     */
    String mValidationMatcher = "";

    public String getValidationMatcher() {
        return mValidationMatcher;
    }

    public void setValidationMatcher(String validationMatcher) {
        mValidationMatcher = validationMatcher;
    }


    /**
     * Works on the hint: with hint "Email" and suffix "*", marking the field mandatory gives
     * "Email *"; clearing the flag removes every " *" from the hint, giving "Email" again. An
     * empty suffix makes it a no-op.
     */
    public void updateMandatoryLabel() {
        if (!TextUtils.isEmpty(getMandatorySuffix())) {
            String currentHint = getHint() != null ? getHint().toString() : "";
            boolean alreadyEndedWithMandatorySuffix = currentHint.endsWith(getMandatorySuffix());
            if (isMandatory() && !alreadyEndedWithMandatorySuffix) {
                setHint(currentHint + " " + getMandatorySuffix());
            } else if (!isMandatory() && alreadyEndedWithMandatorySuffix) {
                setHint(currentHint.replace(" " + getMandatorySuffix(), ""));
            }
        }

    }

    public boolean validate() {
        boolean validated = isValid();
        setValid(validated);
        return validated;
    }

    /**
     * Reads the edit text's current content, not mValue. A hidden field with visibility gating on
     * is valid; otherwise a mandatory field needs non-empty text, the matcher is applied only to
     * non-empty text so an optional empty field passes it, and the validator is asked last.
     */
    public boolean isValid() {
        boolean valid = true;
        if(!isValidateIfVisible() || FormUtils.isVisible(this)) {
            String text = getEditText().getText().toString();

            if (isMandatory()) {
                valid = !TextUtils.isEmpty(text);
            }

            if (valid && !TextUtils.isEmpty(getValidationMatcher()) && !TextUtils.isEmpty(text)) {
                valid = match(text, getValidationMatcher());
            }

            if (valid && getValidator() != null) {
                valid = getValidator().isValid(this);
            }
        }
        return valid;
    }
    
    /**
     * Lower-cases with the French locale and folds the listed accented letters and ç to plain
     * letters before String.matches, which needs the whole text to match. For example "Éric"
     * becomes "eric", which matches "[a-z]+".
     */
    public static boolean match(String text, String matcher) {
        return text
                .toLowerCase(Locale.FRANCE)
                .replaceAll("[èéêë]", "e")
                .replaceAll("[ûùü]", "u")
                .replaceAll("[ôö]", "o")
                .replaceAll("[ÿ]", "y")
                .replaceAll("[îï]", "i")
                .replaceAll("[àâä]", "a")
                .replaceAll("ç", "c")
                .matches(matcher);
    }

    /**
     * Clears the error when valid; otherwise shows the InvalidField string as the layout error and
     * shakes the view.
     */
    public void setValid(boolean valid) {
        setError(valid ? null : getContext().getString(R.string.InvalidField));
        if(!valid) {
            FormUtils.shakeView(getContext(), this);
        }
    }

    /**
     * Receives the form view itself, so one validator can inspect any field.
     */
    public interface Validator {
        public boolean isValid(View view);
    }

    /**
     * No-op TextWatcher so listeners override only the callback they need.
     */
    public static class TextWatcherAdapter implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void afterTextChanged(Editable s) {}
    }

}
