/*
 * Supplies reward objects for the details screen from a JSON list handed in beforehand, not from a
 * request. setData stores the string, setupDataObjects parses it and caches the list, and later
 * lookups, event logging and image prefetching work on single rewards.
 */
package it.quanolio.shopping.ui.rewards.details

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.Single

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.services.images.ImageHelper
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsInteractor
import it.quanolio.shopping.util.events.model.Events

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class RewardDetailsInteractor : ViperDetailsInteractor<RowItem.Reward>(), RewardDetailsContract.Interactor, KoinComponent {

    private val gson: Gson by inject()

    /**
     * Must be set through setData before setupDataObjects runs, or reading this lateinit field
     * throws.
     */
    private lateinit var serializedItems: String

    override fun setData(serializedItems: String) {
        this.serializedItems = serializedItems
    }

    override fun setupDataObjects(objectsIds: IntArray): Single<List<RowItem.Reward>> {
        // The TypeToken keeps the List element type, which generic erasure would otherwise lose.
        // objectsIds is not used, so every serialized reward is loaded.
        val deserializedItems = gson.fromJson<List<RowItem.Reward>>(
            serializedItems,
            object : TypeToken<List<RowItem.Reward>>() {}.type
        )
        return Single.just(deserializedItems).doOnSuccess { dataObjectsList = it }
    }

    override fun getDataObject(objectId: Int?): RowItem.Reward? {
        return dataObjectsList?.firstOrNull { it.id == objectId }
    }

    override fun logObjectDetailsClosed(currentObj: RowItem.Reward) {
        Events.stopSingle(currentObj)
    }

    override fun logObjectDetailsOpened(newDataObj: RowItem.Reward) {
        Events.startSingle(newDataObj)
    }

    override fun prefetchObject(objToPrefetch: RowItem.Reward) {
        objToPrefetch.thumbnail.urls?.mobile?.let { ImageHelper.preFetchImage(it) }
    }

    override fun shouldShowMiddleButton(currentObj: RowItem.Reward): Boolean {
        //NO Middle button in Rewards
        return false
    }
}
