package com.elvetec.ticfoundation

/** Shorthand method for creating a `ViewHolder` for this `RecyclerView.ItemView`-instance.
 * @param that a lambda binding an `Adapter.Item` to this view, or null
 * @return a new `RecyclerView.ViewHolder` for this view
 */
fun RecyclerView.ItemView.binder(
  that: (RecyclerView.ItemView.(RecyclerView.Adapter.Item) -> Unit)?
): RecyclerView.ViewHolder = RecyclerView.ViewHolder(
  this, that
)
