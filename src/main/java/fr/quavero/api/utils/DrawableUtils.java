/*
 * Applies a color tint to a drawable through DrawableCompat; a single color is first turned into a
 * ColorStateList that holds that color for every state.
 */
package fr.quavero.api.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

import fr.quavero.api.QuaveroAPI;

public class DrawableUtils {
    static {
        QuaveroAPI.validate();
    }


    // MARK: - Tints methods


    public static Drawable tint(Drawable drawable, int color) {
        ColorStateList colorStateList = ColorStateList.valueOf(color);
        return tint(drawable, colorStateList);
    }


    public static Drawable tint(Drawable drawable, ColorStateList colorList) {
        // The tint is set on the wrapped drawable, which may be a different object from the
        // argument, so callers should use the return value.
        Drawable wrapDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrapDrawable, colorList);
        return wrapDrawable;
    }
}
