/*
 * Koin bindings for competitions: a factory repository, a participation use case whose first
 * argument is the IO scheduler, and a details view model that needs no parameters.
 */
package it.quanolio.shopping.di

import it.quanolio.shopping.domain.competition.IParticipateCompetitionUseCase
import it.quanolio.shopping.domain.competition.ParticipateCompetitionUseCase
import it.quanolio.shopping.repository.CompetitionRepository
import it.quanolio.shopping.repository.ICompetitionRepository
import it.quanolio.shopping.ui.rows.types.competitions.details.content.CompetitionDetailsContentViewModel
import it.quanolio.shopping.util.RxSchedulerType
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val competitionsModule = module {
    factory<ICompetitionRepository> { CompetitionRepository(get(), get(), get()) }
    factory<IParticipateCompetitionUseCase> { ParticipateCompetitionUseCase(get(named(RxSchedulerType.IO)), get(), get(), get()) }
    viewModel { CompetitionDetailsContentViewModel(get(), get(), get(), get()) }
}
