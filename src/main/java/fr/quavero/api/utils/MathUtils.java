/*
 * Integer and long arithmetic helpers over varargs and collections. The varargs overloads wrap
 * their arguments with Arrays.asList and delegate to the collection versions. Sums wrap on
 * overflow, and a null element throws when it is unboxed. The static initializer runs
 * QuaveroAPI.validate before use.
 */
package fr.quavero.api.utils;

import fr.quavero.api.QuaveroAPI;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class MathUtils {

    static {
        QuaveroAPI.validate();
    }

    public static Long getAverageLong(Long... values) {
        return getAverageLong(Arrays.asList(values));
    }

    public static long getAverageLong(List<Long> values) {
        // Integer division truncates, so values 1 and 2 average to 1. An empty list divides by
        // zero and throws ArithmeticException.
        return sumLong(values) / values.size();
    }

    public static int getAverageInt(Integer... values) {
        return getAverageInt(Arrays.asList(values));
    }

    public static int getAverageInt(List<Integer> values) {
        return sumInt(values) / values.size();
    }

    public static int sum(Integer... values) {
        return sumInt(Arrays.asList(values));
    }

    public static int sumInt(Collection<Integer> values) {
        int sum = 0;
        for (int val : values) {
            sum += val;
        }
        return sum;
    }

    public static long sum(Long... values) {
        return sumLong(Arrays.asList(values));
    }

    public static long sumLong(Collection<Long> values) {
        long sum = 0;
        for (long val : values) {
            sum += val;
        }
        return sum;
    }

    public static int max(Integer... values) {
        return maxInt(Arrays.asList(values));
    }

    public static int maxInt(Collection<Integer> values) {
        // The seed is returned for an empty collection, so an empty max gives Integer.MIN_VALUE.
        // The long, min and max variants likewise return their own seed.
        int max = Integer.MIN_VALUE;
        for (int val : values) {
            max = Math.max(max, val);
        }
        return max;
    }

    public static long max(Long... values) {
        return maxLong(Arrays.asList(values));
    }

    public static long maxLong(Collection<Long> values) {
        long max = Long.MIN_VALUE;
        for (long val : values) {
            max = Math.max(max, val);
        }
        return max;
    }

    public static int min(Integer... values) {
        return minInt(Arrays.asList(values));
    }

    public static int minInt(Collection<Integer> values) {
        int min = Integer.MAX_VALUE;
        for (int val : values) {
            min = Math.min(min, val);
        }
        return min;
    }

    public static long min(Long... values) {
        return minLong(Arrays.asList(values));
    }

    public static long minLong(Collection<Long> values) {
        long min = Long.MAX_VALUE;
        for (long val : values) {
            min = Math.min(min, val);
        }
        return min;
    }

    public static int getPercent(int value, int totalValue) {
        // value*100 is computed in int before the float division. For example, 1 of 3 gives
        // 100/3.0 = 33.33, which truncates to 33. A totalValue of 0 yields Integer.MAX_VALUE for a
        // positive value and 0 for a zero value.
        return (int)((float)(value * 100)/totalValue);
    }

    public static int getValue(int percent, int totalValue) {
        // 25 percent of 10 is 2.5, which truncates to 2.
        return (int)(percent*totalValue/100.0f);
    }
}
