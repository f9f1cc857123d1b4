/*
 * List-item view that shows an optional image above or beside a line of text. The generic
 * onBind(T) accepts any item but only acts on ImageTextItem instances, unpacking their fields into
 * the four-argument onBind, which sets the image source, the image visibility, the tint and the
 * text in turn. The imageView and textView fields start null, so a subclass must assign them after
 * inflating a layout and before either onBind runs. In both the item and the arguments, -1 marks
 * an image resource or tint that is not set.
 */
package fr.quavero.api.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import fr.quavero.api.adapters.QuaveroListItemView;
import fr.quavero.api.utils.ViewUtils;

public class ImageTextItemView<T> extends FrameLayout implements QuaveroListItemView<T> {

    public QuaveroImageView imageView;
    public TextView textView;


    public ImageTextItemView(Context context) {
        super(context);
    }


    @Override
    public void onBind(T item) {
        // Items of any other type are ignored, so a reused view keeps showing whatever was bound
        // to it last.
        if (item instanceof ImageTextItem) {
            ImageTextItem imageTextItem = (ImageTextItem) item;
            onBind(imageTextItem.imageRes, imageTextItem.imageUrl, imageTextItem.imageTint, imageTextItem.text);
        }
    }


    public void onBind(int imageRes, String imageUrl, int imageTint, String text) {
        // Skipping the call when no resource is given leaves any default image from an earlier
        // bind in place; only the visibility below hides it.
        if (imageRes != -1) {
            imageView.setDefaultImageResource(imageRes);
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            imageView.setImageUrl(imageUrl);
        }

        // The image is hidden only when neither a resource nor a non-empty URL is given, e.g.
        // imageRes -1 with imageUrl "" or null gives GONE.
        imageView.setVisibility(imageRes != -1 || !TextUtils.isEmpty(imageUrl) ? VISIBLE : GONE);

        if (imageTint != -1) {
            imageView.setTint(ColorStateList.valueOf(imageTint));
        } else {
            imageView.setTint(null);
        }

        ViewUtils.setTextOrGone(textView, text);
    }


    /**
     * Chainable holder for one row: each setter returns this, and the defaults (null URL, -1
     * resource, -1 tint) mean no image and no tint.
     */
    public static class ImageTextItem {
        public String imageUrl = null;
        public int imageRes = -1;
        public int imageTint = -1;
        public String text;


        public ImageTextItem setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public ImageTextItem setImageRes(int imageRes) {
            this.imageRes = imageRes;
            return this;
        }

        public ImageTextItem setImageTint(int imageTint) {
            this.imageTint = imageTint;
            return this;
        }

        public ImageTextItem setText(String text) {
            this.text = text;
            return this;
        }
    }
}
