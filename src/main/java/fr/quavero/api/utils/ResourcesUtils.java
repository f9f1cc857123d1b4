/*
 * Looks up app resources by name rather than by generated id and returns the value or a fallback.
 * Each lookup goes through getId, which asks getIdentifier for the name under a resource type in
 * the app's own package. A result of 0 means no such resource, and each getter checks for it
 * before reading. A missing name therefore yields null, Color.WHITE or the caller's default
 * instead of an exception. A few helpers work the other way, from ids to names or strings, or read
 * a theme attribute.
 */
package fr.quavero.api.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import fr.quavero.api.QuaveroAPI;

public class ResourcesUtils {

    static {
        QuaveroAPI.validate();
    }

    public static String getString(Context context, String name) {

        int id = getStringId(context, name);

        if (id != 0) {

            return context.getString(id);
        }

        return null;
    }

    /**
     * formatArgs are passed to Context.getString, which fills the resource's format placeholders
     * with them.
     */
    public static String getString(Context context, String name, Object... formatArgs) {

        int id = getStringId(context, name);

        if (id != 0) {

            return context.getString(id, formatArgs);
        }

        return null;
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static Drawable getDrawable(Context context, String name) {

        int id = getDrawableId(context, name);

        if (id != 0) {
            return AppCompatResources.getDrawable(context, id);
        }

        return null;
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static String getDrawableUrl(Context context, String name) {
        return getDrawableUrl(getDrawableId(context, name));
    }

    public static String getDrawableUrl(int drawableId) {
        return "drawable://" + drawableId;
    }

    public static int getColor(Context context, String name) {

        int id = getColorId(context, name);

        if (id != 0) {

            return context.getResources().getColor(id);
        }

        // Fallback used when the name is not found.
        return Color.WHITE;
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    public static boolean getBoolean(Context context, String name, boolean defaultValue) {

        int id = getBooleanId(context, name);

        if (id != 0) {

            return context.getResources().getBoolean(id);
        }

        return defaultValue;
    }

    public static int getBooleanId(Context context, String name) {
        return getId(context, name, "bool");
    }

    /**
     * getIdentifier returns 0 when nothing matches; typeName is a resource type such as "string"
     * or "bool".
     */
    public static int getId(Context context, String name, String typeName) {
        return context.getResources().getIdentifier(name, typeName, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getId(context, name, "id");
    }

    /**
     * Reverse of getId, returning only the entry name; Resources throws NotFoundException for an
     * unknown id.
     */
    public static String getName(Context context, int id) {
        return context.getResources().getResourceEntryName(id);
    }

    /**
     * The output has the same length and order as stringIds.
     */
    public static String[] getStringArray(Context context, int[] stringIds) {

        String[] strings = new String[stringIds.length];

        for (int i = 0; i < stringIds.length; i++) {

            strings[i] = context.getString(stringIds[i]);

        }

        return strings;
    }

    public static Drawable getSelectableItemBackground(Context context) {

        int[] attrs = new int[]{android.R.attr.selectableItemBackground};
        TypedArray typedArray = context.obtainStyledAttributes(attrs);
        Drawable drawable = typedArray.getDrawable(0);
        // The drawable is read before recycle, which returns the TypedArray for reuse; the array
        // must not be touched after this line.
        typedArray.recycle();

        return drawable;
    }

}
