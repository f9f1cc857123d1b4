/*
 * Turns a text input into a read-only field whose value is picked by an action instead of typing.
 * Clicks on the edit text and gains of focus both call selectValue, which asks an optional
 * listener before running the subclass's onSelectValue.
 */
package fr.quavero.api.views.old;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import fr.quavero.api.R;
import fr.quavero.api.utils.FormUtils;

public abstract class FormClickableLayout<T> extends FormTextInputView<T> {

    /**
     * When set and returning false, selection is vetoed and focus is cleared.
     */
    protected OnSelectValueListener mOnSelectValueListener;

    public interface OnSelectValueListener {
        public boolean onSelectValue();
    }

    public FormClickableLayout(Context context) {
        this(context, null);
    }

    public FormClickableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.formTextInputViewStyle);
    }

    public FormClickableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            // A null key listener blocks keyboard entry while the field stays clickable and
            // focusable.
            getEditText().setKeyListener(null);
            getEditText().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectValue();
                }
            });

            // A focus listener installed earlier is kept and called after selectValue, so its
            // handling still runs.
            final OnFocusChangeListener otherOnFocusChange = getEditText().getOnFocusChangeListener();
            getEditText().setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus)
                        selectValue();

                    if (otherOnFocusChange != null)
                        otherOnFocusChange.onFocusChange(view, hasFocus);
                }
            });
        }
    }

    public void setOnSelectValueListener(FormClickableLayout.OnSelectValueListener onSelectValueListener) {
        mOnSelectValueListener = onSelectValueListener;
    }

    public void selectValue() {
        if (mOnSelectValueListener == null || mOnSelectValueListener.onSelectValue())
            onSelectValue();
        else
            FormUtils.clearFocus(this);
    }

    public abstract void onSelectValue();
}
