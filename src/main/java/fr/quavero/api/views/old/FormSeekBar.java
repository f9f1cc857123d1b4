/*
 * Form field that pairs a label with a seek bar and keeps an integer value in step with the bar's
 * position, offset by a configurable minimum. Values flow both ways. setValue stores the value,
 * notifies callbacks and moves the bar. User drags come back through the seek bar listener as
 * setValue(min + progress, false), so the bar is not set again. Styling and the mandatory flag are
 * read from XML in the constructor. validate checks the mandatory rule and an optional validator,
 * then colours the label and shakes the view when invalid.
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
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.DrawableCompat;

import fr.quavero.api.R;
import fr.quavero.api.utils.DimensionUtils;
import fr.quavero.api.utils.FormUtils;
import fr.quavero.api.utils.NumberUtils;
import fr.quavero.api.utils.ThreadUtils;

import java.util.LinkedHashSet;

public class FormSeekBar extends LinearLayout implements FormView<Integer> {
    TextView mTextView;
    SeekBar mSeekBar;
    /**
     * Null until a value is set by the progress attribute, by code or by the user moving the bar;
     * a mandatory field is invalid while it is null.
     */
    Integer mValue;
    /**
     * Label colour captured after XML styling; setValid restores it when the field becomes valid
     * again.
     */
    int mNormalTextColor;
    FormTextInputView.Validator mValidator;
    /**
     * The value shown at seek bar progress 0, so value = mMinValue + progress.
     */
    int mMinValue = 0;
    int mMaxValue = 100;
    boolean mMandatory = false;
    String mMandatorySuffix = "*";
    boolean mValidateIfVisible = true;

    /**
     * When false, the next onProgressChanged is ignored and the flag is set back to true;
     * setMaxValue clears it so a progress change caused by resizing the bar is not written into
     * the value.
     */
    boolean notify = true;

    public FormSeekBar(Context context) {
        this(context, null);
    }

    public FormSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.formSeekBarStyle);
    }

    public FormSeekBar(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOrientation(this.HORIZONTAL);

        setGravity(Gravity.CENTER_VERTICAL);

        mTextView = new AppCompatTextView(getContext());
        mTextView.setGravity(Gravity.CENTER_VERTICAL);
        mTextView.setCompoundDrawablePadding(DimensionUtils.getPixelsFromDps(getContext(), 16));
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mSeekBar = new AppCompatSeekBar(getContext());
        // Zero width with weight 1 makes the bar fill whatever horizontal space the label leaves.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        params.leftMargin = DimensionUtils.getPixelsFromDps(context, 8);
        addView(mSeekBar, params);

        int[] textAppearanceAttrs = {
                android.R.attr.textAppearance,
        };
        TypedArray textAppearanceTa = getContext().obtainStyledAttributes(attrs, textAppearanceAttrs, defStyle, 0);

        // -1 means no textAppearance was given; it is applied first so the explicit text size and
        // colour read below override it.
        int textAppearance = textAppearanceTa.getResourceId(0, -1);
        if (textAppearance != -1) {
            setTextAppearance(textAppearance);
        }
        textAppearanceTa.recycle();

        // Master attrs
        int[] selfAttrs = {
                android.R.attr.progress,
                android.R.attr.text,
                android.R.attr.textSize,
                android.R.attr.textColor,
                android.R.attr.drawableLeft,
        };
        TypedArray ta = context.obtainStyledAttributes(attrs, selfAttrs, defStyle, 0);

        // -1 doubles as "not set", so an XML progress of -1 is ignored and the value stays null.
        int value = ta.getInteger(0, -1);
        if (value != -1)
            setValue(value);

        // The label is set before the mandatory flag is read further down, so the suffix is
        // appended to this text.
        setText(ta.getText(1));

        float textSize = ta.getDimension(2, -1);
        if (textSize != -1)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        int textColor = ta.getColor(3, -1);
        // hasValue is checked instead of comparing with -1 because -1 is opaque white, a valid
        // colour.
        if (ta.hasValue(3)) {
            setTextColor(textColor);
        }
        mNormalTextColor = getTextView().getCurrentTextColor();

        Drawable drawableLeft = ta.getDrawable(4);
        if (drawableLeft != null)
            setDrawableLeft(drawableLeft);

        ta.recycle();

        // Font automatic assignment
        int[] fontAttrs = {
                android.R.attr.fontFamily,
        };
        TypedArray fontArray = getContext().obtainStyledAttributes(attrs, fontAttrs, defStyle, 0);
        // getFont exists only from API 26; any exception while loading is swallowed and the
        // default typeface is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Typeface font = fontArray.getFont(0);
                if (font != null)
                    setFont(font);
            } catch (Exception e) {
                // Ignore
            }
        }
        fontArray.recycle();

        // FormView attrs
        TypedArray formViewTa = context.obtainStyledAttributes(attrs, R.styleable.FormView, defStyle, 0);

        // Mandatory
        if (formViewTa.hasValue(R.styleable.FormView_mandatorySuffix))
            setMandatorySuffix(formViewTa.getString(R.styleable.FormView_mandatorySuffix));
        // The suffix is applied before this call so that setMandatory appends the right suffix to
        // the label.
        setMandatory(formViewTa.getBoolean(R.styleable.FormView_mandatory, false));

        // Validate if visible
        setValidateIfVisible(formViewTa.getBoolean(R.styleable.FormView_validateIfVisible, true));

        formViewTa.recycle();

        // In the layout editor no listener is attached, so dragging there never changes the value.
        if (!isInEditMode()) {
            getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (notify) {
                        // Example: min 10 and progress 5 give 15; setValue runs only when that
                        // differs from the stored value, and with updateView false so the bar is
                        // not moved again.
                        if (mValue == null || !valueEquals(getMinValue() + progress, mValue)) {
                            setValue(getMinValue() + progress, false);
                        }
                    }
                    // Reset after every callback, skipped or not, so a cleared flag suppresses
                    // exactly one change.
                    notify = true;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
    }

    @Override
    public Integer getValue() {
        return mValue;
    }

    @Override
    public void setValue(Integer value) {
        setValue(value, true);
    }

    /**
     * Stores the value, optionally moves the bar to match, then notifies callbacks with the
     * previous and new value.
     */
    public void setValue(final Integer value, Boolean updateView) {
        Integer oldValue = mValue;
        mValue = value;

        if (updateView) {
            final Integer finalValue = value;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    setProgress(finalValue);
                }
            };
            // Outside edit mode the bar is moved through ThreadUtils.uiThread; in the layout
            // editor the runnable runs at once.
            if (!isInEditMode()) {
                ThreadUtils.uiThread(runnable);
            } else {
                runnable.run();
            }
        }
        // Every registered callback is told, in registration order, even when the old and new
        // values are equal.
        for (OnValueChangedCallback callback : mOnValueChangedCallbacks) {
            callback.onValueChanged(this, oldValue, value);
        }
    }

    public Integer getProgress() {
        return getValue();
    }

    /**
     * Converts a value to bar progress by subtracting the minimum, e.g. value 15 with min 10 puts
     * the bar at 5; null leaves the bar where it is.
     */
    public void setProgress(Integer progress) {
        if (progress != null)
            getSeekBar().setProgress(progress - getMinValue());
    }

    public int getMinValue() {
        return mMinValue;
    }

    /**
     * Only repositions the bar for the current value; the bar's maximum is not recomputed, so set
     * the minimum before calling setMaxValue.
     */
    public void setMinValue(int minValue) {
        mMinValue = minValue;

        setProgress(getValue());
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    /**
     * The bar's range is max minus the current min, e.g. min 10 and max 50 give a bar max of 40.
     */
    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;

        notify = false;
        getSeekBar().setMax(maxValue - getMinValue());
    }

    protected boolean valueEquals(Integer value1, Integer value2) {
        return NumberUtils.equals(value1, value2);
    }

    /**
     * Insertion-ordered set, so callbacks run in the order they were added and adding the same
     * callback twice has no effect.
     */
    LinkedHashSet<OnValueChangedCallback> mOnValueChangedCallbacks = new LinkedHashSet<>();

    /**
     * Replaces every previously registered callback with this one.
     */
    public void setOnValueChanged(OnValueChangedCallback onValueChangedCallback) {
        mOnValueChangedCallbacks.clear();
        mOnValueChangedCallbacks.add(onValueChangedCallback);
    }

    public void addOnValueChangedCallback(OnValueChangedCallback onValueChangedCallback) {
        addOnValueChangedCallback(onValueChangedCallback, false);
    }

    public void addOnValueChangedCallback(OnValueChangedCallback onValueChangedCallback, boolean forceUpdate) {
        mOnValueChangedCallbacks.add(onValueChangedCallback);

        // With forceUpdate the new callback is called right away with the current value as both
        // the old and the new value.
        if (forceUpdate)
            onValueChangedCallback.onValueChanged(this, getValue(), getValue());
    }

    public void removeOnValueChangedCallback(OnValueChangedCallback onValueChangedCallback) {
        mOnValueChangedCallbacks.remove(onValueChangedCallback);
    }

    public void setTextAppearance(int resId) {
        getTextView().setTextAppearance(getContext(), resId);
    }

    public void setTextSize(float size) {
        getTextView().setTextSize(size);
    }

    public void setTextSize(int unit, float size) {
        getTextView().setTextSize(unit, size);
    }

    public void setTextColor(int color) {
        getTextView().setTextColor(color);
    }

    public void setDrawableLeft(Drawable drawable) {
        // Tints the drawable with the label's colours as they are now; later colour changes, such
        // as setValid turning the label red, do not retint it.
        DrawableCompat.setTintList(drawable, getTextView().getTextColors());
        getTextView().setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setFont(Typeface font) {
        getTextView().setTypeface(font);
    }

    /**
     * Only swaps the reference; the given view is not added to this layout.
     */
    public void setTextView(TextView textView) {
        mTextView = textView;
    }

    public TextView getTextView() {
        return mTextView;
    }

    public SeekBar getSeekBar() {
        return mSeekBar;
    }

    /**
     * Only swaps the reference; the new bar is neither added to this layout nor given the progress
     * listener.
     */
    public void setSeekBar(SeekBar seekBar) {
        this.mSeekBar = seekBar;
    }

    public CharSequence getText() {
        return getTextView().getText();
    }

    public void setText(CharSequence text) {
        getTextView().setText(text);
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
        mMandatorySuffix = mandatorySuffix != null ? mandatorySuffix : "";

        updateMandatoryLabel();
    }

    public boolean isValidateIfVisible() {
        return mValidateIfVisible;
    }

    public void setValidateIfVisible(boolean validateIfVisible) {
        mValidateIfVisible = validateIfVisible;
    }

    /**
     * Adds or removes " " + suffix so the label matches the mandatory flag: with suffix "*", "Age"
     * becomes "Age *" when mandatory and "Age" again when not. An empty suffix turns this off, and
     * removal deletes every occurrence of " *" in the label.
     */
    public void updateMandatoryLabel() {
        if (!TextUtils.isEmpty(getMandatorySuffix())) {
            String label = getText() != null ? getText().toString() : "";
            // A label that already ends with the suffix is left alone when mandatory, so repeated
            // calls never add it twice.
            boolean freeze = label.endsWith(getMandatorySuffix());
            if (isMandatory() && !freeze) {
                setText(label + " " + getMandatorySuffix());
            } else if (!isMandatory() && freeze) {
                setText(label.replace(" " + getMandatorySuffix(), ""));
            }
        }
    }

    @Override
    public boolean validate() {
        boolean valid = isValid();
        setValid(valid);
        return valid;
    }

    @Override
    public boolean isValid() {
        boolean valid = true;
        // When validateIfVisible is on and FormUtils.isVisible reports the view as hidden, every
        // check is skipped and the field counts as valid.
        if (!isValidateIfVisible() || FormUtils.isVisible(this)) {
            if (isMandatory() && getValue() == null) {
                valid = false;
            }
            // The validator runs only once the mandatory check has passed.
            if (valid && getValidator() != null) {
                valid = getValidator().isValid(this);
            }
        }
        return valid;
    }

    @Override
    public void setValid(boolean valid) {
        // Invalid fields get a red label and a shake; valid ones get back the colour captured at
        // construction.
        setTextColor(valid ? mNormalTextColor : Color.RED);
        if (!valid) {
            FormUtils.shakeView(getContext(), this);
        }
    }
}
