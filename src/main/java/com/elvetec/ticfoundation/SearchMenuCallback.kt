/*
 * Options-menu callback for a searchable list. It inflates a search menu and wires its SearchView
 * so submitted and typed text is written to the list's searchText, whose setter notifies the
 * search listener. Building the menu or closing the view clears any non-empty query.
 */
package com.elvetec.ticfoundation

import android.view.Menu
import android.view.MenuInflater
import androidx.appcompat.widget.SearchView

/** @suppress */
class SearchMenuCallback internal constructor(
  private val recyclerView: RecyclerView
) : (Fragment, Menu, MenuInflater) -> Unit {
  override fun invoke(fragment: Fragment, menu: Menu, inflater: MenuInflater) {
    // Nothing is added to the menu unless the list has been made searchable.
    if (!recyclerView.isSearchable)
      return

    inflater.inflate(R.menu.recyclerview_search, menu)
    // For a fragment that is not added, the menu is inflated but its search view is left unwired.
    if (!fragment.isAdded)
      return

    // Clearing only a non-empty query avoids calling the search listener with null when nothing
    // was set.
    if (recyclerView.searchText.isNullOrEmpty().not())
      recyclerView.searchText = null
    val itemSearch = menu.findItem(R.id.menuSearch)
    (itemSearch?.actionView as? SearchView)?.apply {
      setIconifiedByDefault(true)
      setOnQueryTextListener(
        object : SearchView.OnQueryTextListener {
          // Returning false leaves the default submit handling to SearchView after the query is
          // stored.
          override fun onQueryTextSubmit(query: String?) = false.also {
            recyclerView.searchText = query
          }

          // Every text change, including clearing to an empty string, is passed straight to
          // searchText.
          override fun onQueryTextChange(newText: String?) = false.also {
            recyclerView.searchText = newText
          }
        }
      )
      setOnCloseListener(
        object : androidx.appcompat.widget.SearchView.OnCloseListener {
          // Returning false lets SearchView clear its text and collapse as usual.
          override fun onClose(): Boolean {
            if (recyclerView.searchText.isNullOrEmpty().not())
              recyclerView.searchText = null
            return false
          }
        }
      )
    }
  }
}
