/*
 * Turns the rows given to setData into Epoxy models and turns each tile tap, see-all tap and
 * visibility change into a Listener call that carries the row and item involved. Model ids come
 * from row ids, and within a carousel from item positions, so two rows with the same id produce
 * clashing ids. Each item becomes the list or single model for its type.
 */
package it.quanolio.shopping.ui.rows

import com.airbnb.epoxy.Carousel
import com.airbnb.epoxy.TypedEpoxyController
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.ui.rows.helper.rowCarouselBuilder
import it.quanolio.shopping.ui.rows.types.activities.activitiesRowListItem
import it.quanolio.shopping.ui.rows.types.activities.activityRowSingleItem
import it.quanolio.shopping.ui.rows.types.competitions.competitionRowSingleItem
import it.quanolio.shopping.ui.rows.types.competitions.competitionsRowListItem
import it.quanolio.shopping.ui.rows.types.films.filmRowSingleItem
import it.quanolio.shopping.ui.rows.types.films.filmsRowListItem
import it.quanolio.shopping.ui.rows.types.posts.postRowSingleItem
import it.quanolio.shopping.ui.rows.types.posts.postsRowListItem
import it.quanolio.shopping.ui.rows.types.rewards.rewardRowSingleItem
import it.quanolio.shopping.ui.rows.types.rewards.rewardsRowListItem
import it.quanolio.shopping.ui.rows.view_holder.callToActionListItem
import it.quanolio.shopping.ui.rows.view_holder.listRowFooterItem
import it.quanolio.shopping.ui.rows.view_holder.listRowTitleItem
import it.quanolio.shopping.ui.rows.view_holder.singleRowTitleItem
import com.airbnb.epoxy.ModelCollector

/** Builds the feed: per row a title with "see all", then one tile or a carousel (and its footer); last, the follow-more-shops call. */
class RowsController(private val listener: Listener) : TypedEpoxyController<List<Row>>() {

    interface Listener {
        fun onItemClicked(row: Row, item: RowItem)
        fun onSeeAllClicked(row: Row)
        fun onCallToActionClicked()
        fun onItemVisibilityChanged(row: Row, item: RowItem, visibilityState: Int)
    }

    /**
     * Rows other than Single and List add nothing, and the call to action is added even when rows
     * is empty.
     */
    override fun buildModels(rows: List<Row>) {
        rows.forEach { row ->
            when (row) {
                is Row.Single -> {
                    val seeAll = seeAllOf(row, row.rowType, row.seeAll)
                    singleRowTitleItem { id("title ${row.id}"); title(row.title); seeAllAction(seeAll) }
                    addItem(this, row, row.item, "single ${row.id}", row.ratio, false)
                }
                is Row.List -> {
                    val seeAll = seeAllOf(row, row.rowType, row.seeAll)
                    listRowTitleItem { id("title ${row.id}"); title(row.title); seeAllAction(seeAll) }
                    // Inside rowCarouselBuilder, this is the carousel's collector. Passing it to
                    // addItem puts the tiles in the carousel rather than the feed, and controller
                    // reaches addItem explicitly.
                    val controller = this
                    rowCarouselBuilder {
                        // Item ids inside use only the position, such as "item 0" and "item 1",
                        // because they belong to this carousel alone.
                        id("carousel ${row.id}")
                        // A fractional count leaves part of the next tile visible. Films show 3.2
                        // tiles at once and other types show 2.2, so film tiles are narrower.
                        numViewsToShowOnScreen(if (row.rowType == RowType.FILMS) 3.2f else 2.2f)
                        // In dp: 16 left, 4 top, 16 right, 4 bottom and 8 between items.
                        padding(Carousel.Padding.dp(16, 4, 16, 4, 8))
                        row.items.forEachIndexed { index, item -> controller.addItem(this, row, item, "item $index", row.ratio, true) }
                    }
                    // A blank description, including one of whitespace only, adds no footer.
                    if (row.description.isNotBlank()) listRowFooterItem { id("footer ${row.id}"); description(row.description) }
                }
                else -> Unit
            }
        }
        val listener = listener
        callToActionListItem { id("follow more shops"); clickAction { listener.onCallToActionClicked() } }
    }

