/*
 * Supplies competition details from JSON instead of fetching them. setData stores the serialized
 * list, setupDataObjects parses it with Gson into dataObjectsList, and lookups by id read that
 * parsed list. The open and close logging hooks do nothing, and the middle button is never shown.
 */
package it.quanolio.shopping.ui.rows.types.competitions.details

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.services.images.ImageHelper
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsInteractor
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CompetitionDetailsInteractor : ViperDetailsInteractor<RowItem.Competition>(), CompetitionDetailsContract.Interactor, KoinComponent {
    private val gson: Gson by inject()
    /**
     * Defaults to an empty JSON array, so without setData the parse gives an empty list.
     */
    private var serializedItems = "[]"

    override fun setData(serializedItems: String) {
        this.serializedItems = serializedItems
    }

    /**
     * Parsing happens when the Single is subscribed, not when this is called. Malformed JSON
     * becomes the Single's error, and a success replaces dataObjectsList.
     */
    override fun setupDataObjects(objectsIds: IntArray): Single<List<RowItem.Competition>> =
        Single.fromCallable { gson.fromJson<List<RowItem.Competition>>(serializedItems, object : TypeToken<List<RowItem.Competition>>() {}.type) }
            .doOnSuccess { dataObjectsList = it }

    /**
     * A null id or an id missing from the list gives null; with duplicate ids the first match
     * wins.
     */
    override fun getDataObject(objectId: Int?): RowItem.Competition? = dataObjectsList?.firstOrNull { it.id == objectId }

    override fun logObjectDetailsOpened(newDataObj: RowItem.Competition) = Unit

    override fun logObjectDetailsClosed(currentObj: RowItem.Competition) = Unit

    /**
     * Prefetches the thumbnail's mobile url, which may be null.
     */
    override fun prefetchObject(objToPrefetch: RowItem.Competition) = ImageHelper.preFetchImage(objToPrefetch.thumbnail.urls?.mobile)

    override fun shouldShowMiddleButton(currentObj: RowItem.Competition): Boolean = false
}
