/*
 * Selectable form field whose value is one SingleChoice picked in a separate dialog activity.
 * Tapping or focusing the field opens QuaveroSingleChoiceDialogActivity_ for a result, titled with
 * the field's hint and filled with the stored choices. A one-shot result listener on the current
 * QuaveroActivity writes the returned choice back into the field. Values are compared and
 * displayed by their toString text.
 */
package fr.quavero.api.views.old;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;

import fr.quavero.api.R;
import fr.quavero.api.activities.QuaveroActivity;
import fr.quavero.api.activities.QuaveroSingleChoiceDialogActivity_;
import fr.quavero.api.app.QuaveroApplication_;
import fr.quavero.api.fragments.QuaveroSingleChoiceDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.builder.FragmentBuilder;

public class FormSingleChoiceView extends FormSelectableInputView<QuaveroSingleChoiceDialogFragment.SingleChoice> {
    /**
     * Request code that ties the dialog's result to the listener registered in
     * showSingleChoiceDialog.
     */
    private static final int SINGLE_CHOICE_REQUEST_CODE = 1981;

    /**
     * Null until setChoices is called; it is passed as-is to the dialog builder.
     */
    private ArrayList<QuaveroSingleChoiceDialogFragment.SingleChoice> mChoices;

    protected Class<? extends FragmentBuilder<?, ?>> fragmentBuilderClass;
    protected Bundle fragmentArgs;

    public FormSingleChoiceView(Context context) {
        this(context, null);
    }

    public FormSingleChoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.formTextInputViewStyle);
    }

    public FormSingleChoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onSelectValue() {
        showSingleChoiceDialog();
    }

    @Override
    public QuaveroSingleChoiceDialogFragment.SingleChoice getDefaultValue() {
        return null;
    }

    @Override
    public void setValue(QuaveroSingleChoiceDialogFragment.SingleChoice value) {
        super.setValue(value);
    }

    @Override
    protected boolean valueEquals(QuaveroSingleChoiceDialogFragment.SingleChoice value1, QuaveroSingleChoiceDialogFragment.SingleChoice value2) {
        // Two choices are equal when their text matches, and null counts as the empty string, so
        // null equals a choice whose text is empty.
        return TextUtils.equals(getTextValue(value1), getTextValue(value2));
    }

    @Override
    protected String getTextValue(QuaveroSingleChoiceDialogFragment.SingleChoice value) {
        return value != null ? value.toString() : "";
    }

    public ArrayList<QuaveroSingleChoiceDialogFragment.SingleChoice> getChoices() {
        return mChoices;
    }

    public void setChoices(List<? extends QuaveroSingleChoiceDialogFragment.SingleChoice> choices) {
        // Copies the given list so later changes to it do not affect this field; null becomes an
        // empty list.
        mChoices = choices != null ? new ArrayList<QuaveroSingleChoiceDialogFragment.SingleChoice>(choices) : new ArrayList<QuaveroSingleChoiceDialogFragment.SingleChoice>();
    }

    public void setFragmentBuilderClass(Class<? extends FragmentBuilder<?, ?>> fragmentBuilderClass) {
        this.fragmentBuilderClass = fragmentBuilderClass;
    }

    public void setFragmentArgs(Bundle fragmentArgs) {
        this.fragmentArgs = fragmentArgs;
    }

    public void showSingleChoiceDialog() {
        // The current activity must be a QuaveroActivity for the cast to succeed.
        showSingleChoiceDialog((QuaveroActivity) QuaveroApplication_.getInstance().getCurrentActivity());
    }

    protected void showSingleChoiceDialog(final QuaveroActivity activity) {
        // The listener is registered before the dialog is started and ignores results carrying any
        // other request code.
        activity.addOnActivityResultListener(new QuaveroActivity.OnActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == SINGLE_CHOICE_REQUEST_CODE) {
                    if (resultCode == Activity.RESULT_OK) {
                        // Without a "choice" extra the current value is kept and set again; a
                        // cancelled result leaves the value untouched but still removes the
                        // listener.
                        QuaveroSingleChoiceDialogFragment.SingleChoice choice = data.hasExtra("choice") ? (QuaveroSingleChoiceDialogFragment.SingleChoice) data.getSerializableExtra("choice") : FormSingleChoiceView.this.getValue();
                        FormSingleChoiceView.this.setValue(choice, true);
                    }
                    // This listener should be called once -> remove it
                    activity.removeOnActivityResultListener(this);
                }
            }
        });
        // The dialog title comes from the field's hint; the fragment builder class and arguments
        // are passed only when they have been set.
        QuaveroSingleChoiceDialogActivity_.IntentBuilder_ builder = QuaveroSingleChoiceDialogActivity_.intent(activity).title(getHint()).choices(mChoices);
        if (fragmentBuilderClass != null) builder.fragmentBuilderClass(fragmentBuilderClass);
        if (fragmentArgs != null) builder.fragmentArgs(fragmentArgs);
        builder.startForResult(SINGLE_CHOICE_REQUEST_CODE);
    }
}
