/*
 * A RecyclerView subclass that starts with a vertical linear layout and adds dividers, item click
 * forwarding, an options-menu search and swipe helpers. Its nested Adapter flattens an optional
 * header, optional sections with their rows, and an optional footer into a list of Item entries.
 * That list is rebuilt on data notifications, so each adapter position maps back to a view type,
 * section, position and id. Row clicks travel from listeners set in onCreateViewHolder to the
 * adapter's listener sets, which the view joins in setAdapter and relays to its own itemClicked
 * and itemLongClicked. DividerItemDecoration reserves space and draws lines or drawables after
 * rows, and SwipeCallback paints a background and icon behind a swiped row.
 */
package com.elvetec.ticfoundation

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.SearchView
import androidx.core.view.children
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager

/** Shorthand method for creating a `ViewHolder` for this `RecyclerView.ItemView`-instance.
 * @param that a lambda binding an `Adapter.Item` to this view, or null
 * @return a new `RecyclerView.ViewHolder` for this view
 */
fun RecyclerView.ItemView.binder(
  that: (RecyclerView.ItemView.(RecyclerView.Adapter.Item) -> Unit)?
): RecyclerView.ViewHolder = RecyclerView.ViewHolder(
  this, that
)

class RecyclerView: androidx.recyclerview.widget.RecyclerView
{
    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): super(context, attrs, defStyleAttr)
    {
        // The layout manager is fixed at construction, and divider() reads whichever layout
        // manager is present when it is called, so set a different layout first.
        layoutManager = LinearLayoutManager(context).apply { orientation = VERTICAL }
        itemAnimator = DefaultItemAnimator()
    }

    // Decorations added by the last divider() call, kept so the next call can remove exactly
    // these.
    private var dividers: MutableList<ItemDecoration> = mutableListOf()

    // Removes the old decorations before adding the new ones, so repeated divider() calls replace
    // the dividers rather than stack them.
    private fun setDividers(value: MutableList<ItemDecoration>) { dividers.forEach(::removeItemDecoration); value.forEach(::addItemDecoration); dividers = value }

    // A horizontal layout gets a vertical divider between columns, and a vertical layout gets a
    // horizontal one. A GridLayoutManager counts as both and gets two decorations. With any other
    // layout manager nothing is added and previous dividers are only removed.
    fun divider(drawable: Drawable? = com.elvetec.ticfoundation.context.styledAttributes(android.R.attr.listDivider) { it.getDrawable(0) }, padding: Rect = Rect(0, 0, 0, 0))
    {
        setDividers(mutableListOf<ItemDecoration>().apply {
            when
            {
                hasHorizontalLayout -> add(DividerItemDecoration(DividerItemDecoration.Orientation.VERTICAL, drawable, padding))
            }
            when
            {
                hasVerticalLayout -> add(DividerItemDecoration(DividerItemDecoration.Orientation.HORIZONTAL, drawable, padding))
            }
        })
    }

    // Follows the same layout rule as the drawable overload, but strokes lines of the given colour
    // and thickness. The default colour 0 is fully transparent.
    fun divider(color: Int = 0, size: Int = 2.dp, padding: Rect = Rect(0, 0, 0, 0))
    {
        setDividers(mutableListOf<ItemDecoration>().apply {
            when
            {
                hasHorizontalLayout -> add(DividerItemDecoration(DividerItemDecoration.Orientation.VERTICAL, color, size, padding))
            }
            when
            {
                hasVerticalLayout -> add(DividerItemDecoration(DividerItemDecoration.Orientation.HORIZONTAL, color, size, padding))
            }
        })
    }

    // Null for layout managers outside the LinearLayoutManager family, which makes both
    // orientation checks below false.
    val linearLayoutManager: LinearLayoutManager? get() = layoutManager as? LinearLayoutManager
    // GridLayoutManager extends LinearLayoutManager, so grids pass the cast and count as
    // horizontal whatever their orientation.
    val hasHorizontalLayout: Boolean get() = with(linearLayoutManager) { this != null && ( orientation == HORIZONTAL || this is GridLayoutManager ) }
    val hasVerticalLayout: Boolean get() = with(linearLayoutManager) { this != null && ( orientation == VERTICAL || this is GridLayoutManager ) }
    // Null when no adapter is set or it is not this class's Adapter type.
    val typedAdapter: Adapter? get() = adapter as? Adapter

    // Lets callers pass the typed Adapter without a cast; it routes through the override below.
    fun setAdapter(value: Adapter?) { setAdapter(value as androidx.recyclerview.widget.RecyclerView.Adapter<*>?) }

    // typedAdapter still returns the old adapter here because super.setAdapter runs last. Removal
    // works on the set because bound references to the same method of the same view compare equal.
    override fun setAdapter(adapter: androidx.recyclerview.widget.RecyclerView.Adapter<*>?) {
        typedAdapter?.apply { itemClicked.remove(this@RecyclerView::onItemClick);itemLongClicked.remove(this@RecyclerView::onItemLongClick) }
        (adapter as? Adapter)?.apply { itemClicked.add(this@RecyclerView::onItemClick);itemLongClicked.add(this@RecyclerView::onItemLongClick) }
        super.setAdapter(adapter)
    }

    // Receives every row click relayed from the typed adapter; while null, clicks are dropped.
    var itemClicked: ((Adapter.Item, ItemView?) -> Unit)? = null

    protected fun onItemClick(item: Adapter.Item, itemView: ItemView?) { itemClicked?.invoke(item, itemView) }

    var itemLongClicked: ((Adapter.Item, ItemView?) -> Boolean)? = null

    // Reports false, meaning not handled, when no long-click listener is set.
    protected fun onItemLongClick(item: Adapter.Item, itemView: ItemView?) = itemLongClicked?.invoke(item, itemView) ?: false

    // Each call creates and attaches a separate ItemTouchHelper for the given callback.
    fun addItemTouchCallBack(callback: ItemTouchHelper.SimpleCallback) = ItemTouchHelper(callback).attachToRecyclerView(this)

    // Read by the search menu builder to decide whether the item is visible; changed only through
    // setSearchable.
    var isSearchable = false
        private set

    private var fragment: Fragment? = null

    // Adds a search action whose query text is forwarded to searchText
    private val createSearchOptionsMenu: (Fragment, Menu, MenuInflater) -> Unit = { _, menu, _ ->
        menu.add(android.R.string.search_go).apply {
            setIcon(android.R.drawable.ic_menu_search)
            // Collapse-action-view makes the item expand into its SearchView when tapped and show
            // as an icon if space allows.
            setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
            // Visibility is read when the menu is built, so a later change to isSearchable shows
            // up only when the menu is created again.
            isVisible = isSearchable
            actionView = SearchView(context).apply {
                // Prefills the field with the current query without submitting it.
                setQuery(searchText, false)
                setOnQueryTextListener(object : SearchView.OnQueryTextListener
                {
                    override fun onQueryTextSubmit(query: String?) = false

                    // Each keystroke goes through the searchText setter, which notifies
                    // searchListener. Returning true marks the change as handled.
                    override fun onQueryTextChange(newText: String?): Boolean { searchText = newText; return true }
                })
            }
        }
    }

    // Any assignment, including the same value or null, invokes searchListener.
    var searchText: String? = null
        set(value) { field = value; searchListener?.invoke(value) }

    var searchListener: ((String?) -> Unit)? = null

    // Enabling asks the fragment for an options menu and registers the menu builder, while
    // disabling only unregisters it. searchListener is replaced on every call, even with null.
    fun setSearchable(isSearchable: Boolean = true, fragment: Fragment, searchListener: ((String?) -> Unit)? = null)
    {
        this.isSearchable = isSearchable
        when
        {
            isSearchable ->
            {
                fragment.setHasOptionsMenu(true)
                fragment.onCreateOptionsMenu.add(createSearchOptionsMenu)
            }
            else -> fragment.onCreateOptionsMenu.remove(createSearchOptionsMenu)
        }
        this.fragment = fragment
        this.searchListener = searchListener
    }

    // The notify helpers do nothing and return null when no typed adapter is set.
    fun notifyDataSetChanged() = typedAdapter?.notifyDataSetChanged()

    // Finds the row by view type, section and position in the adapter's current map, then notifies
    // its adapter position.
    fun notifyItemChanged(viewType: Int = Adapter.Item.TYPE_ITEM, section: Int = 0, position: Int) = typedAdapter?.notifyItemChanged(viewType, section, position)

    fun notifyItemChanged(itemId: Long) = typedAdapter?.notifyItemChanged(itemId)

    fun notifyItemInserted(viewType: Int = Adapter.Item.TYPE_ITEM, section: Int = 0, position: Int) = typedAdapter?.notifyItemInserted(viewType, section, position)

    fun notifyItemInserted(itemId: Long) = typedAdapter?.notifyItemInserted(itemId)

    fun notifyItemRemoved(viewType: Int = Adapter.Item.TYPE_ITEM, section: Int = 0, position: Int) = typedAdapter?.notifyItemRemoved(viewType, section, position)

    fun notifyItemRemoved(itemId: Long) = typedAdapter?.notifyItemRemoved(itemId)

    //Adapter
    class ViewHolder(itemView: ItemView = ItemView(com.elvetec.ticfoundation.context), val binder: ((ItemView, Adapter.Item) -> Unit)? = null): androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) { init { itemView.holder = this } }

    // Base adapter over a position map. Subclasses describe sections, rows, ids and row views, and
    // the base class resolves each adapter position to an Item for view type, id, binding and
    // clicks.
    @Suppress("LeakingThis")
    abstract class Adapter : androidx.recyclerview.widget.RecyclerView.Adapter<ViewHolder>()
    {
        init
        {
            // Ids come from itemId() for rows only. Header, footer and section entries keep NO_ID.
            setHasStableIds(true)
            registerAdapterDataObserver(object : AdapterDataObserver()
            {
                // The AdapterDataObserver super methods add nothing, so the only effect of each
                // override is rebuilding the map.
                override fun onChanged() { this@Adapter.onChanged(); super.onChanged() }

                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { this@Adapter.onChanged(); super.onItemRangeInserted(positionStart, itemCount) }

                override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) { this@Adapter.onChanged(); super.onItemRangeMoved(fromPosition, toPosition, itemCount) }

                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { this@Adapter.onChanged(); super.onItemRangeRemoved(positionStart, itemCount) }

                override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { this@Adapter.onChanged(); super.onItemRangeChanged(positionStart, itemCount) }

                // The payload variant's super call forwards to the two-argument override above, so
                // this notification rebuilds the map twice.
                override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) { this@Adapter.onChanged(); super.onItemRangeChanged(positionStart, itemCount, payload) }
            })
        }

        /**
         * Zero means there are no section rows, and all rows come from itemCount(0).
         */
        open val sectionCount = 0
        /**
         * Derived from the headerView lambda, so exactly one header row exists once that lambda is
         * set, unless a subclass overrides this.
         */
        open val headerCount get() = when(headerView){ null -> 0;else -> 1 }
        open val footerCount get() = when(footerView){ null -> 0;else -> 1 }

        /**
         * Indexes the map directly, so a position outside it, such as NO_POSITION (-1), throws.
         */
        internal fun getItem(position: Int) = items[position]

        /**
         * Linear search by data-class equality. It returns -1 when no equal entry exists and the
         * first index when several are equal.
         */
        protected fun getAdapterPosition(item: Item) = items.indexOf(item)

        /**
         * For header, footer and section entries, position is the adapter position and section is
         * only meaningful for sections. Footer entries count from 0 and rows are local to their
         * section.
         */
        data class Item(var viewType: Int = TYPE_ITEM, var section: Int = 0, var position: Int = 0, var id: Long = NO_ID)
            { companion object { const val TYPE_ITEM = 0; const val TYPE_SECTION = 1; const val TYPE_HEADER = 2; const val TYPE_FOOTER = 3 } }

        /**
         * Row count for one section. It is called with 0 when sectionCount is 0.
         */
        abstract fun itemCount(section: Int): Int

        /**
         * Called only for row entries while the map is rebuilt; getItemId returns its result.
         */
        abstract fun itemId(viewType: Int, section: Int, position: Int): Long

        /**
         * Builds holders for every viewType except the reserved section, header and footer types
         * (1, 2 and 3), so custom row types must avoid those values.
         */
        abstract fun itemView(parent: ViewGroup, viewType: Int): ViewHolder

        /**
         * A value of 1, 2 or 3 returned here would be built by the section, header or footer
         * factory instead of itemView().
         */
        open fun itemViewType(section: Int, position: Int) = Item.TYPE_ITEM

        var headerView: ((ViewGroup) -> ViewHolder)? = null

        /**
         * Requires headerView to be set; onCreateViewHolder calls this only for header entries.
         */
        open fun headerView(parent: ViewGroup) = headerView!!.invoke(parent)

        var footerView: ((ViewGroup) -> ViewHolder)? = null

        /**
         * Requires footerView to be set; it is reached only for footer entries.
         */
        open fun footerView(parent: ViewGroup) = footerView!!.invoke(parent)

        /**
         * Sections default to an empty ItemView with no binder, so section rows show nothing
         * unless this is overridden.
         */
        open fun sectionView(parent: ViewGroup) = ItemView(parent.context).binder(null)

        /**
         * One entry per adapter position, rebuilt as a whole by onChanged.
         */
        private val items = mutableListOf<Item>()

        var recyclerView: androidx.recyclerview.widget.RecyclerView? = null

        // Maps every adapter position to its header, footer, section or item entry
        fun onChanged()
        {
            // Rebuilds the position map on every data notification, and the observer calls it
            // before RecyclerView acts on the change. Attaching to a RecyclerView builds it too.
            items.clear()
            (0 until itemCount).forEach { position ->
                run { items.add(Item().apply { section = 0; this.position = position }
                    .apply {
                        // Inside this block the bare position is the adapter position from
                        // forEach, while this.position and this.section are the entry's own
                        // fields. Without sections, rows are numbered from 0 after the header, in
                        // section 0.
                        when
                        {
                            // Header entries keep their adapter position and NO_ID.
                            position < headerCount -> run { viewType = Item.TYPE_HEADER; this.position = position }
                            // Footer positions count from the first footer row. With 7 positions
                            // and one footer, adapter position 6 becomes footer 0.
                            position >= itemCount - footerCount -> run { viewType = Item.TYPE_FOOTER; this.position = position - (itemCount - footerCount) }
                            // Example: one header, sections of 2 and 1 rows, and one footer.
                            // Positions 1 and 4 become section entries, and 2, 3 and 5 become rows
                            // (section 0, row 0), (0, 1) and (1, 0).
                            sectionCount > 0 ->
                            {
                                // headerPosition is the adapter position of the current section's
                                // own row, starting right after the page header.
                                var headerPosition = headerCount
                                for (section in 0 until sectionCount)
                                {
                                    // A section entry's position is its adapter position, not its
                                    // section index.
                                    if (headerPosition == position) { viewType = Item.TYPE_SECTION; this.position = position; break }
                                    // Last adapter position of this section: the section row plus
                                    // its rows. In the example, section 0 ends at 2 + 1 = 3.
                                    val lastPosition = itemCount(section) + headerPosition
                                    // The minus one skips the section row, so position 2 becomes
                                    // row 2 - 1 - 1 = 0.
                                    if (position <= lastPosition) { this.position = position - headerPosition - 1; viewType = itemViewType(this.section, this.position); id = itemId(viewType, this.section, this.position); break }
                                    // this.section advances together with the loop variable, and
                                    // the next section row sits right after this section's last
                                    // row.
                                    this.section++
                                    headerPosition = lastPosition + 1
                                }
                            }
                            else -> {this.position -= headerCount;viewType = itemViewType(this.section, this.position); id = itemId(viewType, this.section, this.position)} } } ) }}
        }

        /**
         * Records the attached view in recyclerView before building the map.
         */
        override fun onAttachedToRecyclerView(recyclerView: androidx.recyclerview.widget.RecyclerView) { super.onAttachedToRecyclerView(recyclerView);this.recyclerView = recyclerView;onChanged() }

        /**
         * View type and id are read from the map, so they are only as current as the last rebuild.
         */
        override fun getItemViewType(adapterPosition: Int) = getItem(adapterPosition).viewType

        override fun getItemId(adapterPosition: Int) = getItem(adapterPosition).id

        /**
         * Total positions are the header, one row per section, all section rows and the footer,
         * for example 1 + 2 + (2 + 1) + 1 = 7. Without sections the total is header + itemCount(0)
         * + footer.
         */
        override fun getItemCount() = with(sectionCount) { if (this > 0) headerCount + this + (0 until this).map { itemCount(it) }.sum() else headerCount + itemCount(0) } + footerCount

        /**
         * Returns the first entry matching all three fields and throws NoSuchElementException when
         * none matches.
         */
        private fun List<Item>.get(viewType: Int = Item.TYPE_ITEM, section: Int = 0, position: Int) =
            first { it.viewType == viewType && it.section == section && it.position == position }

        /**
         * Id lookup. Header, footer and section entries all carry NO_ID, so passing NO_ID returns
         * whichever of them comes first.
         */
        private operator fun List<Item>.get(id: Long) = first { it.id == id }

        /**
         * Converts an entry to its adapter position and notifies RecyclerView at that position.
         */
        private fun notifyItemChanged(item: Item) = notifyItemChanged(getAdapterPosition(item))

        /**
         * The defaults target rows in section 0; the entry must already exist in the current map.
         */
        fun notifyItemChanged(viewType: Int = Item.TYPE_ITEM, section: Int = 0, position: Int) = notifyItemChanged(items.get(viewType, section, position))

        fun notifyItemChanged(itemId: Long) = notifyItemChanged(items.get(itemId))

        private fun notifyItemInserted(item: Item) = notifyItemInserted(getAdapterPosition(item))

        // The new row is not in the map from the last notification, so the map is rebuilt first.
        fun notifyItemInserted(viewType: Int = Item.TYPE_ITEM, section: Int = 0, position: Int) = notifyItemInserted(items.also { onChanged() }.get(viewType, section, position))

        /**
         * Rebuilds the map before looking up, as the overload above does, but keyed by the new
         * row's id.
         */
        fun notifyItemInserted(itemId: Long) = notifyItemInserted(items.also { onChanged() }.get(itemId))

        private fun notifyItemRemoved(item: Item) = notifyItemRemoved(getAdapterPosition(item))

        /**
         * Looks up the entry in the current map, which still holds the removed row until this
         * notification triggers the next rebuild.
         */
        fun notifyItemRemoved(viewType: Int = Item.TYPE_ITEM, section: Int = 0, position: Int) = notifyItemRemoved(items.get(viewType, section, position))

        /**
         * Id form of the removal lookup; the id must still be present in the current map.
         */
        fun notifyItemRemoved(itemId: Long) = notifyItemRemoved(items.get(itemId))

        /**
         * Reserved types go to the section, header and footer factories; every other type,
         * TYPE_ITEM included, goes to itemView().
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            when (viewType)
            {
                Item.TYPE_SECTION -> sectionView(parent)
                Item.TYPE_HEADER -> headerView(parent)
                Item.TYPE_FOOTER -> footerView(parent)
                else -> itemView(parent, viewType)
            }.apply {
                // Listeners are attached only to views that are clickable when created; ItemView
                // is clickable by default.
                if (itemView.isClickable)
                {
                    // Ignores clicks while the holder has no adapter position, as with a row being
                    // removed, and clicks on roots that are not ItemViews.
                    itemView.setOnClickListener { view -> (view as? ItemView)?.takeIf { adapterPosition != NO_POSITION }?.let { onItemClick(getItem(adapterPosition), it) } }
                    // Long presses that are ignored report false, so they are not treated as
                    // consumed.
                    itemView.setOnLongClickListener { view -> (view as? ItemView)?.takeIf { adapterPosition != NO_POSITION }?.let { onItemLongClick(getItem(adapterPosition), it) } ?: false }
                }
            }

        override fun onBindViewHolder(holder: ViewHolder, adapterPosition: Int)
        {
            // Holders without a binder are left unbound. The cast holds because ViewHolder only
            // accepts an ItemView root.
            holder.binder?.invoke(holder.itemView as ItemView, getItem(adapterPosition))
        }

        /**
         * An override replaces the fan-out to itemClicked unless it calls super.
         */
        open fun onItemClick(item: Item, view: ItemView) { itemClicked.forEach { it.invoke(item, view) } }

        // Every listener is called, the click counts as handled if any of them handled it
        open fun onItemLongClick(item: Item, view: ItemView) = itemLongClicked.fold(false) { handled, listener -> listener.invoke(item, view) || handled }

        /**
         * The RecyclerView adds and removes its own bound method references here in setAdapter. As
         * a set, a second add of an equal listener has no effect.
         */
        val itemClicked = mutableSetOf<(Item, ItemView) -> Unit>()

        val itemLongClicked = mutableSetOf<(Item, ItemView) -> Boolean>()
    }

    //Item view
    class ItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0, defStyleRes: Int = 0, val layoutId: Int? = null): FrameLayout(context, attrs, defStyle, defStyleRes) {
        init {
            layoutId?.let { inflate(it, true) }
            // -1 is MATCH_PARENT, so rows fill the list's width and size their height to their
            // content.
            layoutParams = FrameLayout.LayoutParams(-1, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Clickable by default, so onCreateViewHolder attaches click listeners unless the view
            // is made non-clickable before then.
            isClickable = true
        }
        /**
         * Back-reference set by ViewHolder's init to the holder that owns this view.
         */
        var holder: ViewHolder? = null
        /**
         * Every change to clickability is mirrored into clickableForeground.
         */
        override fun setClickable(clickable: Boolean) { super.setClickable(clickable); clickableForeground = clickable }
    }

    //divider
    class DividerItemDecoration(var orientation: Orientation = Orientation.HORIZONTAL, var type: Type = Type.DRAWABLE): ItemDecoration() {
        /**
         * Orientation of the divider line itself: HORIZONTAL lines sit below rows and VERTICAL
         * lines sit to the right of them.
         */
        enum class Orientation { HORIZONTAL, VERTICAL }

        /**
         * DRAWABLE uses the drawable's intrinsic size, and COLOR strokes a line as thick as the
         * sizes value.
         */
        enum class Type{ DRAWABLE, COLOR }

        var drawable: Drawable? = null
        var color: Int = 0

        constructor(orientation: Orientation = Orientation.HORIZONTAL, drawable: Drawable? = com.elvetec.ticfoundation.context.styledAttributes(android.R.attr.listDivider) { it.getDrawable(0) }, padding: Rect = Rect(0, 0, 0, 0)): this(orientation, Type.DRAWABLE) { this.drawable = drawable; this.padding = padding }
        constructor(orientation: Orientation = Orientation.HORIZONTAL, color: Int = 0, size: Int = 2.dp, padding: Rect = Rect(0, 0, 0, 0)): this(orientation, Type.COLOR) { this.color = color; this.size = size; this.padding = padding }

        var drawables: (Int, androidx.recyclerview.widget.RecyclerView) -> Drawable? = { _, _ -> drawable }

        var colors: (Int, androidx.recyclerview.widget.RecyclerView) -> Int = { _, _ -> color }

        /**
         * Line thickness for COLOR dividers; DRAWABLE dividers ignore it.
         */
        var size: Int = 2.dp
        var sizes: (Int, androidx.recyclerview.widget.RecyclerView) -> Int = { _, _ -> size }

        var padding: Rect = Rect(0, 0, 0, 0)
        /**
         * Drawing insets use paddings, but getItemOffsets reads the padding field directly, so
         * overriding paddings alone does not change the reserved space.
         */
        var paddings: (Int, androidx.recyclerview.widget.RecyclerView) -> Rect = { _, _ -> padding }

        /**
         * getItemOffsets passes the raw adapter position here, while onDraw passes the span group
         * index; in a linear layout they are equal.
         */
        var visibles: (Int, androidx.recyclerview.widget.RecyclerView) -> Boolean = { _, _ -> true }

        /**
         * Space one divider takes. For a drawable that is its intrinsic height for a horizontal
         * line or width for a vertical one, and 0 without a drawable. For a colour line it is the
         * sizes value.
         */
        private fun size(position: Int, parent: androidx.recyclerview.widget.RecyclerView) =
            when (type) {
                Type.DRAWABLE -> drawables(position, parent)?.let { drawable -> when (orientation) { Orientation.HORIZONTAL -> drawable.intrinsicHeight;Orientation.VERTICAL -> drawable.intrinsicWidth } } ?: 0
                Type.COLOR -> sizes(position, parent)
            }

        /**
         * Grid cells in one row share a divider index: with 3 spans of size 1, positions 0 to 2
         * map to group 0 and 3 to 5 to group 1. Other layouts use the position itself.
         */
        private fun groupIndex(position: Int, parent: androidx.recyclerview.widget.RecyclerView) = with(parent.layoutManager) { if (this is GridLayoutManager) spanSizeLookup.getSpanGroupIndex(position, spanCount) else position }

        override fun onDraw(c: Canvas, parent: androidx.recyclerview.widget.RecyclerView, state: androidx.recyclerview.widget.RecyclerView.State)
        {
            // Draws once per attached child, so each cell of a grid row draws its own full-width
            // divider.
            parent.children.forEach {view ->
                run loop@ {
                    // Skips children whose index visibles rejects.
                    groupIndex(parent.getChildAdapterPosition(view), parent).run { when { visibles(this, parent) -> this;else -> return@loop } }.let { position ->
                        val rect = Rect(0, 0, 0, 0); val translationX = view.translationX.toInt(); val translationY = view.translationY.toInt(); val params = view.layoutParams as androidx.recyclerview.widget.RecyclerView.LayoutParams; val size = paddings(position, parent); val divider = size(position, parent)
                        when (orientation) {
                            // A horizontal divider spans the list's inner width, inset by the left
                            // and right padding.
                            Orientation.HORIZONTAL -> { rect.left = parent.paddingLeft + size.left + translationX; rect.right = parent.width - parent.paddingRight - size.right + translationX
                                // A drawable fills divider pixels starting below the row, the
                                // row's top margin and the top padding. A colour line is a
                                // zero-height line at the band's middle: with size 4 and top
                                // padding 2 it sits 2 + 4 / 2 = 4 px past the row plus margin.
                                when(type) { Type.DRAWABLE -> {rect.top = params.topMargin + view.bottom + size.top + translationY; rect.bottom = rect.top + divider};else -> {rect.top = params.topMargin + view.bottom + size.top + divider / 2 + translationY; rect.bottom = rect.top} } }
                            // A vertical divider spans the list's inner height, inset by the top
                            // and bottom padding.
                            Orientation.VERTICAL -> { rect.top = parent.paddingTop + size.top + translationY; rect.bottom = parent.height - parent.paddingBottom - size.bottom + translationY
                                // Same placement to the right of the row, using its left margin.
                                when(type) { Type.DRAWABLE -> {rect.left = params.leftMargin + view.right + size.left + translationX; rect.right = rect.left + divider};else -> {rect.left = params.leftMargin + view.right + size.left + divider / 2 + translationX; rect.right = rect.left} } } }
                        // Colour lines get a new Paint whose stroke width is the sizes value,
                        // which turns the zero-thickness line into a band.
                        when(type) { Type.DRAWABLE -> drawables(position, parent)?.let { it.bounds = rect;it.draw(c) };else -> c.drawLine(rect.left.toFloat(), rect.top.toFloat(), rect.right.toFloat(), rect.bottom.toFloat(), Paint().also { it.color = colors(position, parent);it.strokeWidth = sizes(position, parent).toFloat() }) } } } }
        }

        override fun getItemOffsets(outRect: Rect, view: View, parent: androidx.recyclerview.widget.RecyclerView, state: androidx.recyclerview.widget.RecyclerView.State) {
            run loop@ {
                // Rows that visibles rejects reserve no space, and outRect stays as passed in.
                parent.getChildAdapterPosition(view).run { when { visibles(this, parent) -> this;else -> return@loop } }.let { position ->
                    val size = size(groupIndex(position, parent), parent)
                    when(orientation) {
                        // Only the bottom is offset, for example 2 + 4 + 2 = 8 px for padding 2
                        // above and below a 4 px divider.
                        Orientation.HORIZONTAL -> { outRect.set(0, 0, 0, padding.top + size + padding.bottom)  }
                        // Only the right side is offset, by left padding plus size plus right
                        // padding.
                        Orientation.VERTICAL -> { outRect.set(0, 0, padding.left + size + padding.right, 0) } } } }
        }
    }

    //touch helper
    open class SwipeCallback(swipeDirs: Int = 0, val backgroundColor: Int = 0, val icon: Drawable?, val isEnable: (Int) -> Boolean = { true }, val onSwiped: (androidx.recyclerview.widget.RecyclerView.ViewHolder, direction: Int) -> Unit): ItemTouchHelper.SimpleCallback(0, swipeDirs)
    {
        // Preset for deleting: left swipe, a fixed background colour and the platform delete icon.
        // onDelete receives the holder's adapter position at swipe time.
        class Delete(swipeDirs: Int = ItemTouchHelper.LEFT, backgroundColor: Int = Color.parseColor("#fff44336"), icon: Drawable? = com.elvetec.ticfoundation.context.drawable(android.R.drawable.ic_menu_delete), isEnable: (Int) -> Boolean = { true }, onDelete: (Int) -> Unit = {}): SwipeCallback(swipeDirs, backgroundColor, icon, isEnable, { viewHolder, _ -> onDelete(viewHolder.adapterPosition) })

        // Reused for every frame; its colour and bounds are set again before each draw.
        private val background = ColorDrawable()

        // CLEAR mode erases whatever it covers to transparent.
        private val clearPaint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }

        override fun getMovementFlags(recyclerView: androidx.recyclerview.widget.RecyclerView, viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder): Int {
            // When isEnable accepts the holder's position, the default flags from the swipe
            // directions apply. Otherwise 0 is returned and the row cannot be swiped.
            run loop@ { viewHolder.adapterPosition.run { when { isEnable(this) -> this;else -> return@loop } }
            return super.getMovementFlags(recyclerView, viewHolder) }
            return 0
        }

        // Rows never move: drag directions are 0 and this returns false.
        override fun onMove(recyclerView: androidx.recyclerview.widget.RecyclerView, viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder, target: androidx.recyclerview.widget.RecyclerView.ViewHolder): Boolean { return false }

        private fun clearCanvas(c: Canvas, left: Float, top: Float, right: Float, bottom: Float) { c.drawRect(left, top, right, bottom, clearPaint) }

        override fun onChildDraw(c: Canvas, recyclerView: androidx.recyclerview.widget.RecyclerView, viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
            val itemView = viewHolder.itemView
            val height = itemView.bottom - itemView.top
            // For a leftward swipe dX is negative, so the background spans from right + dX to
            // right, the strip the row has uncovered.
            when
            {
                // A row at rest with no active touch only gets the clear pass and the default
                // drawing.
                dX == 0f && !isCurrentlyActive -> { clearCanvas(c, itemView.right + dX, itemView.top.toFloat(), itemView.right.toFloat(), itemView.bottom.toFloat()); super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive); return }
                else -> { background.color = backgroundColor; background.setBounds(itemView.right + dX.toInt(), itemView.top, itemView.right, itemView.bottom); background.draw(c)
                    icon?.let {
                        val rect = Rect()
                        // The icon is inset from the right by the same margin that centres it
                        // vertically: a 96 px row with a 48 px icon gives 24 px on both.
                        val left = (height - it.intrinsicHeight) / 2
                        rect.top = itemView.top + (height - it.intrinsicHeight) /2
                        rect.left = itemView.right - left - it.intrinsicWidth
                        rect.right = itemView.right - left
                        rect.bottom = rect.top + it.intrinsicHeight
                        it.bounds = rect
                        it.draw(c)
                    }
                    // Default drawing translates the row by dX after the background and icon, so
                    // the row paints on top of them.
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                }
            }
        }

        // Forwards to the constructor's handler. This class changes no adapter data, so the
        // handler decides what happens to the swiped row.
        override fun onSwiped(viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder, direction: Int) { onSwiped.invoke(viewHolder, direction) }
    }
}
