/*
 * A base for form fields that look like text inputs but open a picker instead of accepting typing.
 * The constructor turns off keyboard input and sends both a click and gaining focus to
 * selectValue. A focus listener already set on the EditText is kept and called after this one.
 * selectValue asks the optional OnSelectValueListener first: true runs the subclass's
 * onSelectValue, and false clears focus.
 */
package fr.quavero.api.views.form;

import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;

import fr.quavero.api.R;

public abstract class FormClickableView<T> extends FormTextInputLayout<T> {


    // Fields
    ///////////////////////////////////////////////////////////////////////////

    protected OnSelectValueListener mOnSelectValueListener;


    // Constructeurs
    ///////////////////////////////////////////////////////////////////////////

    public FormClickableView(Context context) {
        this(context, null);
    }

    public FormClickableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormClickableView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.Widget_Design_TextInputLayout);
    }

    public FormClickableView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // In the layout editor preview, input stays as configured and no click or focus handling
        // is installed.
        if (!isInEditMode()) {
            getEditText().setRawInputType(InputType.TYPE_NULL);
            getEditText().setCursorVisible(false);
            getEditText().setKeyListener(null);

            // setShowSoftInputOnFocus only exists from Lollipop on; older versions use a
            // selectable text fallback instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getEditText().setShowSoftInputOnFocus(false);
            } else {
                getEditText().setTextIsSelectable(true);
            }

            getEditText().setOnClickListener(view -> selectValue());
            // The current focus listener is captured before it is replaced, so the new one can
            // call it too.
            View.OnFocusChangeListener onFocusChangeListener = getEditText().getOnFocusChangeListener();
            getEditText().setOnFocusChangeListener((v, hasFocus) -> {
                // Opening on focus as well as on click lets keyboard or IME navigation into the
                // field show the picker.
                if (hasFocus) selectValue();
                if (onFocusChangeListener != null) {
                    onFocusChangeListener.onFocusChange(v, hasFocus);
                }
            });
        }
    }


    // Listeners
    ///////////////////////////////////////////////////////////////////////////

    public void setOnSelectValueListener(OnSelectValueListener listener) {
        mOnSelectValueListener = listener;
    }

    public void selectValue() {
        if (mOnSelectValueListener != null) {
            if (mOnSelectValueListener.onSelectValue()) {
                onSelectValue();
            } else {
                // When the listener refuses, focus is cleared so the field does not stay focused
                // with no picker open.
                FormUtils.clearFocus(this);
            }
        } else {
            onSelectValue();
        }
    }

    public abstract void onSelectValue();

    public interface OnSelectValueListener {
        public boolean onSelectValue();
    }
}
