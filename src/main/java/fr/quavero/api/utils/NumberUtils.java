/*
 * Turns strings into numbers with a caller-chosen fallback, finds values in primitive arrays, and
 * compares, defaults or tests boxed numbers where null is allowed. The compare methods are the
 * core. The equals methods and the three Comparator classes all delegate to them, so null handling
 * is the same everywhere: null sorts before any value, and two nulls count as equal. valueOr and
 * isEmpty share one rule: null is replaced by the given placeholder before anything else is
 * checked.
 */
package fr.quavero.api.utils;

import fr.quavero.api.QuaveroAPI;

import java.util.Comparator;

public class NumberUtils {

    static {
        // Static blocks and static field initializers run in source order, so this call happens
        // before the three comparator fields below are assigned, on first use of any member.
        QuaveroAPI.validate();
    }

    /**
     * Public, mutable, shared instance; passing it to a sort gives null-first ascending order,
     * e.g. [3.0, null, 1.0] becomes [null, 1.0, 3.0].
     */
    public static DoubleComparator DOUBLE_COMPARATOR = new DoubleComparator();

    public static IntegerComparator INTEGER_COMPARATOR = new IntegerComparator();

    public static LongComparator LONG_COMPARATOR = new LongComparator();

    /**
     * Integer.parseInt throws NumberFormatException for null as well as for malformed or
     * out-of-range text, so all of these return defaultValue; "12" gives 12, while "12.5" or
     * "3000000000" give the default.
     */
    public static int parseInt(String s, int defaultValue) {

        try {

            return Integer.parseInt(s);

        } catch (NumberFormatException ignored) {}

        return defaultValue;
    }

    /**
     * Same as parseInt but over the long range, so "3000000000" parses here.
     */
    public static long parseLong(String s, long defaultValue) {

        try {

            return Long.parseLong(s);

        } catch (NumberFormatException ignored) {}

        return defaultValue;
    }

    public static float parseFloat(String s, float defaultValue) {

        try {

            return Float.parseFloat(s);

        } catch (NumberFormatException ignored) {}

        return defaultValue;
    }

    public static double parseDouble(String s, double defaultValue) {

        try {

            return Double.parseDouble(s);

        } catch (NumberFormatException ignored) {}

        return defaultValue;
    }

    public static Double parseDouble(String s) {
        // The literal null selects the boxed Double overload below, not the primitive one, so
        // unparseable text yields null instead of a number.
        return parseDouble(s, null);
    }

    public static Double parseDouble(String s, Double defaultValue) {
        try {

            return Double.parseDouble(s);

        } catch (NumberFormatException ignored) {}

        return defaultValue;
    }

    /**
     * Linear scan that returns the first matching index; a null or empty array, or no match, gives
     * -1.
     */
    public static int indexOf(int[] array, int value) {

        if (array != null) {

            for (int i = 0; i < array.length; i++) {
                if (array[i] == value) {
                    return i;
                }
            }

        }

        return -1;
    }

    public static int indexOf(long[] array, long value) {

        if (array != null) {

            for (int i = 0; i < array.length; i++) {
                if (array[i] == value) {
                    return i;
                }
            }

        }

        return -1;
    }

    /**
     * Uses ==, so a NaN value is never found and 0.0f matches -0.0f.
     */
    public static int indexOf(float[] array, float value) {

        if (array != null) {

            for (int i = 0; i < array.length; i++) {
                if (array[i] == value) {
                    return i;
                }
            }

        }

        return -1;
    }

    /**
     * Returns the int index widened to double, with -1 meaning not found; the same == rules as the
     * float version apply.
     */
    public static double indexOf(double[] array, double value) {

        if (array != null) {

            for (int i = 0; i < array.length; i++) {
                if (array[i] == value) {
                    return i;
                }
            }

        }

        return -1;
    }

    /**
     * Because this goes through compareTo, equals(NaN, NaN) is true and equals(0.0, -0.0) is
     * false, unlike ==.
     */
    public static boolean equals(Double d1, Double d2) {
        return compare(d1, d2) == 0;
    }

    /**
     * Nulls are ordered before non-null values. Otherwise Double.compareTo decides, which treats
     * NaN as equal to itself and greater than any other value, and puts -0.0 below 0.0. Example:
     * compare(null, 2.0) is -1 and compare(2.0, 2.0) is 0.
     */
    public static int compare(Double d1, Double d2) {

        if (d1 == null && d2 == null) return 0;
        else if (d1 == null && d2 != null) return -1;
        else if (d1 != null && d2 == null) return 1;
        else return d1.compareTo(d2);
    }

    public static double valueOr(Double number, double emptyValue) {
        return number != null ? number : emptyValue;
    }

    /**
     * Null counts as empty because it is first replaced by emptyNumber: isEmpty(null, 0) and
     * isEmpty(0.0, 0) are true, isEmpty(2.5, 0) is false.
     */
    public static boolean isEmpty(Double number, double emptyNumber) {
        return valueOr(number, emptyNumber) == emptyNumber;
    }

    public static boolean equals(Integer i1, Integer i2) {
        return compare(i1, i2) == 0;
    }

    /**
     * Same null-first rule as the Double version, with Integer.compareTo for two values.
     */
    public static int compare(Integer i1, Integer i2) {

        if (i1 == null && i2 == null) return 0;
        else if (i1 == null && i2 != null) return -1;
        else if (i1 != null && i2 == null) return 1;
        else return i1.compareTo(i2);
    }

    public static int valueOr(Integer number, int emptyNumber) {
        return number != null ? number : emptyNumber;
    }

    public static boolean isEmpty(Integer number, int emptyNumber) {
        return valueOr(number, emptyNumber) == emptyNumber;
    }

    public static boolean equals(Long l1, Long l2) {
        return compare(l1, l2) == 0;
    }

    public static int compare(Long l1, Long l2) {

        if (l1 == null && l2 == null) return 0;
        else if (l1 == null && l2 != null) return -1;
        else if (l1 != null && l2 == null) return 1;
        else return l1.compareTo(l2);
    }

    public static long valueOr(Long number, long emptyNumber) {
        return number != null ? number : emptyNumber;
    }

    public static boolean isEmpty(Long number, long emptyNumber) {
        return valueOr(number, emptyNumber) == emptyNumber;
    }

    /**
     * Adapts the static compare to Comparator so it can be handed to sorts and sorted collections;
     * the Double and Long classes below do the same for their types.
     */
    public static class IntegerComparator implements Comparator<Integer> {

        @Override
        public int compare(Integer i1, Integer i2) {
            return NumberUtils.compare(i1, i2);
        }

    }

    public static class DoubleComparator implements Comparator<Double> {

        @Override
        public int compare(Double d1, Double d2) {
            return NumberUtils.compare(d1, d2);
        }

    }

    public static class LongComparator implements Comparator<Long> {

        @Override
        public int compare(Long l1, Long l2) {
            return NumberUtils.compare(l1, l2);
        }

    }

}
