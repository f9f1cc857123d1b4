package fr.quavero.api.utils;

import fr.quavero.api.QuaveroAPI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collection utility class. Provides methods to select/search elements in List, collection to map conversion, sort and
 * reverse
 */
public class CollectionUtils {
    static {
        // Runs once, when the class is first initialized, before any method of this class can
        // execute.
        QuaveroAPI.validate();
    }


    /**
     * Condition used to filter elements
     */
    public interface Predicator<T> extends Serializable {
        /**
         * Condition to pass for element
         */
        boolean evaluate(T object);
    }


    /**
     * Extracts a value from an element
     */
    public interface Selector<T, U> {
        /**
         * Value to return for element
         */
        U select(T object);
    }


    /**
     * Creates the element to insert at given index
     */
    public interface Insertor<T> {
        T insert(int index);
    }


    // MARK: - Find methods


    /**
     * Returns the first index of existing element matching with criterions or -1 if no element has been found
     */
    public static <T> int indexOf(List<T> collection, Predicator<T> predicator) {
        // Positions are tested in order, so the result is the first position whose element
        // matches the predicate.
        for (int i = 0; i < collection.size(); i++) {
            if (predicator.evaluate(collection.get(i))) {
                return i;
            }
        }

        return -1;
    }


    /**
     * Returns the first existing element matching with criterions or null if no element has been found
     */
    public static <T> T find(Collection<T> collection, Predicator<T> predicator) {
        // Iterate on Object (elements)
        for (T object : collection) {
            // Check if object matches with criterions
            if (predicator.evaluate(object)) {
                // Stops at the first match, so the predicate is not evaluated on later elements.
                return object;
            }
        }

        // Also returned when the collection is empty.
        return null;
    }


    /**
     * Returns elements matching with criterions
     */
    public static <T> ArrayList<T> findAll(Collection<T> collection, Predicator<T> predicator) {
        // Always a new list, empty when nothing matches, never null.
        ArrayList<T> array = new ArrayList<>();

        // Iterate on Object (elements)
        for (T object : collection) {
            // Check if object matches with criterions
            if (predicator.evaluate(object)) {
                array.add(object);
            }
        }

        return array;
    }


    // MARK: - Select methods


    /**
     * Returns the first element matching with criterions
     */
    public static <T, U> U selectFirst(Collection<T> collection, Selector<T, U> selector, Predicator<T> predicator) {
        // Every element is filtered and selected before the first result is taken, so the selector
        // runs on all matches, not just one.
        return first(select(collection, selector, predicator));
    }


    /**
     * Returns the value selected from a single object
     */
    public static <T, U> U field(T object, Selector<T, U> selector) {
        // The single object is wrapped in a one-element list so the selector runs exactly once
        // through the list-based select.
        List<T> array = newList(object);
        List<U> elements = select(array, selector, null);
        return first(elements);
    }


    /**
     * Returns elements matching with criterions
     */
    public static <T, U> ArrayList<U> select(Collection<T> collection, Selector<T, U> selector) {
        return select(collection, selector, null);
    }


    /**
     * Returns elements matching with criterions
     */
    public static <T, U> ArrayList<U> select(Collection<T> collection, Selector<T, U> selector, Predicator<T> predicator) {
        ArrayList<U> array = new ArrayList<>();

        // Get filtered elements
        Collection<T> elements;

        // A null predicate keeps every element.
        if (predicator != null) {
            elements = findAll(collection, predicator);
        } else {
            elements = collection;
        }

        // Iterate on Object (elements)
        for (T object : elements) {
            // The selector's result is added as is, null included, so the output has one entry per
            // kept element.
            array.add(selector.select(object));
        }

        return array;
    }


    /**
     * Returns dictionary
     */
    public static <T, U> HashMap<U, T> selectToMap(Collection<T> collection, Selector<T, U> selector) {
        return selectToMap(collection, selector, null);
    }


    /**
     * Returns dictionary
     */
    public static <T, U> HashMap<U, T> selectToMap(Collection<T> collection, Selector<T, U> selector, Predicator<T> predicator) {
        return selectToMap(collection, selector, predicator, null);
    }


    /**
     * Returns dictionary
     */
    public static <T, U> HashMap<U, T> selectToMap(Collection<T> collection, Selector<T, U> selector, Predicator<T> predicator, Comparator<T> comparator) {
        // Keys come from the selector, values are the elements themselves.
        HashMap<U, T> map = new HashMap<>();

        // Get filtered elements
        Collection<T> elements;

        if (predicator != null) {
            elements = findAll(collection, predicator);
        } else {
            elements = collection;
        }

        // Sort (if necessary)
        List<T> elementList;

        // Sorting decides which element wins a key collision: with a comparator, the last element
        // in sorted order is kept.
        if (comparator != null) {
            elementList = sort(elements, comparator);
        } else {
            elementList = new ArrayList<>(elements);
        }

        // Iterate on Object (elements)
        for (T object : elementList) {
            // A key that is already present is overwritten, so for duplicate keys the later
            // element replaces the earlier one.
            map.put(selector.select(object), object);
        }

        return map;
    }


