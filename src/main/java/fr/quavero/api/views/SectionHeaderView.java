/*
 * Recycler item view that shows a section title string and reports itself as never clickable. The
 * textView field starts null and must be assigned by a subclass after it inflates its layout.
 */
package fr.quavero.api.views;

import android.content.Context;
import android.widget.TextView;

import fr.quavero.api.recycler.QuaveroRecyclerAdapter;
import fr.quavero.api.utils.ViewUtils;

public class SectionHeaderView extends QuaveroRecyclerAdapter.ItemView<String> {


    public TextView textView;


    public SectionHeaderView(Context context) {
        super(context);
    }


    @Override
    public boolean isClickable() {
        // Always false, whatever setClickable was given.
        return false;
    }


    @Override
    public void onBind(String item) {
        // The base class bind runs first, then the title is applied to the text view.
        super.onBind(item);
        ViewUtils.setTextOrGone(textView, item);
    }
}
