/*
 * Lays out the shops screen as one RecyclerView list, either as category headers with their shops
 * or as a flat shop list once setShops is called. The rows are rebuilt from this state whenever
 * the item count is asked for, so each change only sets a field and calls notifyDataSetChanged.
 * Apart from expansion, row clicks are only forwarded as ShopEvents on the shared subject.
 */
package it.quanolio.shopping.ui.shops.viper.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.reactivex.subjects.Subject

import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.shops.viper.event.ShopEvent
import it.quanolio.shopping.ui.shops.viper.view.adapter.model.CategoryItem

/** Category headers, each followed by its shops when expanded; or a flat list of shops. */
class ShopListAdapter(private val uiEvents: Subject<UiEvent>) : RecyclerView.Adapter<ShopListAdapter.Holder>() {

    private var categories: List<CategoryItem> = emptyList()
    /**
     * When non-null, it wins over categories; setCategories clears it to return to the category
     * view.
     */
    private var shops: List<Shop>? = null
    private var rows: List<Any> = emptyList()

    fun setCategories(items: List<CategoryItem>) {
        categories = items
        shops = null
        notifyDataSetChanged()
    }

    fun setShops(items: List<Shop>) {
        shops = items
        notifyDataSetChanged()
    }

    fun setAllExpanded(expanded: Boolean) {
        categories.forEach { it.isExpanded = expanded }
        notifyDataSetChanged()
    }

    fun hasExpandedItems() = categories.any { it.isExpanded }

    private fun buildRows() {
        // Example: category A (expanded, two shops) and category B (collapsed) give the rows [A,
        // shopA1, shopA2, B], four in all.
        rows = shops ?: categories.flatMap { c -> listOf<Any>(c) + if (c.isExpanded) c.subItems.map { it.shop } else emptyList() }
    }

    /**
     * buildRows runs on every count query, so the rows stay in step with expansion flags changed
     * anywhere.
     */
    override fun getItemCount(): Int {
        buildRows()
        return rows.size
    }

    /**
     * Type 0 is a category header and 1 a shop row; onCreateViewHolder picks the layout by the
     * same numbers.
     */
    override fun getItemViewType(position: Int) = if (rows[position] is CategoryItem) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(LayoutInflater.from(parent.context)
        .inflate(if (viewType == 0) R.layout.item_shop_category else R.layout.item_shop, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val row = rows[position]
        if (row is CategoryItem) {
            val following = row.category.calculateNumberOfFollowing()
            val all = row.category.activeShops.size
            holder.title.text = row.category.name
            holder.subtitle?.text = holder.itemView.context.getString(R.string.shops_following_count, following, all)
            // Shows unfollow only when every active shop is followed; for example, 3 followed out
            // of 5 shows follow.
            holder.follow.setText(if (following == all) R.string.unfollow else R.string.follow)
            holder.follow.setOnClickListener { uiEvents.onNext(ShopEvent.UpdateCategoryFollowStateEvent(row.category, following)) }
            holder.itemView.setOnClickListener {
                // Flipped in place, then the whole list is redrawn so the category's shops appear
                // or vanish below the header.
                row.isExpanded = !row.isExpanded
                notifyDataSetChanged()
                uiEvents.onNext(ShopEvent.ExpandCategoryEvent(row.category, row.isExpanded))
            }
        } else {
            val shop = row as Shop
            holder.title.text = shop.name
            holder.follow.setText(if (shop.subscribed) R.string.unfollow else R.string.follow)
            holder.follow.setOnClickListener { uiEvents.onNext(ShopEvent.UpdateShopFollowStateEvent(shop)) }
            holder.itemView.setOnClickListener { uiEvents.onNext(ShopEvent.ShopClickUiEvent(shop)) }
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.requireViewById(R.id.title)
        val subtitle: TextView? = view.findViewById(R.id.subtitle)
        val follow: TextView = view.requireViewById(R.id.follow_button)
    }
}