    // MARK: - Element number methods


    /**
     * Returns number of elements that matches with criterions
     */
    public static <T> int countOf(Collection<T> collection, Predicator<T> predicator) {
        // The predicate is evaluated on every element, even when only the count matters.
        ArrayList<T> array = findAll(collection, predicator);
        return array.size();
    }


    /**
     * Returns true if there is at least one element that matches with criterions
     */
    public static <T> boolean contains(Collection<T> collection, Predicator<T> predicator) {
        // Scans the whole collection instead of stopping at the first match.
        return countOf(collection, predicator) > 0;
    }


    // MARK: - Sort methods


    /**
     * Returns sorted array
     */
    public static <T> ArrayList<T> sort(Collection<T> array, Comparator<T> comparator) {
        return sort(array, comparator, true);
    }


    /**
     * Returns sorted array
     */
    public static <T> ArrayList<T> sort(Collection<T> collection, Comparator<T> comparator, boolean ascending) {
        // Copy the array
        ArrayList<T> array = null;

        // A null collection yields an empty list instead of throwing; the input is never modified.
        if (collection != null) {
            array = new ArrayList<>(collection);
        } else {
            array = new ArrayList<>();
        }

        // Sort the array
        Collections.sort(array, comparator);

        // Reverse (if necessary)
        if (ascending == false) {
            // Descending order is a reversal of the stable ascending sort, so equal elements also
            // end up in reverse input order.
            Collections.reverse(array);
        }

        return array;
    }


    // MARK: - Reverse methods


    /**
     * Returns array in reverse order
     */
    public static <T> ArrayList<T> reverse(Collection<T> collection) {
        // Copy the array
        ArrayList<T> array = null;

        // A null collection yields an empty list; the input is never modified.
        if (collection != null) {
            array = new ArrayList<>(collection);
        } else {
            array = new ArrayList<>();
        }

        // Reverse the array
        Collections.reverse(array);
        return array;
    }


    // MARK: - Key methods


    /**
     * Returns key of a dictionary that contains an element matching with search criterions
     */
    public static <T, U> T findKey(final Map<T, U> map, final Predicator<U> predicator) {
        Collection<T> keys = map.keySet();

        // Keys are tested in the map's iteration order, so with a HashMap the key returned among
        // several matches is not predictable.
        T foundKey = find(keys, new Predicator<T>() {
            @Override
            public boolean evaluate(T key) {
                U value = map.get(key);
                return predicator.evaluate(value);
            }
        });

        return foundKey;
    }


    // MARK: - First and last methods


    /**
     * Returns first object of a list. If list is empty, returns null
     */
    public static <T> T first(List<T> array) {
        return first(array, null);
    }


    /**
     * Returns first object of a list. If list is empty, returns the default value
     */
    public static <T> T first(List<T> array, T defaultValue) {
        // A null list is treated like an empty one.
        if (array != null && array.size() > 0) {
            return array.get(0);
        }

        return defaultValue;
    }


    /**
     * Returns last object of a list. If list is empty, returns null
     */
    public static <T> T last(List<T> array) {
        return last(array, null);
    }


    /**
     * Returns last object of a list. If list is empty, returns the default value
     */
    public static <T> T last(List<T> array, T defaultValue) {
        if (array != null && array.size() > 0) {
            // A null list is treated like an empty one.
            return  array.get(array.size() - 1);
        }

        return defaultValue;
    }


    // MARK: - Fill methods


    /**
     * Fill a list with given object
     */
    public static <T> ArrayList<T> fill(ArrayList<T> array, T object) {
        // Only existing slots are replaced; the size never changes, and an empty list stays empty.
        for (int i = 0; i < array.size(); i++) {
            array.set(i, object);
        }

        return array;
    }


    // MARK: - Map / Set / List generation methods


    /**
     * Returns dictionary filled with arguments
     */
    public static <T, U> HashMap<T, U> newMap(Object... objectsAndKeys) {
        // Arguments alternate key, value. Example: newMap("a", 1, "b") gives {a=1}; the unpaired
        // trailing key is ignored.
        HashMap<T, U> map = new HashMap<>();

        // Iterate on interlaced list of keys and values (([0], [1]):([2], [3]):...)
        for (int i = 0; i < objectsAndKeys.length; i = i + 2) {
            // If there is no value for key (bad list), stop
            if (i + 1 >= objectsAndKeys.length) {
                break;
            }

            // The casts are unchecked, so a wrong key or value type only fails later where the
            // entry is read.
            T key = (T)objectsAndKeys[i];
            U value = (U)objectsAndKeys[i + 1];
            // A repeated key keeps the last value passed.
            map.put(key, value);
        }

        return map;
    }


    /**
     * Returns dictionary filled with arrays
     */
    public static <T, U> HashMap<T, U> newMap(List<T> keys, List<U> values) {
        // Built as a LinkedHashMap so entries keep the order of keys.
        HashMap<T, U> map = new LinkedHashMap<>();

        // Iterate on keys
        for (int i = 0; i < keys.size(); i++) {
            T key = keys.get(i);
            // values must have at least keys.size() elements, otherwise get() throws; extra values
            // are ignored.
            U value = values.get(i);
            map.put(key, value);
        }

        return map;
    }


