/*
 * Edits a variable-length list of values as a vertical stack of rows, each row holding one
 * FormTextInputLayout field and a remove button, with an add button kept as the last child.
 * mValues, mTextInputLayouts and mRemoveButtons are parallel lists whose index i matches row child
 * i, so every add and remove updates all three and the views together. Look-and-feel settings are
 * stored in fields and pushed to every row by applyStyle, while applyMinMax works out which rows
 * are mandatory or removable and whether the add button shows. Each add, remove or field edit
 * snapshots the old list and reports both lists to the registered listeners. Subclasses supply the
 * per-row field and the value a new row starts with.
 */
package fr.quavero.api.views.form;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.StyleRes;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.widget.ImageViewCompat;

import fr.quavero.api.R;
import fr.quavero.api.utils.DimensionUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public abstract class FormMultipleTextInputLayout<T> extends LinearLayout implements FormView<List<T>> {
    private AppCompatButton mAddButton;
    private CharSequence mHint = "";
    /**
     * A value of -1 in these style fields, or null for the two colors, means unset, and applyStyle
     * then leaves that property of each field untouched.
     */
    private int mErrorTextAppearance = -1;
    private int mInputType = -1;
    private int mImeOptions = -1;
    private String mImeActionLabel = null;
    private boolean mSelectAllOnFocus = false;
    private int mTextAppearance = -1;
    private float mTextSize = -1;
    private float mTextSizePx = -1;
    private Integer mTextColor = null;
    private Integer mHintTextColor = null;
    private int mLines = -1;
    private int mMaxLength = -1;
    private OnFocusChangeListener mOnFocusChangeListener;
    private TextView.OnEditorActionListener mOnEditorActionListener;
    private OnClickListener mOnEditorActionClickListener;
    private FormTextInputLayout.Validator mValidator;

    /**
     * Passed with setCanBeEmpty(false, ...) to each field whose index is below mMinValues.
     */
    private String mMandatorySuffix = "";

    /**
     * Parallel to mTextInputLayouts and mRemoveButtons; entry i belongs to child view i, because
     * rows are always inserted before the add button.
     */
    private List<T> mValues = new ArrayList<>();
    private int mMinValues = 0;
    private int mMaxValues = Integer.MAX_VALUE;
    private List<FormTextInputLayout> mTextInputLayouts = new ArrayList<>();
    private List<ImageButton> mRemoveButtons = new ArrayList<>();

    /**
     * Set by every notification in onValueChanged and cleared only through setChanged.
     */
    protected boolean mIsChanged = false;
    /**
     * Insertion-ordered set: listeners run in the order they were added, and adding one twice has
     * no effect.
     */
    private LinkedHashSet<FormTextInputLayout.OnValueChangedListener> mOnValueChangedListeners = new LinkedHashSet<>();

    public FormMultipleTextInputLayout(Context context) {
        this(context, null);
    }

    public FormMultipleTextInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormMultipleTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.Widget_Design_TextInputLayout);
    }

    public FormMultipleTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr,
                           int defStyleRes) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Created before any row, so it is child 0 at first; rows are later inserted at
        // getChildCount()-1, which keeps it last.
        mAddButton = new AppCompatButton(new ContextThemeWrapper(getContext(), R.style.Widget_AppCompat_Button_Borderless), null, -1);
        mAddButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        int padding = DimensionUtils.getPixelsFromDps(context, 8);
        mAddButton.setPadding(padding, padding, padding, padding);
        mAddButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new row starts at the subclass default and takes focus.
                addValue(getDefaultValue(), true);
            }
        });
        addView(mAddButton, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TypedArray a;
        // Each attribute group is read from its own TypedArray and recycled. The setters called
        // here only store values, since no rows exist yet, and applyStyle reapplies them to each
        // row created later.
        a = context.obtainStyledAttributes(attrs, new int[] {
                android.R.attr.text
        }, defStyleAttr, defStyleRes);

        setText(a.getText(0));

        a.recycle();

        a = context.obtainStyledAttributes(attrs, R.styleable.TextInputLayout,
                defStyleAttr, defStyleRes);

        setHint(a.getText(R.styleable.TextInputLayout_android_hint));
        setErrorTextAppearance(a.getResourceId(R.styleable.TextInputLayout_errorTextAppearance, 0));

        a.recycle();

        a = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.inputType,
                android.R.attr.imeOptions,
                android.R.attr.imeActionLabel,
                android.R.attr.selectAllOnFocus
        }, defStyleAttr, defStyleRes);

        int inputType = a.getInt(0, -1);
        if(inputType != -1)
            setInputType(inputType);
        // An IME action label takes precedence: when it is present, imeOptions is not read at all;
        // otherwise imeOptions defaults to IME_ACTION_NEXT unless the layout sets it.
        if (a.hasValue(2))
            setImeActionLabel(a.getString(2));
        else {
            int imeOptions = a.getInt(1, EditorInfo.IME_ACTION_NEXT);
            if(imeOptions != -1)
                setImeOptions(imeOptions);
        }
        boolean selectAllOnFocus = a.getBoolean(3, false);
        if(selectAllOnFocus)
            setSelectAllOnFocus(selectAllOnFocus);

        a.recycle();


        a = context.obtainStyledAttributes(attrs, new int[] {
                android.R.attr.textAppearance
        }, defStyleAttr, defStyleRes);

        int textAppearance = a.getResourceId(0, -1);
        if(textAppearance != -1)
            setTextAppearance(textAppearance);

        a.recycle();


        a = context.obtainStyledAttributes(attrs, new int[] {
                android.R.attr.textSize,
                android.R.attr.textColor,
                android.R.attr.textColorHint,
                android.R.attr.lines,
                android.R.attr.maxLength
        }, defStyleAttr, defStyleRes);

        // getDimension already converts to pixels (16sp at a scaled density of 2 gives 32), hence
        // setTextSizePx rather than setTextSize.
        float textSize = a.getDimension(0, -1);
        if(textSize != -1)
            setTextSizePx(textSize);
        int textColor = a.getColor(1, -1);
        // hasValue decides rather than the -1 default, because -1 is also a valid color int
        // (opaque white).
        if(a.hasValue(1))
            setTextColor(textColor);
        int hintTextColor = a.getColor(2, -1);
        if(a.hasValue(2))
            setHintTextColor(hintTextColor);
        int lines = a.getInt(3, -1);
        if(lines != -1)
            setLines(lines);
        int maxLength = a.getInt(4, -1);
        if(maxLength != -1)
            setMaxLength(maxLength);

        a.recycle();
    }

    /**
     * Returns the live list that the rows edit, not a copy.
     */
    public List<T> getValues() {
        return mValues;
    }

    /**
     * Replaces all values, keeping at least max(minValues, 1) fields.
     * @param values values to set
     */
    public void setValues(List<T> values) {
        // The lists and the row views are emptied without notifying listeners. Only the addValue
        // calls below notify, once per added value. Rows are children 0 to n-2, so removing
        // getChildCount()-1 views from index 0 drops every row and keeps the add button.
        mTextInputLayouts.clear();
        mRemoveButtons.clear();
        removeViews(0, getChildCount()-1);

        mValues.clear();
        for(int i = 0; i < values.size(); i++) {
            addValue(values.get(i));
        }
        // Pads with defaults so at least one row exists: an empty list with mMinValues 0 still
        // yields one row, and with mMinValues 3 it yields three.
        for(int i = values.size(); i < Math.max(mMinValues, 1); i++) {
            addValue(getDefaultValue());
        }
    }

    /**
     * @param position position to set value
     * @param value value to set
     */
    public void setValue(int position, T value) {
        setValue(position, mValues.get(position), value);
    }

    /**
     * oldValue is passed in because a row's own listener supplies the value the field held before
     * the edit. mValues is updated in every case, but the field is rewritten and listeners are
     * notified only when the field's valueEquals reports a difference.
     */
    public void setValue(int position, T oldValue, T value) {
        List<T> oldValues = new ArrayList<>(mValues);

        mValues.set(position, value);
        if(!mTextInputLayouts.get(position).valueEquals(oldValue, value)) {
            mTextInputLayouts.get(position).setValue(value);
            onValueChanged(oldValues, mValues);
        }
    }

    /**
     * triggers onValueChanged
     * @param value value to add
     */
    public void addValue(T value) {
        addValue(value, false);
    }

    /**
     * triggers onValueChanged
     * @param value value to add
     * @param focus should focus new element
     */
    public void addValue(T value, boolean focus) {
        // The snapshot is taken before the change, so listeners receive the prior contents
        // alongside the live mValues.
        List<T> oldValues = new ArrayList<>(mValues);

        // The value goes into mValues before the row is built, so a callback from the new field
        // during addTextInputLayout finds a matching index.
        mValues.add(value);
        addTextInputLayout(value);
        if(focus) {
            // focus() targets the last field, which is the row just appended.
            focus();
        }

        // Recomputed after every add, because the new index may fall below mMinValues and the
        // count may reach mMaxValues.
        applyMinMax();

        onValueChanged(oldValues, mValues);
    }

    /**
     * triggers onValueChanged
     * @param position position of element to remove
     */
    public void removeValue(int position) {
        List<T> oldValues = new ArrayList<>(mValues);

        // Positions at or past the end leave the lists and views unchanged; a negative one makes
        // mValues.remove throw IndexOutOfBoundsException.
        if(position < mValues.size()) {
            mValues.remove(position);
            mTextInputLayouts.remove(position);
            mRemoveButtons.remove(position);
            // Row i is child i because the add button stays last, so the same position removes the
            // matching view.
            removeViewAt(position);
            // Renumbers the remaining hints: after row 0 of three is removed, the rows labelled 2
            // and 3 become 1 and 2.
            applyStyle();
        }

        applyMinMax();


        onValueChanged(oldValues, mValues);
    }

    public void setText(CharSequence text) {
        mAddButton.setText(text);
    }

    /**
     * Each setter stores its value and re-applies the settings to every existing row; rows added
     * later receive them in addTextInputLayout.
     */
    public void setHint(CharSequence hint) {
        this.mHint = hint;
        applyStyle();
    }

    public void setErrorTextAppearance(@StyleRes int resId) {
        mErrorTextAppearance = resId;
        applyStyle();
    }

    public void setInputType(int inputType) {
        mInputType = inputType;
        applyStyle();
    }

    public void setImeOptions(int imeOptions) {
        mImeOptions = imeOptions;
        applyStyle();
    }

    public void setImeActionLabel(String actionLabel) {
        mImeActionLabel = actionLabel;
        applyStyle();
    }

    public void setSelectAllOnFocus(boolean selectAllOnFocus) {
        this.mSelectAllOnFocus = selectAllOnFocus;
        applyStyle();
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        // Stored and forwarded to each row's field; super.setOnFocusChangeListener is not called,
        // so this container's own listener is not set.
        this.mOnFocusChangeListener = listener;
        applyStyle();
    }

    public void setOnEditorAction(TextView.OnEditorActionListener listener) {
        this.mOnEditorActionListener = listener;
        applyStyle();
    }

    /**
     * Alternative to the OnEditorActionListener overload; when both are set, applyStyle passes
     * both to each field, the click listener second.
     */
    public void setOnEditorAction(OnClickListener listener) {
        this.mOnEditorActionClickListener = listener;
        applyStyle();
    }

    public void setTextAppearance(@StyleRes int resId) {
        mTextAppearance = resId;
        applyStyle();
    }

    public void setTextSize(float textSize) {
        mTextSize = textSize;
        applyStyle();
    }

    public void setTextSizePx(float textSize) {
        mTextSizePx = textSize;
        applyStyle();
    }

    public void setTextColor(@ColorInt int color) {
        mTextColor = color;
        applyStyle();
    }

    public void setHintTextColor(@ColorInt int color){
        mHintTextColor = color;
        applyStyle();
    }

    public void setLines(int lines) {
        mLines = lines;
        applyStyle();
    }

    public void setMaxLength(int maxLength) {
        mMaxLength = maxLength;
        applyStyle();
    }

    /**
     * Marks the view as changed and notifies the listeners.
     * @param oldList old value list
     * @param newList new value list
     */
    protected void onValueChanged(List<T> oldList, List<T> newList) {
        // newList is the live mValues, not a copy, so it reflects later edits; oldList is the
        // caller's snapshot.
        mIsChanged = true;
        for(FormTextInputLayout.OnValueChangedListener listener : mOnValueChangedListeners) {
            listener.onValueChanged(this, oldList, newList);
        }
    }
    /**
     * Adds rather than replaces, so earlier listeners stay registered.
     */
    public void setOnValueChanged(FormTextInputLayout.OnValueChangedListener listener) {
        addOnValueChangedListener(listener);
    }
    public void addOnValueChangedListener(FormTextInputLayout.OnValueChangedListener listener) {
        mOnValueChangedListeners.add(listener);
    }
    public void removeOnValueChangedListener(FormTextInputLayout.OnValueChangedListener listener) {
        mOnValueChangedListeners.remove(listener);
    }

    public void setMinValues(int minValues) {
        setMinValues(minValues, mMandatorySuffix);
    }
    /**
     * Only grows the list: missing rows up to minValues are filled with defaults, each addValue
     * notifying listeners, and rows beyond minValues are kept.
     */
    public void setMinValues(int minValues, String mandatorySuffix) {
        mMinValues = minValues;
        mMandatorySuffix = mandatorySuffix;

        for(int i = getValues().size(); i < minValues; i++) {
            addValue(getDefaultValue());
        }

        applyMinMax();
    }

    /**
     * Does not trim existing rows; it only hides the add button once the count reaches maxValues.
     */
    public void setMaxValues(int maxValues) {
        mMaxValues = maxValues;
        applyMinMax();
    }

    public void setValidator(FormTextInputLayout.Validator validator) {
        this.mValidator = validator;
        applyStyle();
    }

    /**
     * Builds one row as a horizontal LinearLayout: the field takes all leftover width (weight 1)
     * and the remove button gets a width computed from 36 dp.
     */
    private void addTextInputLayout(T defaultValue) {
        final LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        final FormTextInputLayout<T> textInputLayout = onCreateTextInputLayout();
        // The row's index is looked up with indexOf at each callback, so it stays correct after
        // earlier rows are removed.
        textInputLayout.addOnValueChangedListener(new FormTextInputLayout.OnValueChangedListener<T>() {
            @Override
            public void onValueChanged(FormView fv, T oldValue, T newValue) {
                setValue(mTextInputLayouts.indexOf(textInputLayout), oldValue, newValue);
            }
        });
        linearLayout.addView(textInputLayout, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // Registered before setValue so that, if the field reports its initial value through its
        // listener, indexOf already finds it.
        mTextInputLayouts.add(textInputLayout);
        textInputLayout.setValue(defaultValue);

        AppCompatImageButton removeButton = new AppCompatImageButton(getContext(), null, R.style.Widget_AppCompat_ImageButton);
        removeButton.setAdjustViewBounds(true);
        removeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int padding = Utils.dpToPx(getContext(), 4);
        removeButton.setPadding(padding, padding, padding, padding);
        removeButton.setImageResource(R.drawable.ic_highlight_off);
        ImageViewCompat.setImageTintList(removeButton,
                ColorStateList.valueOf(getResources().getColor(R.color.appErrorColor)));
        removeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's current child index equals its value index, so this stays correct
                // after other rows are removed.
                removeValue(indexOfChild(linearLayout));
            }
        });
        linearLayout.addView(removeButton, new LayoutParams(Utils.dpToPx(getContext(), 36), ViewGroup.LayoutParams.WRAP_CONTENT));
        mRemoveButtons.add(removeButton);

        // inserted before the add button, which always stays last
        addView(linearLayout, getChildCount()-1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Styles only the new row; its child index equals its list index because it was inserted
        // just before the add button.
        applyStyle(indexOfChild(linearLayout));
    }

    private void applyStyle() {
        for(int i = 0; i < mTextInputLayouts.size(); i++) {
            applyStyle(i);
        }
    }

    /**
     * Copies every stored setting onto field i. The hint is numbered from one, so hint "Phone"
     * gives "Phone 1" for index 0. Settings still at their unset markers are skipped, while the
     * focus listener and validator are always assigned, even when null.
     */
    private void applyStyle(int i) {
        FormTextInputLayout textInputLayout = mTextInputLayouts.get(i);

        textInputLayout.setHint(mHint + " " + (i+1));

        if(mErrorTextAppearance != -1)
            textInputLayout.setErrorTextAppearance(mErrorTextAppearance);

        if(mInputType != -1)
            textInputLayout.setInputType(mInputType);

        if(mImeOptions != -1)
            textInputLayout.setImeOptions(mImeOptions);

        if(!TextUtils.isEmpty(mImeActionLabel))
            textInputLayout.setImeActionLabel(mImeActionLabel);

        if(mSelectAllOnFocus)
            textInputLayout.setSelectAllOnFocus(mSelectAllOnFocus);

        textInputLayout.setOnFocusChangeListener(mOnFocusChangeListener);

        if(mTextAppearance != -1)
            textInputLayout.setTextAppearance(mTextAppearance);

        if(mTextSize != -1)
            textInputLayout.setTextSize(mTextSize);

        // When both sizes are set, this pixel size is applied last and wins.
        if(mTextSizePx != -1)
            textInputLayout.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizePx);

        if(mTextColor != null)
            textInputLayout.setTextColor(mTextColor);

        if(mHintTextColor != null)
            textInputLayout.setHintTextColor(mHintTextColor);

        if(mLines != -1)
            textInputLayout.setLines(mLines);

        if(mMaxLength != -1)
            textInputLayout.setMaxLength(mMaxLength);

        if(mOnEditorActionListener != null)
            textInputLayout.setOnEditorAction(mOnEditorActionListener);

        if(mOnEditorActionClickListener != null)
            textInputLayout.setOnEditorAction(mOnEditorActionClickListener);

        textInputLayout.setValidator(mValidator);
    }

    /**
     * For example, with mMinValues 2, mMaxValues 3 and three values, fields 0 and 1 cannot be
     * empty and lose their remove buttons, field 2 may be empty and can be removed, and the add
     * button is hidden because 3 >= 3.
     */
    private void applyMinMax() {
        for(int i = 0; i < mValues.size(); i++) {
            if(i < mMinValues)
                mTextInputLayouts.get(i).setCanBeEmpty(false, mMandatorySuffix);
            else
                mTextInputLayouts.get(i).setCanBeEmpty(true);
            mRemoveButtons.get(i).setVisibility(i >= mMinValues ? VISIBLE : GONE);
        }
        mAddButton.setVisibility(mValues.size() >= mMaxValues ? GONE : VISIBLE);
    }

    @Override
    public boolean validate() {
        List<String> errorList = getErrorMessages();
        setErrorMessages(errorList);

        for(String error : errorList) {
            if(!TextUtils.isEmpty(error)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void cleanError() {
        for(FormTextInputLayout formTextInputLayout : mTextInputLayouts) {
            formTextInputLayout.cleanError();
        }
    }

    @Override
    public boolean isChanged() {
        return mIsChanged;
    }

    @Override
    public void setChanged(boolean isChanged) {
        this.mIsChanged = isChanged;
    }

    public abstract T getDefaultValue();
    protected abstract FormTextInputLayout<T> onCreateTextInputLayout();

    /**
     * One entry per row, in row order, possibly empty or null; validate treats both as no error.
     */
    public List<String> getErrorMessages() {
        List<String> errorList = new ArrayList<>();
        for(FormTextInputLayout textInputLayout : mTextInputLayouts) {
            errorList.add(textInputLayout.getErrorMessage());
        }
        return errorList;
    }

    /**
     * Pairs messages with rows by index; a list longer than the row count throws
     * IndexOutOfBoundsException from mTextInputLayouts.get.
     */
    public void setErrorMessages(List<String> errorMessages) {
        for(int i = 0; i < errorMessages.size(); i++) {
            mTextInputLayouts.get(i).setErrorMessage(errorMessages.get(i));
        }
    }

    @Override
    public void focus() {
        if(getTextInputLayouts().size() > 0) {
            getTextInputLayouts().get(getTextInputLayouts().size()-1).focus();
        }
    }

    /**
     * Live list, kept in step with mValues and the row views.
     */
    public List<FormTextInputLayout> getTextInputLayouts() {
        return mTextInputLayouts;
    }
}
