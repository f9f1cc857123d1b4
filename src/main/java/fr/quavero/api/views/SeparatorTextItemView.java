/*
 * List-item view that shows a single separator label string. The textView field starts null and
 * must be assigned by a subclass after it inflates its layout, before onBind is called.
 */
package fr.quavero.api.views;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import fr.quavero.api.adapters.QuaveroListItemView;
import fr.quavero.api.utils.ViewUtils;

public class SeparatorTextItemView extends FrameLayout implements QuaveroListItemView<String> {

    public TextView textView;


    public SeparatorTextItemView(Context context) {
        super(context);
    }


    @Override
    public void onBind(String item) {
        // The bound string is the label itself, with no other processing before it reaches the
        // text view.
        ViewUtils.setTextOrGone(textView, item);
    }
}
