/*
 * Loads competitions from a data URL and enters one by id, returning the updated guest.
 */
package it.quanolio.shopping.repository

import io.reactivex.Single
import it.quanolio.androidsdk.models.Guest
import it.quanolio.shopping.api.model.rows.RowItem

interface ICompetitionRepository {
    fun getCompetitions(dataUrl: String): Single<List<RowItem.Competition>>
    fun participate(id: Int): Single<Guest>
}
