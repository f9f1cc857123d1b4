/*
 * A checkable text row that works as a boolean form field. A click toggles the check mark, then
 * stores the new state with setValue(value, false), so the check mark is not set a second time.
 * setValue stores the value, sets the check mark if asked, then marks the field changed and
 * notifies every listener. A mandatory flag adds a suffix to the label. validate() first applies
 * the mandatory rule, then the optional Validator, and shows the result through setError.
 */
package fr.quavero.api.views.form;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import fr.quavero.api.R;
import fr.quavero.api.utils.DimensionUtils;
import fr.quavero.api.utils.ThreadUtils;
import fr.quavero.api.utils.ViewUtils;

import java.util.LinkedHashSet;

public abstract class FormCheckedTextView extends AppCompatCheckedTextView implements FormView<Boolean> {


    // Fields
    ///////////////////////////////////////////////////////////////////////////

    // - Edition
    private Validator mValidator;
    /**
     * When false, an unchecked box fails getErrorMessage and updateMandatoryHint appends
     * mMandatorySuffix to the label.
     */
    private boolean mCanBeEmpty = true;
    /**
     * An empty suffix leaves the label unchanged, because updateMandatoryHint checks it with
     * TextUtils.isEmpty.
     */
    private String mMandatorySuffix = "";


    // Data
    ///////////////////////////////////////////////////////////////////////////

    // - Value
    protected boolean mValue;
    /**
     * Set to true on every setValue, even when the new value equals the old one; only setChanged
     * sets it back to false.
     */
    protected boolean mIsChanged = false;
    /**
     * Listeners are called in the order they were added, and adding the same instance twice
     * registers it once.
     */
    private LinkedHashSet<OnValueChangedListener<Boolean>> mOnValueChangedListeners = new LinkedHashSet<>();


    // Constructeurs
    ///////////////////////////////////////////////////////////////////////////

    public FormCheckedTextView(Context context) {
        this(context, null);
    }

    public FormCheckedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormCheckedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.Widget_Design_TextInputLayout);
    }

    public FormCheckedTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);

        // The check mark is the theme's multiple-choice indicator, resolved from the
        // listChoiceIndicatorMultiple attribute.
        setCheckMarkDrawable(ViewUtils.getStyledResourceId(getContext(), android.R.attr.listChoiceIndicatorMultiple));
        setClickable(true);

        // Layout
        setCompoundDrawablePadding(DimensionUtils.getPixelsFromDps(getContext(), 16));

        // In the layout editor preview no click listener is installed, so the row does not toggle
        // there.
        if (!isInEditMode()) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle();
                    // toggle() has already flipped the check mark; the value is stored only when
                    // it now differs from mValue.
                    if (mValue != isChecked()) {
                        setValue(isChecked(), false);
                    }
                }
            });
        }
    }


    // Données
    ///////////////////////////////////////////////////////////////////////////

    // - Value
    public boolean getValue() {
        return mValue;
    }

    public void setValue(boolean value) {
        setValue(value, true);
    }

    /**
     * With updateUI false, the value is stored and listeners are notified, but the check mark is
     * left as it is.
     */
    public void setValue(final boolean value, boolean updateUI) {
        boolean oldValue = mValue;
        mValue = value;

        if (updateUI) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    setChecked(value);
                }
            };

            if (!isInEditMode()) {
                // setChecked is handed to ThreadUtils.uiThread, and the listeners below are called
                // right after this hand-off.
                ThreadUtils.uiThread(runnable);
            } else {
                runnable.run();
            }
        }

        onValueChanged(oldValue, value);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // The mandatory suffix is applied again after every text change, so new label text keeps
        // it.
        updateMandatoryHint();
    }

    @Override
    public void setError(CharSequence error) {
        super.setError(error);
    }

    protected void onValueChanged(boolean oldValue, boolean value) {
        mIsChanged = true;
        for (OnValueChangedListener<Boolean> listener : mOnValueChangedListeners) {
            listener.onValueChanged(this, oldValue, value);
        }
    }

    /**
     * Adds a listener like addOnValueChangedListener; listeners added earlier stay registered.
     */
    public void setOnValueChanged(OnValueChangedListener listener) {
        addOnValueChangedListener(listener);
    }

    public void addOnValueChangedListener(OnValueChangedListener listener) {
        mOnValueChangedListeners.add(listener);
    }

    public void removeOnValueChangedListener(OnValueChangedListener listener) {
        mOnValueChangedListeners.remove(listener);
    }


    // Validation
    ///////////////////////////////////////////////////////////////////////////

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

    /**
     * Example: with text "Accept terms", suffix "*" and canBeEmpty false, the label becomes
     * "Accept terms *". Text that already ends with the suffix is left alone, and this method only
     * adds the suffix, never removes it.
     */
    public void updateMandatoryHint() {
        String text = getText() != null
                ? getText().toString()
                : "";

        if (!TextUtils.isEmpty(mMandatorySuffix)) {
            if (!canBeEmpty() && !text.endsWith(mMandatorySuffix)) {
                // The trim handles an empty label: "" + " " + "*" gives " *", which becomes "*".
                text = (text + " " + mMandatorySuffix).trim();
            }
        }

        // super.setText runs the setText override, which calls this method again; this equality
        // check ends that loop.
        if (!TextUtils.equals(super.getText(), text)) {
            super.setText(text);
        }
    }

    public Validator getValidator() {
        return mValidator;
    }

    public void setValidator(Validator validator) {
        mValidator = validator;
    }

    @Override
    public boolean validate() {
        String message = getErrorMessage();
        setErrorMessage(message);
        return TextUtils.isEmpty(message);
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

    public String getErrorMessage() {
        // The mandatory rule is checked first, and the Validator is not consulted when it fails.
        if (!canBeEmpty() && !getValue()) {
            return getContext().getString(R.string.InvalidField);
        }
        // With no Validator, null is returned and validate() reports the field as valid.
        return getValidator() != null ? getValidator().getErrorMessage(this) : null;
    }

    public void setErrorMessage(String message) {
        setError(message);
    }

    @Override
    public void focus() {
        requestFocus();
    }


    // Events
    ///////////////////////////////////////////////////////////////////////////

    public interface OnValueChangedListener<T> {
        public void onValueChanged(FormView formView, T oldValue, T value);
    }

    public interface Validator {
        public String getErrorMessage(View view);
    }

    /**
     * A TextWatcher whose methods do nothing, so a subclass overrides only the callback it needs.
     */
    public static class SimpleTextWatcher implements TextWatcher {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
