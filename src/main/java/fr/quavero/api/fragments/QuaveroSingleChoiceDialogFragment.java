/*
 * Shows a list of SingleChoice entries in a single-choice dialog. afterViews loads the `choices`
 * list into the items, and onCreateItemView builds one row view per entry. That row renders the
 * entry's text as HTML, lets the entry set its image, and shows an arrow when the entry has
 * children. Picking an entry with children opens a new single-choice dialog activity for result,
 * with those children as its choices.
 */
package fr.quavero.api.fragments;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import fr.quavero.api.activities.QuaveroSingleChoiceDialogActivity_;
import fr.quavero.api.recycler.QuaveroRecyclerAdapter;

import java.io.Serializable;
import java.util.ArrayList;

public class QuaveroSingleChoiceDialogFragment extends QuaveroAbstractSingleChoiceDialogFragment<QuaveroSingleChoiceDialogFragment.SingleChoice> {

    /**
     * Filled from the "choices" fragment argument; stays null when that argument is absent, in
     * which case afterViews sets no items.
     */
    protected ArrayList<SingleChoice> choices;

    @Override
    protected void afterViews() {
        super.afterViews();
        // Skipped when no choices were passed, so setItems never receives null from here.
        if (choices != null) {
            setItems(choices);
        }
    }

    @Override
    public QuaveroRecyclerAdapter.ItemView onCreateItemView(ViewGroup parent, int viewType) {
        // Rows come from the inflating subclass's build, which inflates the row layout before the
        // view is returned.
        return QuaveroSingleChoiceDialogFragment_.SingleChoiceItemView_.build(getActivity());
    }


    /**
     * Contract for a list entry: toString gives the row text, which is parsed as HTML; onBind lets
     * the entry adjust the row; getChilds must not return null, because the row view calls size()
     * on it.
     */
    public static interface SingleChoice {

        String toString();

        void onBind(AbstractSingleChoiceItemView itemView);

        ArrayList<SingleChoice> getChilds();
    }

    @Override
    public ArrayList<SingleChoice> getChilds(SingleChoice item) {
        return item.getChilds();
    }

    /**
     * Forwards the current activity's intent extras together with the item's children as the new
     * dialog's choices.
     */
    @Override
    public void onChildsChoiceSelected(SingleChoice item) {
        // The result comes back through onActivityResult with request code 1981
        QuaveroSingleChoiceDialogActivity_.intent(this).extras(getActivity().getIntent()).choices(item.getChilds()).startForResult(1981);
    }

    /**
     * Serializable so that a list of these can travel in the "choices" Bundle argument; T is
     * bounded to Serializable for the same reason.
     */
    public static class SimpleSingleChoice<T extends Serializable> implements SingleChoice, Serializable {

        public T value;
        public String displayText;
        public String imageUrl;
        /**
         * -1 means "no resource"; onBind only uses the resource when it differs from -1.
         */
        public int imageResource = -1;
        /**
         * Defaults to an empty list, so getChilds is never null unless setChilds is given null,
         * and the row's arrow stays hidden.
         */
        public ArrayList<SingleChoice> childs = new ArrayList<>();

        public SimpleSingleChoice(T value, String displayText) {
            this.value = value;
            this.displayText = displayText;
        }

        /**
         * URL and resource are exclusive: setting the URL resets the resource to -1, and
         * setImageResource clears the URL.
         */
        public SimpleSingleChoice setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            this.imageResource = -1;
            return this;
        }

        public SimpleSingleChoice setImageResource(int resId) {
            this.imageUrl = null;
            this.imageResource = resId;
            return this;
        }

        public SimpleSingleChoice setChilds(ArrayList<SingleChoice> childs) {
            this.childs = childs;
            return this;
        }

        @Override
        public String toString() {
            return displayText;
        }

        @Override
        public void onBind(AbstractSingleChoiceItemView itemView) {
            // The URL wins over the resource, and an empty URL counts as absent; with neither set
            // the image is GONE, so it takes no space.
            if (!TextUtils.isEmpty(imageUrl)) {
                itemView.getImageView().setImageUrl(imageUrl);
                itemView.getImageView().setVisibility(View.VISIBLE);
            } else if (imageResource != -1) {
                itemView.getImageView().setImageResource(imageResource);
                itemView.getImageView().setVisibility(View.VISIBLE);
            } else {
                itemView.getImageView().setVisibility(View.GONE);
            }
        }

        @Override
        public ArrayList<SingleChoice> getChilds() {
            return childs;
        }
    }

    public static class SingleChoiceItemView extends AbstractSingleChoiceItemView<SingleChoice> {

        public SingleChoiceItemView(Context context) {
            super(context);
        }

        @Override
        public void onBind(SingleChoice singleChoice) {
            super.onBind(singleChoice);
            if (singleChoice != null) {
                // A null toString is shown as empty text rather than passed to Html.fromHtml.
                getTextView().setText(Html.fromHtml(singleChoice.toString() != null ? singleChoice.toString() : ""));
                singleChoice.onBind(this);
            }
            // The arrow is shown only for a non-null choice with at least one child; for example,
            // an empty childs list gives GONE.
            getArrowView().setVisibility(singleChoice != null && singleChoice.getChilds().size() > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
