/*
 * Presents a boolean form field as a label followed by a switch, and keeps a Boolean value in step
 * with the switch. The constructor builds both children, applies text, checked state, styling and
 * the form flags from XML attributes, then records the label color used when the field is valid.
 * Values flow both ways: setValue writes the field, can push it to the switch and notifies every
 * registered callback, while the checked listener writes back user toggles without pushing them to
 * the switch again. validate combines the mandatory flag, visibility and an optional validator,
 * then colors the label red and shakes the view on failure.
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
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import fr.quavero.api.R;
import fr.quavero.api.utils.DimensionUtils;
import fr.quavero.api.utils.FormUtils;
import fr.quavero.api.utils.ThreadUtils;

import java.util.LinkedHashSet;

public class FormSwitchView extends LinearLayout implements FormView<Boolean> {

    /**
     * Null until the constructor's first setValue call; getValue reports null as false.
     */
    Boolean mValue;
    CompoundButton mSwitchView;
    TextView mTextView;
    /**
     * Label color after all XML styling, restored by setValid(true) once a failed validation has
     * turned the label red.
     */
    int mNormalTextColor;

    public FormSwitchView(Context context) {
        this(context, null);
    }

    public FormSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.formSwitchViewStyle);
    }

    public FormSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mTextView = new AppCompatTextView(getContext());
        mTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        mTextView.setCompoundDrawablePadding(DimensionUtils.getPixelsFromDps(getContext(), 16));
        // Zero width with weight 1 lets the label take all the space the switch leaves.
        addView(mTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mSwitchView = new SwitchCompat(getContext());
        mSwitchView.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DimensionUtils.getPixelsFromDps(context, 8);
        addView(mSwitchView, lp);

        TypedArray a;
        a = getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.textAppearance}, defStyleAttr, 0);
        int textAppearance = a.getResourceId(0, -1);
        if(textAppearance != -1) {
            setTextAppearance(textAppearance);
        }
        a.recycle();

        a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.checked}, defStyleAttr, 0);
        // Goes through setValue with view update, so the switch shows the XML state; the callback
        // set is still empty here, so nothing is notified.
        setValue(a.getBoolean(0, false));
        a.recycle();
        a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text}, defStyleAttr, 0);
        // The label text is set before the mandatory flag below, so updateMandatoryLabel appends
        // the suffix to this text rather than to an empty label.
        setText(a.getText(0));
        a.recycle();

        a = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.textSize,
                        android.R.attr.textColor,
                        android.R.attr.drawableLeft
                }, defStyleAttr, 0);

        float textSize = a.getDimension(0, -1);
        if(textSize != -1) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        int textColor = a.getColor(1, -1);
        // hasValue is checked instead of comparing with -1 because -1 is the int for opaque white
        // (0xFFFFFFFF), a real color.
        if(a.hasValue(1)) {
            setTextColor(textColor);
        }

        Drawable drawableLeft = a.getDrawable(2);
        if(drawableLeft != null) {
            // Applied after the text color so the drawable is tinted with the styled label colors.
            setDrawableLeft(drawableLeft);
        }
        a.recycle();

        a = getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.fontFamily}, defStyleAttr, 0);

        // TypedArray.getFont needs API 26; a font that fails to load is ignored and the default
        // typeface stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Typeface font = a.getFont(0);
                if (font != null) {
                    setFont(font);
                }
            } catch (Exception e) {
            }
        }
        a.recycle();


        a = context.obtainStyledAttributes(attrs, R.styleable.FormView, defStyleAttr, 0);
        // The suffix keeps its default of "*" unless the attribute is present.
        if(a.hasValue(R.styleable.FormView_mandatorySuffix)) {
            setMandatorySuffix(a.getString(R.styleable.FormView_mandatorySuffix));
        }
        setMandatory(a.getBoolean(R.styleable.FormView_mandatory, false));
        setValidateIfVisible(a.getBoolean(R.styleable.FormView_validateIfVisible, true));
        a.recycle();

        // Read only after all styling so it holds the final label color.
        mNormalTextColor = getTextView().getCurrentTextColor();

        if(!isInEditMode()) {
            getSwitchView().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Skips toggles that already match the stored value, as when setValue(value,
                    // true) changes the switch itself; without this check callbacks would run
                    // twice for one change. updateView is false because the switch already shows
                    // the new state.
                    if(mValue == null || mValue != isChecked) {
                        setValue(isChecked, false);
                    }
                }
            });
        }
    }

    @Override
    public Boolean getValue() {
        return mValue != null ? mValue : false;
    }

    public boolean isChecked() {
        return getValue();
    }

    @Override
    public void setValue(Boolean value) {
        setValue(value, true);
    }


    /**
     * Stores the value and notifies every callback with old and new values, even when they are
     * equal; oldValue is null on the very first call. When updateView is true the switch is set
     * through ThreadUtils.uiThread, or directly in the layout editor.
     */
    public void setValue(boolean value, boolean updateView) {
        Boolean oldValue = mValue;
        mValue = value;

        if(updateView) {
            Runnable updateDisplay = new Runnable() {
                @Override
                public void run() {
                    getSwitchView().setChecked(value);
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

    protected boolean valueEquals(Boolean s1, Boolean s2) {
        return (s1 != null && s2 != null) ? (s1 == s2) : (s1 == null && s2 == null);
    }

    /**
     * Goes through the switch widget; outside edit mode its listener then updates the stored value
     * and runs the callbacks, while in edit mode only the switch changes.
     */
    public void setChecked(boolean checked) {
        getSwitchView().setChecked(checked);
    }


    /**
     * Insertion-ordered, so callbacks run in the order they were added; adding the same callback
     * twice keeps one entry.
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
     * With runImmediate the new callback is called once right away with the current value as both
     * old and new, e.g. (this, false, false) for an unchecked switch.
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

    public void setTextAppearance(int textAppearance) {
        getTextView().setTextAppearance(getContext(), textAppearance);
    }

    public void setTextSize(float size) {
        getTextView().setTextSize(size);
    }

    public void setTextSize(int unit, float size) {
        getTextView().setTextSize(unit, size);
    }

    public void setTextColor(int textColor) {
        getTextView().setTextColor(textColor);
    }

    /**
     * Tints with the label's color state list as it is at call time; later text color changes do
     * not retint the drawable.
     */
    public void setDrawableLeft(Drawable drawableLeft) {
        DrawableCompat.setTintList(drawableLeft, getTextView().getTextColors());
        getTextView().setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
    }

    public void setFont(Typeface font) {
        getTextView().setTypeface(font);
    }

    /**
     * Only replaces the reference used by the text methods; the label added by the constructor
     * stays in the layout.
     */
    public void setTextView(TextView textView) {
        mTextView = textView;
    }

    public TextView getTextView() {
        return mTextView;
    }

    public CompoundButton getSwitchView() {
        return mSwitchView;
    }

    /**
     * Only replaces the reference; the constructor's switch stays in the layout and keeps its
     * checked listener.
     */
    public void setSwitchView(CompoundButton switchView) {
        mSwitchView = switchView;
    }

    public CharSequence getText() {
        return getTextView().getText();
    }

    public void setText(CharSequence text) {
        getTextView().setText(text);
    }

    FormTextInputView.Validator mValidator;

    public FormTextInputView.Validator getValidator() {
        return mValidator;
    }

    public void setValidator(FormTextInputView.Validator validator) {
        mValidator = validator;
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
     * Appended after a space to the label text when mandatory; null is stored as empty, which
     * turns label updates off.
     */
    String mMandatorySuffix = "*";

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
     * Does nothing when the suffix is empty. With label "Accept" and suffix "*", marking the field
     * mandatory gives "Accept *"; clearing the flag removes every " *" in the text, giving
     * "Accept" again.
     */
    public void updateMandatoryLabel() {
        if (!TextUtils.isEmpty(getMandatorySuffix())) {
            String currentHint = getText() != null ? getText().toString() : "";
            boolean alreadyEndedWithMandatorySuffix = currentHint.endsWith(getMandatorySuffix());
            if (isMandatory() && !alreadyEndedWithMandatorySuffix) {
                setText(currentHint + " " + getMandatorySuffix());
            } else if (!isMandatory() && alreadyEndedWithMandatorySuffix) {
                setText(currentHint.replace(" " + getMandatorySuffix(), ""));
            }
        }
    }

    public boolean validate() {
        boolean validated = isValid();
        setValid(validated);
        return validated;
    }

    /**
     * With visibility gating on and FormUtils.isVisible reporting the view hidden, the field
     * counts as valid. Otherwise a mandatory switch must be checked, and only if that holds is the
     * optional validator asked, with this view as argument.
     */
    public boolean isValid() {
        boolean valid = true;
        if(!isValidateIfVisible() || FormUtils.isVisible(this)) {
            if (isMandatory()) {
                valid = getValue();
            }

            if (valid && getValidator() != null) {
                valid = getValidator().isValid(this);
            }
        }
        return valid;
    }

    /**
     * Valid restores the saved label color; invalid turns the label red and shakes the view.
     */
    public void setValid(boolean valid) {
        getTextView().setTextColor(valid ? mNormalTextColor : Color.RED);
        if(!valid) {
            FormUtils.shakeView(getContext(), this);
        }
    }

}
