/*
 * Enters the given competition; completion signals success, with no value.
 */
package it.quanolio.shopping.domain.competition

import io.reactivex.Completable
import it.quanolio.shopping.api.model.rows.RowItem

interface IParticipateCompetitionUseCase {
    operator fun invoke(competition: RowItem.Competition): Completable
}
