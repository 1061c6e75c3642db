/*
 * Builds the Epoxy models for the rewards list: a horizontal carousel of reward categories, a
 * placeholder version of that carousel, an exclusive separator, and single reward items. Callers
 * pass an EpoxyController to each add method, usually while building models. User clicks go to
 * uiEvents. Bind and visibility callbacks go to viewHolderEvents. The three padding values are
 * read from resources on first use and shared by both carousel rows.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list.view

import com.airbnb.epoxy.Carousel
import com.airbnb.epoxy.EpoxyController
import io.reactivex.subjects.Subject
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.ui.rows.common.AllListUiEvents
import it.quanolio.shopping.ui.rows.common.RewardsListUiEvents
import it.quanolio.shopping.ui.rows.helper.EpoxyRowCarouselBuilder
import it.quanolio.shopping.ui.rows.helper.EpoxyViewHolderEvent
import it.quanolio.shopping.ui.rows.helper.rowCarouselBuilder
import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardCategoryModel
import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardsListItemType
import it.quanolio.shopping.util.resource.IResourceProvider

class RewardsListViewHolderFactory(
    val resourceProvider: IResourceProvider,
    val uiEvents: Subject<AllListUiEvents>,
    val viewHolderEvents: Subject<EpoxyViewHolderEvent<Loadable<RewardsListItemType>>>
) {


    /**
     * Resolved once on first access. getDimension returns pixels as a Float, which
     * getCarouselPadding truncates with toInt.
     */
    private val horizontalPadding: Float by lazy { resourceProvider.getDimension(R.dimen.md_keylines) }

    private val verticalPadding: Float by lazy { resourceProvider.getDimension(R.dimen.md_keylines_half) }

    private val horizontalSpacing: Float by lazy { resourceProvider.getDimension(R.dimen.md_keylines_half) }

    /**
     * The arguments are left, top, right, bottom and the spacing between items, so the outer edges
     * get the full keyline and the sides between cards get half of it.
     */
    private fun getCarouselPadding(): Carousel.Padding {
        return Carousel.Padding(
            horizontalPadding.toInt(),
            verticalPadding.toInt(),
            horizontalPadding.toInt(),
            verticalPadding.toInt(),
            horizontalSpacing.toInt()
        )
    }



    /**
     * Each category gets its own click handler, which captures that item and sends CategoryClicked
     * with it on uiEvents.
     */
    private fun categoryItems(builder: EpoxyRowCarouselBuilder, list: List<RewardCategoryModel>) {
        list.forEachIndexed { index, item ->
            builder.add(RewardCategoryItem_().apply {
                id(getCategoryId(index))
                name(item.name)
                selected(item.isSelected)
                clickAction { uiEvents.onNext(RewardsListUiEvents.CategoryClicked(item)) }
            })
        }
    }

    /**
     * Index-based ids match the placeholder ids, so placeholder 0 and real category 0 count as the
     * same model across rebuilds.
     */
    private fun getCategoryId(index: Int) = "cat $index"

    fun addCategoriesRow(controller: EpoxyController, data: RewardsListItemType.Categories) {
        controller.rowCarouselBuilder {
            // This is the same id the loading row uses, so Epoxy sees the loading carousel and the
            // real one as one model that changes in place.
            id("categories row")
            padding(getCarouselPadding())
            categoryItems(this, data.items)
        }
    }


    // Five placeholder categories shown while the real ones load
    private fun categoryLoadingItems(builder: EpoxyRowCarouselBuilder) {
        (0..4).forEach { index ->
            builder.add(RewardCategoryItem_().apply {
                id(getCategoryId(index))
            })
        }
    }

    /**
     * Puts placeholder categories, which have only an id, into a carousel with the same id and
     * padding as the real row.
     */
    fun addCategoryLoadingRow(controller: EpoxyController) {
        controller.rowCarouselBuilder {
            id("categories row")
            padding(getCarouselPadding())
            categoryLoadingItems(this)
        }
    }


    private fun getRewardId(index: Int) = "rewards id $index"

    fun addExclusiveSeparator(controller: EpoxyController, data: RewardsListItemType.ExclusiveSeparator) {
        controller.add(RewardsListExclusiveSeparator_().apply {
            id("rewards exclusive separator")
            message(data.message)
        })
    }

    /**
     * Ids depend only on index, so a reward that moves to another position gets a different id.
     * The same holds for a loading placeholder at a given index.
     */
    fun addRewardItem(controller: EpoxyController, index: Int, item: Loadable<RewardsListItemType>) {
        controller.add(RewardsListItem_().apply {
            id(getRewardId(index))
            // The model gets the Reward's inner item, not the Loadable. A Data whose content is
            // not RewardsListItemType.Reward throws ClassCastException here.
            item(
                when (item) {
                    is Loadable.Data -> Loadable.Data((item.data as RewardsListItemType.Reward).item)
                    is Loadable.LoadingObject -> Loadable.LoadingObject()
                }
            )
            // The click event carries the original Loadable, not the unwrapped item built above.
            clickAction { uiEvents.onNext(AllListUiEvents.ItemClicked(item)) }
            // The view's hashCode is sent as a key for the view, so listeners can match visibility
            // and bind events that come from the same view.
            onVisibilityStateChanged { _, view, visibilityState ->
                viewHolderEvents.onNext(
                    EpoxyViewHolderEvent.VisibilityChanged(
                        view.hashCode(),
                        item,
                        visibilityState
                    )
                )
            }
            onBind { _, view, _ ->
                viewHolderEvents.onNext(
                    EpoxyViewHolderEvent.Bound(view.hashCode(), item)
                )
            }
        })


    }
}
