package fr.quavero.api.adapters;

/**
 * A row view of a QuaveroListAdapter: the adapter binds each row's item to it with onBind.
 *
 * @param <T> - the type of the item shown by the view
 * @see QuaveroListItemAdapter
 */
public interface QuaveroListItemView<T> {

	public void onBind(T item);

}
