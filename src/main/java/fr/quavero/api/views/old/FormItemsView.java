/*
 * A selectable form field whose value is one Option from a list. Selecting opens a dialog with
 * each option's toString, and the tapped option becomes the value. Equality is by identity, so
 * only the same instance counts as unchanged. SimpleOption pairs any value with its display text.
 */
package fr.quavero.api.views.old;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import androidx.appcompat.app.AlertDialog;

import fr.quavero.api.R;
import fr.quavero.api.app.QuaveroApplication_;

import java.util.ArrayList;
import java.util.List;

public class FormItemsView extends FormSelectableInputView<FormItemsView.Option> {

    /**
     * setItems stores the given list itself; the dialog resolves a tapped index against this field
     * when clicked.
     */
    private List<Option> mItems = new ArrayList<>();

    public FormItemsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FormItemsView(Context context) {
        this(context, null);
    }

    public FormItemsView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.formTextInputViewStyle);
    }

    @Override
    public void onSelectValue() {
        showChoices();
    }

    public void showChoices() {
        // Labels are built in list order so the dialog's index maps directly to mItems.get(which).
        CharSequence[] items = new CharSequence[mItems.size()];
        for (int i=0; i<mItems.size(); i++) {
            items[i] = mItems.get(i).toString();
        }

        // Uses the field hint as title and the application's current activity as the dialog's
        // context.
        new AlertDialog.Builder(QuaveroApplication_.getInstance().getCurrentActivity())
                .setTitle(getHint())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setValue(mItems.get(which));
                    }
                }).show();
    }

    @Override
    public void setValue(Option value) {
        super.setValue(value);
    }

    @Override
    protected String getTextValue(Option value) {
        // A null option shows as empty text.
        return value != null ? value.toString() : "";
    }

    public List<Option> getItems() {
        return mItems;
    }

    public void setItems(List<Option> items) {
        mItems = items;
    }

    public Option getDefaultValue() {
        return null;
    }

    @Override
    protected boolean valueEquals(Option value1, Option value2) {
        // Two SimpleOptions with the same value and text are still different values here.
        return value1 == value2;
    }

    public interface Option {
        @Override
        String toString();
    }

    /**
     * displayText is what the dialog and the field show; value is not read by this view.
     */
    public static class SimpleOption<T> implements Option {

        public String displayText;
        public T value;

        public SimpleOption(T value, String displayText) {
            this.value = value;
            this.displayText = displayText;
        }

        @Override
        public String toString() {
            return displayText;
        }

    }
}
