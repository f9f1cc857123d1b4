/*
 * The string version of the multi-entry input layout. Each entry it creates is a FormEditView, and
 * an empty string is the default value for a new entry.
 */
package fr.quavero.api.views.form;

import android.content.Context;
import android.util.AttributeSet;

import fr.quavero.api.R;

public class FormMultipleEditView extends FormMultipleTextInputLayout<String> {


    // Constructeurs
    ///////////////////////////////////////////////////////////////////////////

    public FormMultipleEditView(Context context) {
        this(context, null);
    }

    public FormMultipleEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormMultipleEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.Widget_Design_TextInputLayout);
    }

    public FormMultipleEditView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
    }


    // Edition
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected FormTextInputLayout onCreateTextInputLayout() {
        // Each new entry is a FormEditView with the design TextInputLayout style.
        return new FormEditView(getContext(), null, -1, R.style.Widget_Design_TextInputLayout);
    }


    // Données
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public String getDefaultValue() {
        // Matches FormEditView's own default, so new entries start empty rather than null.
        return "";
    }
}
