/*
 * ArrayList with predicate-based lookup and bulk helpers, each delegating to CollectionUtils with
 * this list as the source. Query methods that return lists wrap the result in a new SearchableList
 * and leave this one unchanged. The mutators sort and fill instead replace the contents in place
 * through setAll, which clears the list and then adds the results back.
 */
package fr.quavero.api.object;

import fr.quavero.api.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class SearchableList<T> extends ArrayList<T> {

  public SearchableList() {
  }

  public SearchableList(Collection<? extends T> collection) {
    super(collection);
  }

  public SearchableList(T... array) {
    super(CollectionUtils.newList(array));
  }

  public SearchableList(T object, int count) {
    super(CollectionUtils.newFilledList(object, count));
  }

  public SearchableList(List<T>... arrays) {
    super(CollectionUtils.newList(arrays));
  }

  public SearchableList(Iterator<T> iterator) {
    super(CollectionUtils.newList(iterator));
  }

  public int indexOf(CollectionUtils.Predicator<T> predicator) {
    return CollectionUtils.indexOf(this, predicator);
  }

  public T find(CollectionUtils.Predicator<T> predicator) {
    return CollectionUtils.find(this, predicator);
  }

  public SearchableList<T> findAll(CollectionUtils.Predicator<T> predicator) {
    // The result is a new list, and this list is not modified.
    return new SearchableList(CollectionUtils.findAll(this, predicator));
  }

  public <U> U select(CollectionUtils.Selector<T, U> selector, CollectionUtils.Predicator<T> predicator) {
    return CollectionUtils.selectFirst(this, selector, predicator);
  }

  public <U> SearchableList<U> selectAll(CollectionUtils.Selector<T, U> selector) {
    return new SearchableList(CollectionUtils.select(this, selector));
  }

  public <U> SearchableList<U> selectAll(CollectionUtils.Selector<T, U> selector, CollectionUtils.Predicator<T> predicator) {
    return new SearchableList(CollectionUtils.select(this, selector, predicator));
  }

  public int countOf(CollectionUtils.Predicator<T> predicator) {
    return CollectionUtils.countOf(this, predicator);
  }

  public boolean contains(CollectionUtils.Predicator<T> predicator) {
    return CollectionUtils.contains(this, predicator);
  }

  /**
   * Sorts this list's own elements, and the sorted result replaces the contents via setAll.
   */
  public void sort(Collection<T> collection, Comparator<T> comparator, boolean descending) {
    setAll(CollectionUtils.sort(this, comparator, descending));
  }

  /**
   * These first and last helpers read the list passed in, not this one.
   */
  public T first(List<T> fields) {
    return CollectionUtils.first(fields);
  }

  public T first(List<T> fields, T defaultValue) {
    return CollectionUtils.first(fields, defaultValue);
  }

  public T last(List<T> fields) {
    return CollectionUtils.last(fields);
  }

  public T last(List<T> fields, T defaultValue) {
    return CollectionUtils.last(fields, defaultValue);
  }

  public void fill(T value) {
    setAll(CollectionUtils.fill(this, value));
  }

  /**
   * Clears first, so the argument must be a separate collection from this list; passing this list
   * itself would leave it empty.
   */
  public void setAll(Collection<T> collection) {
    clear();
    addAll(collection);
  }

  /**
   * Replaces the element at the index that indexOf reports for the predicate and returns true, or
   * changes nothing and returns false when no element matches.
   */
  public boolean set(CollectionUtils.Predicator<T> predicator, T item) {
    int index = indexOf(predicator);
    if (index >= 0) {
      set(index, item);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns true when an existing match was replaced and false when the value was appended
   * instead; on an empty list it always appends and returns false.
   */
  public boolean setOrAdd(CollectionUtils.Predicator predicator, T value) {
    if (set(predicator, value)) {
      return true;
    } else {
      add(value);
      return false;
    }
  }

  public boolean remove(CollectionUtils.Predicator predicator) {
    // index is an int, so remove(index) selects ArrayList's positional removal rather than
    // remove(Object).
    int index = indexOf(predicator);
    if (index >= 0) {
      remove(index);
      return true;
    } else {
      return false;
    }
  }

}
