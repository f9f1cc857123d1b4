/*
 * Presents a boolean form field as a tappable checked text line that keeps its own value next to
 * the widget's checked state. The constructor applies text, size, color, icon, font and form
 * attributes, then records the resulting text color for later use by setValid. Taps toggle the
 * widget and copy the new state into the value, while setValue from code pushes the value into the
 * widget, and both notify every registered callback. validate runs isValid, which checks the
 * mandatory flag and an optional validator, then shows the outcome through text color and a shake.
 */
package fr.quavero.api.views.old;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.core.graphics.drawable.DrawableCompat;

import fr.quavero.api.R;
import fr.quavero.api.utils.DimensionUtils;
import fr.quavero.api.utils.FormUtils;
import fr.quavero.api.utils.ThreadUtils;

import java.util.LinkedHashSet;

public class FormCheckedTextView extends AppCompatCheckedTextView implements FormView<Boolean> {

    /**
     * Held apart from isChecked(); getValue reads a null here as false.
     */
    Boolean mValue;
    boolean mMandatory = false;
    String mMandatorySuffix = "*";
    boolean mValidateIfVisible = true;
    FormTextInputView.Validator mValidator;
    /**
     * Insertion-ordered set: callbacks run in the order they were added, and adding the same
     * instance twice keeps a single entry.
     */
    LinkedHashSet<FormView.OnValueChangedCallback> mOnValueChangedCallbacks = new LinkedHashSet<>();
    /**
     * Color captured at the end of construction, after every attribute that can change it, and
     * restored by setValid(true) once a failed check has turned the text red.
     */
    int mNormalTextColor;

    public FormCheckedTextView(Context context) {
        this(context, null);
    }

