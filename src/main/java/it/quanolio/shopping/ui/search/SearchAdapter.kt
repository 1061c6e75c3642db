/*
 * Shows search results as two row kinds, headers and result items, over an item list that set
 * replaces as a whole. Row and follow taps go out through the two subjects given at construction,
 * and follow state is read from the local Realm shop on each bind.
 */
package it.quanolio.shopping.ui.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.reactivex.subjects.PublishSubject

import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.R
import it.quanolio.shopping.api.search.model.SearchListItem
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.api.search.model.SearchSectionHeader
import it.quanolio.shopping.api.search.model.SearchSectionItem

/** Section headers and result rows; shop rows carry a follow button. */
class SearchAdapter(
    private val itemClicked: PublishSubject<SearchSectionItem>,
    private val itemActionClicked: PublishSubject<SearchSectionItem>
) : RecyclerView.Adapter<SearchAdapter.Holder>() {

    /**
     * Readable so the activity can merge new results with the current ones; only set changes it.
     */
    var items: List<SearchListItem> = emptyList()
        private set

    fun set(newItems: List<SearchListItem>) {
        items = newItems
        // A full refresh with no diffing, so every row rebinds.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * View type 0 is a header and 1 is any other item; onCreateViewHolder picks the layout by the
     * same numbers.
     */
    override fun getItemViewType(position: Int) = if (items[position] is SearchSectionHeader) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(LayoutInflater.from(parent.context)
        .inflate(if (viewType == 0) R.layout.item_search_header else R.layout.item_search_result, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        if (item is SearchSectionHeader) {
            holder.title.text = item.title
            return
        }
        // Anything that is not a header is cast to SearchSectionItem; any other subtype would
        // throw ClassCastException.
        item as SearchSectionItem
        holder.title.text = item.title
        holder.itemView.setOnClickListener { itemClicked.onNext(item) }
        // action is null when the inflated layout has no follow button.
        holder.action?.apply {
            val shop = if (item.type == SearchResultType.shops)
                // The button shows only for shop results found in Realm, and its label follows
                // that shop's subscribed flag.
                QuanolioRealm.getRealm().where(Shop::class.java).equalTo("id", item.id).findFirst() else null
            visibility = if (shop != null) View.VISIBLE else View.GONE
            setText(if (shop?.subscribed == true) R.string.unfollow else R.string.follow)
            setOnClickListener {
                itemActionClicked.onNext(item)
                // Rebinds this row so the label re-reads the subscription state after the tap.
                notifyItemChanged(holder.adapterPosition)
            }
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * requireViewById throws if the layout has no title view, while findViewById just yields
         * null for a missing follow button.
         */
        val title: TextView = view.requireViewById(R.id.title)
        val action: TextView? = view.findViewById(R.id.follow_button)
    }
}
