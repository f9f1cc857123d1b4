/*
 * Static helpers for the forms package: posting work to the main thread, dp conversion, theme
 * drawable lookup, accent-insensitive comparison, id generation and small list builders.
 */
package fr.quavero.api.views.form;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Utils {
    /**
     * Bound to the main looper, so every posted runnable runs on the UI thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Runs the runnable at once when already on the UI thread; otherwise it is queued.
     */
    public static void uiThread(Runnable runnable) {
        if (isUiThread()) {
            runnable.run();
        } else {
            uiThread(runnable, 0L);
        }
    }

    /**
     * A zero or negative delay posts with no delay. The runnable is always queued, even when
     * called on the UI thread.
     */
    public static void uiThread(Runnable runnable, long delayMillis) {
        if (delayMillis > 0) {
            HANDLER.postDelayed(runnable, delayMillis);
        } else {
            HANDLER.post(runnable);
        }
    }

    public static boolean isUiThread() {
        return Thread.currentThread( ) == Looper.getMainLooper().getThread();
    }

    public static int dpToPx(Context context, int dp) {
        Resources r = context.getResources();
        // applyDimension scales by display density and the cast truncates: 10 dp at density 2.625
        // gives 26.25, returned as 26.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }


    public static Drawable getSelectableItemBackground(Context context) {
        // Resolves selectableItemBackground from the context theme; the TypedArray is recycled
        // once the drawable is read.
        TypedArray typedValue = context.obtainStyledAttributes(new int[] {android.R.attr.selectableItemBackground});
        Drawable drawable = typedValue.getDrawable(0);
        typedValue.recycle();
        return drawable;
    }

    public static boolean equalsIgnoreCaseAndSpecialChars(String v1, String v2) {
      return compareIgnoreCaseAndSpecialChars(v1, v2) == 0;
    }

    /**
     * Both strings are normalised first, so "Élève" and "eleve" compare equal. Neither may be
     * null.
     */
    public static int compareIgnoreCaseAndSpecialChars(String v1, String v2) {
        String value1 = toLowerCaseNoSpecialChars(v1);
        String value2 = toLowerCaseNoSpecialChars(v2);
        return value1.compareTo(value2);
    }

    public static String toLowerCaseNoSpecialChars(String text) {
        // Accented uppercase letters are lowercased before folding, so É also becomes e;
        // characters outside the listed sets pass through unchanged.
        String value = text
                .toLowerCase(Locale.FRANCE)
                .replaceAll("[èéêë]", "e")
                .replaceAll("[ûùü]", "u")
                .replaceAll("[ôö]", "o")
                .replaceAll("[ÿ]", "y")
                .replaceAll("[îï]", "i")
                .replaceAll("[àâä]", "a")
                .replaceAll("ç", "c");
        return value;
    }

    public interface IdSelector<T> {
        public long getId(T object);
    }

    /**
     * Collects each id through the selector, then defers to the id overload.
     */
    public static <T> long autoIncrement(Collection<T> objects, IdSelector<T> IdSelector) {
        List<Long> ids= new ArrayList<>();
        for (T categorie : objects) {
            ids.add(IdSelector.getId(categorie));
        }
        return autoIncrement(ids);
    }


    public static long autoIncrement(Collection<Long> includedIds) {
        // Null or empty input yields 0; otherwise the result is one past the largest id, so {3, 7,
        // 5} gives 8.
        if (includedIds != null && includedIds.size() > 0)  {
            return Collections.max(includedIds) + 1;
        } else {
            return 0;
        }
    }


    public static <T> T getFirst(List<T> collection) {
        return getFirst(collection, null);
    }

    public static <T> T getFirst(List<T> collection, T defaultValue) {
        // An empty list returns defaultValue, which is null in the one-argument form.
        return collection.size() > 0 ? collection.get(0) : defaultValue;
    }

    public static <T> List<T> newList(T...items) {
        List<T> list = new ArrayList<>();
        for (T value : items) {
            list.add(value);
        }
        return list;
    }

    public static <T> List<T> concat(Collection<T>... collections) {
        // Copies the collections in argument order into a new list, keeping duplicates.
        List<T> result = new ArrayList<>();
        for (Collection<T> c : collections) {
            result.addAll(c);
        }
        return result;
    }

    public static <T> List<T> concat(T first, Collection<T> others) {
        // first is added even when it is null.
        List<T> result = newList(first);
        result.addAll(others);
        return result;
    }

    public static <T> List<T> concat(Collection<T> col, T... array) {
        List<T> result = new ArrayList<>(col);
        for (T t : array) {
            result.add(t);
        }
        return result;
    }


    public static String join(String separator, String... values) {
        // Only the joined result is trimmed, so join(" ", "", "x") gives "x", while empty values
        // in the middle still add separators.
        return TextUtils.join(separator, values).trim();
    }

    public static List<String> removeEmpty(Collection<String> strings) {
        List<String> result = new ArrayList<>();
        for (String input : strings) {
            // TextUtils.isEmpty drops null and empty strings but keeps whitespace-only ones.
            if (!TextUtils.isEmpty(input)) {
                result.add(input);
            }
        }
        return result;
    }

    /**
     * Tests if both collections contain the same ints.
     */
    public static boolean equals(Collection<Integer> collection1, Collection<Integer> collection2) {
        // Mutual containment ignores order and counts, so [1, 1, 2] and [2, 1] are equal.
        return collection1.containsAll(collection2) && collection2.containsAll(collection1);
    }

    public static int parseInt(String s, int defaultValue) {
        try {
            // Any unparseable input, including null, returns the default: "12a" gives
            // defaultValue.
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Obtains a list of numbers from start to end.
     * @param start Start.
     * @param end End.
     * @return Obtained list.
     */
    public static List<Integer> range(int start, int end) {
        List<Integer> result = new ArrayList<>();
        // Both ends are inclusive: range(2, 4) is [2, 3, 4], and a start greater than end gives an
        // empty list.
        for (int i = start ; i <= end ; i++) {
            result.add(i);
        }
        return result;
    }

}
