/*
 * Abstract list-item view showing an optional image with a main text and a secondary text. The
 * generic onBind(T) only reacts to ImageTextsItem instances and forwards their fields to the
 * five-argument onBind, which sets the image source, its visibility, the tint, then both texts.
 * Being abstract, it relies on a subclass to inflate a layout and assign imageView, textView and
 * subtextView before any bind, since all three start null. The value -1 stands for an unset image
 * resource or tint.
 */
package fr.quavero.api.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import fr.quavero.api.adapters.QuaveroListItemView;
import fr.quavero.api.utils.ViewUtils;

public abstract class ImageTextsItemView<T> extends FrameLayout implements QuaveroListItemView<T> {

    public QuaveroImageView imageView;
    public TextView textView;
    public TextView subtextView;


    public ImageTextsItemView(Context context) {
        super(context);
    }


    @Override
    public void onBind(T item) {
        // Any other item type is ignored, leaving the views with their previous content.
        if (item instanceof ImageTextsItem) {
            ImageTextsItem imageTextsItem = (ImageTextsItem) item;
            onBind(imageTextsItem.imageRes, imageTextsItem.imageUrl, imageTextsItem.imageTint,
                    imageTextsItem.text, imageTextsItem.subtext);
        }
    }


    public void onBind(int imageRes, String imageUrl, int imageTint, String text, String subtext) {
        // Without a resource the default image from a previous bind stays set; the visibility step
        // below decides whether it shows.
        if (imageRes != -1) {
            imageView.setDefaultImageResource(imageRes);
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            imageView.setImageUrl(imageUrl);
        }

        // Hidden only when both sources are absent, e.g. imageRes -1 and an empty URL give GONE,
        // while a URL alone gives VISIBLE.
        imageView.setVisibility(imageRes != -1 || !TextUtils.isEmpty(imageUrl) ? VISIBLE : GONE);

        if (imageTint != -1) {
            imageView.setTint(ColorStateList.valueOf(imageTint));
        } else {
            // Clearing with null removes a tint kept from an earlier bind of a reused view.
            imageView.setTint(null);
        }

        // Text and subtext are set separately, so a row can show one without the other.
        ViewUtils.setTextOrGone(textView, text);
        ViewUtils.setTextOrGone(subtextView, subtext);
    }


    /**
     * Chainable holder for one row's data; defaults of null and -1 mean no image and no tint until
     * the matching setter is called.
     */
    public static class ImageTextsItem {
        public String imageUrl = null;
        public int imageRes = -1;
        public int imageTint = -1;
        public String text;
        public String subtext;


        public ImageTextsItem setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public ImageTextsItem setImageRes(int imageRes) {
            this.imageRes = imageRes;
            return this;
        }

        public ImageTextsItem setImageTint(int imageTint) {
            this.imageTint = imageTint;
            return this;
        }

        public ImageTextsItem setText(String text) {
            this.text = text;
            return this;
        }

        public ImageTextsItem setSubtext(String subtext) {
            this.subtext = subtext;
            return this;
        }
    }
}
