/*
 * A picker field over a list of any objects. When opened, it builds labels with getTextValue,
 * which uses the StringAdapter or else toString. It shows them in an AlertDialog titled with the
 * hint and stores the item chosen by index. The position helpers convert between list index and
 * current value.
 */
package fr.quavero.api.views.form;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import fr.quavero.api.R;

import java.util.ArrayList;
import java.util.List;

public class FormItemsView extends FormClickableView<Object> {

    // Members
    /////////////////////////////////////////////////////////////////

    private List<Object> mItems = new ArrayList<>();
    /**
     * When set, this is the dialog's context; otherwise the view's own context is used.
     */
    private Activity mActivity;
    private StringAdapter mStringAdapter;


    // Constructeurs
    /////////////////////////////////////////////////////////////////

    public FormItemsView(Context context) {
        this(context, null);
    }

    public FormItemsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormItemsView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.Widget_Design_TextInputLayout);
    }

    public FormItemsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    // Listeners
    /////////////////////////////////////////////////////////////////

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setFragment(Fragment fragment) {
        mActivity = fragment.getActivity();
    }


    // Adapter
    /////////////////////////////////////////////////////////////////

    public void setStringAdapter(StringAdapter stringAdapter) {
        mStringAdapter = stringAdapter;
    }

    @Override
    public void onSelectValue() {
        CharSequence[] items = new CharSequence[mItems.size()];
        // Labels are built each time the dialog opens, so list changes made since the last opening
        // are shown.
        for (int i = 0; i < mItems.size(); i++) items[i] = getTextValue(mItems.get(i));

        new AlertDialog.Builder(mActivity != null ? mActivity : getContext())
                .setTitle(getHint())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setValue(mItems.get(which));
                    }
                }).setNegativeButton(R.string.Cancel, null)
                .show();
    }


    // Données
    /////////////////////////////////////////////////////////////////

    public <T> T getItemValue() { return (T) super.getValue(); }

    public int getValuePosition() {
        // Returns -1 when the current value is not in the list; for example, the null default on a
        // list without null gives -1.
        return getItems().indexOf(getValue());
    }

    public void setValuePosition(int position) {
        // A position outside 0..size-1, including -1, throws IndexOutOfBoundsException from
        // List.get.
        setValue(getItems().get(position));
    }

    @Override
    protected String getTextValue(Object value) {
        if (mStringAdapter != null) {
            return mStringAdapter.toString(value);
        } else {
            // Without an adapter, a null item is shown as an empty label.
            return value != null ? value.toString() : "";
        }
    }

    public <T> List<T> getItems() {
        return (List<T>) mItems;
    }

    public void setItems(List<?> items) {
        // Keeps the caller's list itself, so addItem and the caller's later changes act on the
        // same list.
        mItems = (List<Object>) items;
    }

    public void addItem(Object object) {
        mItems.add(object);
    }

    @Override
    public Object getDefaultValue() {
        return null;
    }

    @Override
    public boolean valueEquals(Object oldValue, Object value) {
        // Compares references, so an equal but separate object counts as a different value.
        return oldValue == value;
    }


    // Interfaces
    /////////////////////////////////////////////////////////////////

    public interface StringAdapter<T> {
        public String toString(T item);
    }
}