    /**
     * Returns linked dictionary filled with arguments
     */
    public static <T, U> LinkedHashMap<T, U> newLinkedMap(Object... objectsAndKeys) {
        // Same pairing rules as newMap, but iteration follows argument order.
        LinkedHashMap<T, U> map = new LinkedHashMap<>();

        // Iterate on interlaced list of keys and values (([0], [1]):([2], [3]):...)
        for (int i = 0; i < objectsAndKeys.length; i = i + 2) {
            // If there is no value for key (bad list), stop
            if (i + 1 >= objectsAndKeys.length) {
                break;
            }

            T key = (T)objectsAndKeys[i];
            U value = (U)objectsAndKeys[i + 1];
            map.put(key, value);
        }

        return map;
    }


    /**
     * Returns set filled with arguments
     */
    public static <T> HashSet<T> newSet(T... objects) {
        // Duplicates collapse, and iteration order is not the argument order.
        HashSet<T> set = new HashSet<>();

        // Iterate on given objects
        for (int i = 0; i < objects.length; i++) {
            T object = objects[i];
            set.add(object);
        }

        return set;
    }


    /**
     * Returns list filled with arguments
     */
    public static <T> ArrayList<T> newList(T... objects) {
        ArrayList<T> array = new ArrayList<>();

        // Iterate on given objects
        for (int i = 0; i < objects.length; i++) {
            T object = objects[i];
            array.add(object);
        }

        return array;
    }


    /**
     * Returns list filled with the object repeated repeatCount times
     */
    public static <T> ArrayList<T> newFilledList(T object, int repeatCount) {
        ArrayList<T> array = new ArrayList<>();

        // Iterate on given objects
        for (int i = 0; i < repeatCount; i++) {
            // The same reference is added repeatedly, so all entries are one object; a count of
            // zero or less gives an empty list.
            array.add(object);
        }

        return array;
    }


    /**
     * Returns list filled with repeatCount elements created by the insertor
     */
    public static <T> ArrayList<T> newFilledList(int repeatCount, Insertor<T> insertor) {
        ArrayList<T> array = new ArrayList<>();

        // Iterate on given objects
        for (int i = 0; i < repeatCount; i++) {
            // The insertor receives indices 0 to repeatCount - 1 in order.
            T object = insertor.insert(i);
            array.add(object);
        }

        return array;
    }


    /**
     * Returns list filled with arguments
     */
    public static <T> ArrayList<T> newList(Collection<T>... arrays) {
        ArrayList<T> array = new ArrayList<>();

        // Iterate on given arrays
        for (int i = 0; i < arrays.length; i++) {
            Collection<T> group = arrays[i];
            // A null group makes addAll throw.
            array.addAll(group);
        }

        return array;
    }


    /**
     * Returns list filled with elements from array and object
     */
    public static <T> ArrayList<T> newList(Collection<T> collection, T... objects) {
        // The collection is copied first, so the given objects always follow its elements.
        ArrayList<T> array = new ArrayList<>(collection);

        // Iterate on given objects
        for (T object : objects) {
            array.add(object);
        }

        return array;
    }


    /**
     * Returns list filled with iterator elements
     */
    public static <T> ArrayList<T> newList(Iterator<T> iterator) {
        ArrayList<T> array = new ArrayList<>();

        while (iterator.hasNext()) {
            array.add(iterator.next());
        }

        return array;
    }


    /**
     * Returns list filled with array
     */
    public static <T> ArrayList<T> toList(T[] array) {
        // Sized up front to avoid growing while copying.
        ArrayList<T> list = new ArrayList<>(array.length);

        // Iterate on given arrays
        for (int i = 0; i < array.length; i++) {
            list.add(array[i]);
        }

        return list;
    }


    // MARK: - Equals methods


    /**
     * Returns if collections are equal (no difference in elements) or not
     */
    public static boolean equals(Collection<?> array1, Collection<?> array2) {
        // Compares as sets: order and duplicate counts are ignored, so [a, a, b] equals [b, a]. A
        // null argument throws.
        if (array1.containsAll(array2) == true && array2.containsAll(array1) == true) {
            return true;
        }

        return false;
    }


    /**
     * Returns if collections are equal (no difference in elements) or not
     */
    public static <T> boolean equals(Collection<T> array1, T... array2) {
        Collection<T> collection2 = CollectionUtils.newList(array2);
        return equals(array1, collection2);
    }


    /**
     * Removes the last element if there is one; an empty list is left untouched.
     */
    public static void removeLast(List array) {
        removeLast(array, 1);
    }


    public static void removeLast(List array, int size) {
        // A count larger than the list empties it; zero or negative removes nothing.
        int limit = array.size() - size;

        for (int i = array.size() - 1; i >= limit && i >= 0; i--) {
            // Removing from the end keeps the remaining indices valid during the loop.
            array.remove(i);
        }
    }
}
