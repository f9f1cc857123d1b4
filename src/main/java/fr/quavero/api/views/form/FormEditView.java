/*
 * A plain string text field built on FormTextInputLayout. A text watcher passes each edit to
 * setValue(text, false), so the value follows typing without the EditText being written again.
 * getValue turns null into "", and the displayed text is the value itself.
 */
package fr.quavero.api.views.form;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import fr.quavero.api.R;

public class FormEditView extends FormTextInputLayout<String> {


    // Constructeurs
    ///////////////////////////////////////////////////////////////////////////

    public FormEditView(Context context) {
        this(context, null);
    }

    public FormEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.Widget_Design_TextInputLayout);
    }

    public FormEditView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // In the layout editor preview no watcher is attached, so typing does not update the
        // value.
        if (!isInEditMode()) {
            getEditText().addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence cs, int start, int before, int count) {
                    // setValue is skipped when the text already equals mValue, for example when
                    // the text was just written from that value.
                    if (!TextUtils.equals(mValue, cs)) {
                        setValue(cs.toString(), false);
                    }
                }
            });
        }
    }


    // Edition
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public boolean valueEquals(String oldValue, String value) {
        return TextUtils.equals(oldValue, value);
    }


    // Données
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public String getValue() {
        // null becomes "", so callers never get null; for example, a value that was never set
        // reads as "".
        return super.getValue() != null ? super.getValue() : "";
    }

    @Override
    public String getDefaultValue() {
        return "";
    }

    @Override
    protected String getTextValue(String value) {
        return value;
    }
}