    /**
     * Returns null, so the title gets no see-all action, when seeAll is blank or the type is POST
     * or POSTS; otherwise it returns a lambda that reports this row. Example: a FILMS row with a
     * non-blank seeAll gets an action, and a POSTS row with the same value does not.
     */
    private fun seeAllOf(row: Row, type: RowType, seeAll: String): (() -> Unit)? =
        if (seeAll.isBlank() || type == RowType.POST || type == RowType.POSTS) null else ({ listener.onSeeAllClicked(row) })

    /**
     * Picks the model for the item's type. List variants, used in carousels, enable loading
     * states; single variants do not. Both get the same key, ratio, click and visibility wiring,
     * and item types outside the five handled add nothing.
     */
    private fun addItem(collector: ModelCollector, row: Row, rowItem: RowItem, key: String, ratio: Float, inList: Boolean) {
        // Both lambdas capture this row and item, so the listener learns which tile fired.
        val click = { listener.onItemClicked(row, rowItem) }
        val seen = { state: Int -> listener.onItemVisibilityChanged(row, rowItem, state) }
        with(collector) { when (rowItem) {
            is RowItem.Activity -> if (inList) activitiesRowListItem {
                id(key); item(rowItem.loadable(rowItem.id)); imageRatio(ratio); enableLoadingStates(true); clickAction(click); onVisibilityStateChanged { _, _, state -> seen(state) }
            } else activityRowSingleItem { id(key); item(rowItem.loadable(rowItem.id)); imageRatio(ratio); clickAction(click); onVisibilityStateChanged { _, _, state -> seen(state) } }
            is RowItem.Post -> if (inList) postsRowListItem {
                id(key); item(rowItem.loadable(rowItem.id)); imageRatio(ratio); enableLoadingStates(true); clickAction(click); onVisibilityStateChanged { _, _, state -> seen(state) }
            } else postRowSingleItem { id(key); item(rowItem.loadable(rowItem.id)); imageRatio(ratio); clickAction(click); onVisibilityStateChanged { _, _, state -> seen(state) } }
            is RowItem.Film -> if (inList) filmsRowListItem {
                id(key); item(rowItem.loadable(rowItem.id)); imageRatio(ratio); enableLoadingStates(true); clickAction(click); onVisibilityStateChanged { _, _, state -> seen(state) }
            } else filmRowSingleItem { id(key); item(rowItem.loadable(rowItem.id)); imageRatio(ratio); clickAction(click); onVisibilityStateChanged { _, _, state -> seen(state) } }
            is RowItem.Reward -> if (inList) rewardsRowListItem {
                id(key); item(rowItem.loadable(rowItem.id)); imageRatio(ratio); enableLoadingStates(true); clickAction(click); onVisibilityStateChanged { _, _, state -> seen(state) }
            } else rewardRowSingleItem { id(key); item(rowItem.loadable(rowItem.id)); imageRatio(ratio); clickAction(click); onVisibilityStateChanged { _, _, state -> seen(state) } }
            is RowItem.Competition -> if (inList) competitionsRowListItem {
                id(key); item(rowItem.loadable(rowItem.id)); imageRatio(ratio); enableLoadingStates(true); clickAction(click); onVisibilityStateChanged { _, _, state -> seen(state) }
            } else competitionRowSingleItem { id(key); item(rowItem.loadable(rowItem.id)); imageRatio(ratio); clickAction(click); onVisibilityStateChanged { _, _, state -> seen(state) } }
            else -> Unit
        } }
    }
}

/** The parser's placeholders (a row sent without its items) carry id 0. */
private fun <T : RowItem> T.loadable(id: Int): Loadable<T> = if (id == 0) Loadable.LoadingObject() else Loadable.Data(this)
