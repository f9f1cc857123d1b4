/*
 * Base for text fields whose value is picked elsewhere instead of typed. Typing is disabled, and a
 * click on the edit text or a focus gain calls selectValue. An optional listener can veto the
 * selection before the subclass's onSelectValue runs.
 */
package fr.quavero.api.views.old;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import fr.quavero.api.R;
import fr.quavero.api.utils.FormUtils;

public abstract class FormSelectableInputView<T> extends FormTextInputView<T> {
    protected OnSelectValueListener mOnSelectValueListener;

    public FormSelectableInputView(Context context) {
        this(context, null);
    }

    public FormSelectableInputView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.formTextInputViewStyle);
    }

    public FormSelectableInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            // A null key listener stops keyboard input into the edit text.
            getEditText().setKeyListener(null);
            getEditText().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectValue();
                }
            });
            // An existing focus listener is wrapped rather than replaced, and it is still called
            // after selectValue.
            final View.OnFocusChangeListener otherOnFocusChange = getEditText().getOnFocusChangeListener();
            getEditText().setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus)
                        selectValue();
                    if (otherOnFocusChange != null)
                        otherOnFocusChange.onFocusChange(v, hasFocus);
                }
            });
        }
    }

    public void setOnSelectValueListener(OnSelectValueListener onSelectValueListener) {
        mOnSelectValueListener = onSelectValueListener;
    }

    public void selectValue() {
        // A listener returning false vetoes the selection and focus is cleared; with no listener,
        // or one returning true, the subclass's onSelectValue runs.
        if (mOnSelectValueListener != null && !mOnSelectValueListener.onSelectValue())
            FormUtils.clearFocus(this);
        else
            onSelectValue();
    }

    public abstract void onSelectValue();

    public interface OnSelectValueListener {
        public boolean onSelectValue();
    }
}