    public FormCheckedTextView(final Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.formCheckedTextView);
    }

    public FormCheckedTextView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 16 dp gap between the left icon and the text, converted to pixels for the current screen
        // density.
        setCompoundDrawablePadding(DimensionUtils.getPixelsFromDps(getContext(), 16));

        TypedArray a = getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.textAppearance}, defStyleAttr, 0);

        // The text appearance is applied first so the explicit size and color attributes read next
        // can override it.
        int textAppearance = a.getResourceId(0, -1);
        if (textAppearance != -1) {
            setTextAppearance(context, textAppearance);
        }

        a.recycle();

        a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.checked, android.R.attr.text, android.R.attr.textSize, android.R.attr.textColor, android.R.attr.drawableLeft}, defStyleAttr, 0);

        setValue(a.getBoolean(0, false));

        setText(a.getText(1));

        // -1 marks an absent size; a present one is returned in pixels, hence COMPLEX_UNIT_PX.
        float textSize = a.getDimension(2, -1);
        if (textSize != -1)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        int textColor = a.getColor(3, -1);
        // hasValue is checked instead of comparing with the -1 fallback because -1 is also opaque
        // white, a valid color.
        if (a.hasValue(3))
            setTextColor(textColor);

        // Read after the text color so setDrawableLeft tints the icon with the configured color
        // list.
        Drawable drawableLeft = a.getDrawable(4);
        if (drawableLeft != null) {
            setDrawableLeft(drawableLeft);
        }

        a.recycle();

        a = getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.fontFamily}, defStyleAttr, 0);

        // TypedArray.getFont exists only from API 26; if loading throws, the current typeface
        // stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Typeface font = a.getFont(0);
                if (font != null)
                    setFont(font);
            } catch (Exception e) { }
        }

        a.recycle();

        a = context.obtainStyledAttributes(attrs, R.styleable.FormView, defStyleAttr, 0);

        // The suffix is set before the mandatory flag so updateMandatoryLabel appends the
        // configured suffix.
        if (a.hasValue(R.styleable.FormView_mandatorySuffix))
            setMandatorySuffix(a.getString(R.styleable.FormView_mandatorySuffix));
        setMandatory(a.getBoolean(R.styleable.FormView_mandatory, false));
        setValidateIfVisible(a.getBoolean(R.styleable.FormView_validateIfVisible, true));

        a.recycle();

        mNormalTextColor = getCurrentTextColor();

        // No click handling in the layout editor.
        if (!isInEditMode()) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // toggle flips the widget first, so setValue gets changeView false because the
                    // widget already shows the new state; the check skips it when the stored value
                    // already matches.
                    toggle();
                    if (mValue == null || mValue != isChecked())
                        setValue(isChecked(), false);
                }
            });
        }
    }

    public Boolean getValue() {
        return mValue != null ? mValue : false;
    }

    public void setValue(Boolean value) {
        setValue(value, true);
    }

    /**
     * Stores the value, then, if changeView, mirrors it into the checked state through
     * ThreadUtils.uiThread outside edit mode or directly in the layout editor. Callbacks fire on
     * every call with old and new values, even when they are equal.
     */
    public void setValue(final Boolean value, Boolean changeView) {
        Boolean oldValue = mValue;
        mValue = value;

        if (changeView) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    setChecked(value);
                }
            };
            if (!isInEditMode())
                ThreadUtils.uiThread(runnable);
            else
                runnable.run();
        }

        for (FormView.OnValueChangedCallback callback : mOnValueChangedCallbacks)
            callback.onValueChanged(this, oldValue, value);
    }

    public void setOnValueChanged(FormView.OnValueChangedCallback callback) {
        // Drops every registered callback and keeps only this one.
        mOnValueChangedCallbacks.clear();
        mOnValueChangedCallbacks.add(callback);
    }

    public void addOnValueChangedCallback(FormView.OnValueChangedCallback callback) {
        addOnValueChangedCallback(callback, false);
    }

    public void addOnValueChangedCallback(FormView.OnValueChangedCallback callback, boolean executeImmediately) {
        mOnValueChangedCallbacks.add(callback);

        // The immediate call passes the current value as both old and new, e.g. (this, true,
        // true).
        if (executeImmediately)
            callback.onValueChanged(this, getValue(), getValue());
    }

    public void removeOnValueChangedCallback(FormView.OnValueChangedCallback callback) {
        mOnValueChangedCallbacks.remove(callback);
    }

    public void setDrawableLeft(Drawable drawableLeft) {
        // The tint follows the text color state list, so the icon changes color in the same states
        // as the text.
        DrawableCompat.setTintList(drawableLeft, getTextColors());

        setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
    }

    public void setFont(Typeface font) {
        setTypeface(font);
    }

    public FormTextInputView.Validator getValidator() {
        return mValidator;
    }

    public void setValidator(FormTextInputView.Validator validator) {
        mValidator = validator;
    }

    public boolean isMandatory() {
        return mMandatory;
    }

    public void setMandatory(boolean mandatory) {
        mMandatory = mandatory;

        updateMandatoryLabel();
    }

    public String getMandatorySuffix() {
        return mMandatorySuffix;
    }

    public void setMandatorySuffix(String mandatorySuffix) {
        // null becomes an empty suffix, which makes updateMandatoryLabel leave the text alone.
        mMandatorySuffix = mandatorySuffix != null ? mandatorySuffix : "";

        updateMandatoryLabel();
    }

    public boolean isValidateIfVisible() {
        return mValidateIfVisible;
    }

    public void setValidateIfVisible(boolean validateIfVisible) {
        this.mValidateIfVisible = validateIfVisible;
    }

    public void updateMandatoryLabel() {
        // A suffix already present is detected from the end of the text: with suffix "*", "Accept"
        // becomes "Accept *" when mandatory, and "Accept *" becomes "Accept" when not.
        if (!TextUtils.isEmpty(getMandatorySuffix())) {
            String text = getText() != null ? getText().toString() : "";

            boolean isMandatory = text.endsWith(getMandatorySuffix());

            if (isMandatory() && !isMandatory)
                setText(text + " " + getMandatorySuffix());
            else if (!isMandatory() && isMandatory)
                setText(text.replace(" " + getMandatorySuffix(), ""));
        }
    }

    public boolean validate() {
        boolean valid = isValid();
        setValid(valid);
        return valid;
    }

    public boolean isValid() {
        boolean valid = true;

        // Checks run when visibility is ignored or FormUtils counts the view as visible; otherwise
        // the field passes.
        if (!isValidateIfVisible() || FormUtils.isVisible(this)) {
            if (isMandatory())
                valid = getValue();

            if (valid && getValidator() != null)
                valid = getValidator().isValid(this);
        }

        return valid;
    }

    public void setValid(boolean valid) {
        // Red marks a failure; a pass restores mNormalTextColor.
        setTextColor(valid ? mNormalTextColor : Color.RED);

        if (!valid)
            FormUtils.shakeView(getContext(), this);
    }

    /**
     * Two nulls count as equal; a null never equals a non-null value.
     */
    protected boolean valueEquals(Boolean value1, Boolean value2) {
        if (value1 != null && value2 != null)
            return value1 == value2;
        else
            return value1 == null && value2 == null;
    }
}
