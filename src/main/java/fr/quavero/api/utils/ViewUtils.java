/*
 * Applies common presentation changes to views: text with automatic hiding, tint colors,
 * selectable backgrounds and foregrounds, child listing and id generation. Tinting funnels into
 * setTintColor(View, ColorStateList), which dispatches on the view's runtime type. For layouts it
 * walks every child recursively, so a whole subtree can be tinted in one call. Theme-dependent
 * helpers resolve an attribute through getStyledResourceId before loading the drawable, and
 * API-level checks decide which platform method is used.
 */
package fr.quavero.api.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

import fr.quavero.api.R;
import fr.quavero.api.views.TintableView;

import java.util.ArrayList;

public class ViewUtils {

    /**
     * Null or empty text hides the view with GONE so it takes no layout space, leaving the old
     * text in place; any other text is set and the view shown.
     */
    public static void setTextOrGone(TextView textView, CharSequence text) {

        if (!TextUtils.isEmpty(text)) {

            textView.setText(text);
            textView.setVisibility(View.VISIBLE);

        } else {
            textView.setVisibility(View.GONE);
        }

    }

    /**
     * The int overloads wrap the color in a single-state ColorStateList so one code path handles
     * both forms.
     */
    public static void setImageTint(AppCompatImageView imageView, @ColorInt int color) {
        setImageTint(imageView, ColorStateList.valueOf(color));
    }

    public static void setImageTint(AppCompatImageView imageView, ColorStateList tint) {
        imageView.setSupportImageTintList(tint);
    }


    public static void setImageTint(AppCompatImageButton imageButton, @ColorInt int color) {
        setImageTint(imageButton, ColorStateList.valueOf(color));
    }

    public static void setImageTint(AppCompatImageButton imageButton, ColorStateList tint) {
        imageButton.setSupportImageTintList(tint);
    }

    @SuppressLint("NewApi")
    public static void setTint(ProgressBar progressBar, @ColorInt int color) {
        setTint(progressBar, ColorStateList.valueOf(color));
    }

    @SuppressLint("NewApi")
    public static void setTint(ProgressBar progressBar, ColorStateList tint) {

        // Before Lollipop there is no indeterminate tint setter, so the drawable is tinted by
        // DrawableUtils and put back; in both branches only the indeterminate drawable is
        // affected.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            Drawable drawable = progressBar.getIndeterminateDrawable();
            drawable = DrawableUtils.tint(drawable, tint);
            progressBar.setIndeterminateDrawable(drawable);

        } else {
            progressBar.setIndeterminateTintList(tint);
        }

    }

    public static void setTintColor(View view, @ColorInt int color) {
        setTintColor(view, ColorStateList.valueOf(color));
    }

    public static void setTintColor(View view, ColorStateList tint) {

        // The order of checks matters: a TintableView that is also a ViewGroup receives the tint
        // itself, and its children are not visited. Views matching none of the types are left
        // unchanged.
        if (view instanceof AppCompatImageView) {

            setImageTint((AppCompatImageView) view, tint);

        } else if (view instanceof AppCompatImageButton) {

            setImageTint((AppCompatImageButton) view, tint);

        } else if (view instanceof ProgressBar) {

            setTint((ProgressBar) view, tint);

        } else if (view instanceof TintableView) {

            ((TintableView) view).setTintColor(tint);

        } else if (view instanceof ViewGroup) {

            ViewGroup parent = (ViewGroup) view;

            // Depth-first recursion; each nested layout is tinted the same way.
            for (int i = 0; i < parent.getChildCount(); i++) {

                View child = parent.getChildAt(i);
                setTintColor(child, tint);
            }

        }

    }

    public static void setSelectableItemBackground(View view) {
        // Resolves the library's own selectableItemBackground attribute against the view's theme.
        // If the theme does not set it, the id is 0, and setBackgroundResource(0) removes the
        // background.
        view.setBackgroundResource(getStyledResourceId(view.getContext(), R.attr.selectableItemBackground));
    }

    public static void setSelectableItemForeground(View view) {
        // View.setForeground exists only from API 23, so older devices get no change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.setForeground(view.getContext().getResources().getDrawable(getStyledResourceId(view.getContext(), R.attr.selectableItemBackground), view.getContext().getTheme()));
        }
    }

    public static void setSelectableItemForeground(FrameLayout view) {
        // FrameLayout has had setForeground longer, but getDrawable with a theme needs API 21,
        // hence the lower check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setForeground(view.getContext().getResources().getDrawable(getStyledResourceId(view.getContext(), R.attr.selectableItemBackground), view.getContext().getTheme()));
        }
    }

    /**
     * Returns 0 when the attribute is missing from the theme or is not a resource reference; the
     * TypedArray is recycled after the read.
     */
    public static int getStyledResourceId(Context context, int attribute) {

        int[] attrs = new int[] {attribute};

        TypedArray array = context.obtainStyledAttributes(attrs);

        int backgroundResripceId = array.getResourceId(0, 0);

        array.recycle();

        return backgroundResripceId;
    }

    /**
     * Returns a snapshot in index order; later additions to or removals from parent are not
     * reflected.
     */
    public static ArrayList<View> getChilds(ViewGroup parent) {

        ArrayList<View> views = new ArrayList<>();

        for (int i = 0; i < parent.getChildCount(); i++) {
            views.add(parent.getChildAt(i));
        }

        return views;
    }

    public static int generateViewId() {
        // Scales the generated id by 1000, e.g. 7 becomes 7000; ids above 2147483 wrap in int
        // multiplication.
        return ViewCompat.generateViewId() * 1000;
    }

}
