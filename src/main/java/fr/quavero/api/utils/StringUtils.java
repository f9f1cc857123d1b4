package fr.quavero.api.utils;

import android.text.TextUtils;

import fr.quavero.api.QuaveroAPI;

import java.util.List;
import java.util.Locale;

public class StringUtils {

    static {
        QuaveroAPI.validate();
    }

    public static String getInitials(String text) {
        return getInitials(text, Integer.MAX_VALUE);
    }

    public static String getInitials(String text, int maxLength) {

        // Splits on runs of non-letters. \p{Alpha} covers only ASCII letters, so accented letters
        // also act as separators. A leading separator gives an empty first part, which is skipped.
        String[] sliced = splitNonAlpha(text);

        String initials = "";

        for (String s : sliced) {

            if (!TextUtils.isEmpty(s)) {

                // For example, "hello big world" gives "HBW", and with maxLength 2 it gives "HB".
                initials += s.toUpperCase(Locale.FRANCE).charAt(0);

                // A maxLength of 0 or below is never reached, so all initials are returned.
                if (initials.length() == maxLength) {
                    return initials;
                }
            }
        }

        return initials;
    }

    public static String[] splitNonAlpha(String text) {
        return text.split("\\P{Alpha}+");
    }

    public static int getLength(String text) {
        return !TextUtils.isEmpty(text) ? text.length() : 0;
    }

    public static boolean matches(String text, String pattern) {
        // Empty or null text never matches. An empty pattern matches any non-empty text. Otherwise
        // this is a substring test that ignores case and accents.
        return !TextUtils.isEmpty(text) && (TextUtils.isEmpty(pattern) || removeAccents(text).contains(removeAccents(pattern)));
    }

    public static int compare(String s1, String s2) {

        // Null and empty strings are equal and sort first. Other strings are compared ignoring
        // case and the accents listed in removeAccents.
        if (TextUtils.isEmpty(s1) && TextUtils.isEmpty(s2)) {
            return 0;
        } else if (TextUtils.isEmpty(s1) && !TextUtils.isEmpty(s2)) {
            return -1;
        } else if (TextUtils.isEmpty(s2) && !TextUtils.isEmpty(s1)) {
            return 1;
        } else {
            return removeAccents(s1).compareTo(removeAccents(s2));
        }
    }

    /**
     * Replace each letter with an accent by the same letter without accent
     * @param text the text where accents will be removed
     * @return the text without accents
     */
    public static String removeAccents(String text) {

        // Lowercasing comes first, so the patterns only need the lowercase accented letters.
        return text.toLowerCase(Locale.FRANCE)
                .replaceAll("[èéêë]", "e")
                .replaceAll("[ûùü]", "u")
                .replaceAll("[ôö]", "o")
                .replaceAll("[ÿ]", "y")
                .replaceAll("[îï]", "i")
                .replaceAll("[àâä]", "a")
                .replaceAll("ç", "c");
    }

    /**
     * Join a list of strings as a string with a separator
     * @param separator the separator string
     * @param array the string array to join
     * @return the joined string
     */
    public static String join(String separator, List<String> array) {
        // trim() also removes leading whitespace from the first element and trailing whitespace
        // from the last.
        return TextUtils.join(separator, array).trim();
    }

    /**
     * Join an array of strings as a string with a separator
     * @param separator the separator string
     * @param array the string array to join
     * @return the joined string
     */
    public static String join(String separator, String... array) {
        return TextUtils.join(separator, array).trim();
    }

}
