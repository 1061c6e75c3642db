/*
 * Koin bindings for activities. The repository and use cases are factories, built again on every
 * lookup, and each get() is resolved by type. The sign-up use case takes the scheduler registered
 * under RxSchedulerType.IO as its first argument.
 */
package it.quanolio.shopping.di

import it.quanolio.shopping.domain.activity.FormatActivityDescriptionUseCase
import it.quanolio.shopping.domain.activity.IFormatActivityDescriptionUseCase
import it.quanolio.shopping.domain.activity.ISignUpForActivityUseCase
import it.quanolio.shopping.domain.activity.SignUpForActivityUseCase
import it.quanolio.shopping.repository.ActivityRepository
import it.quanolio.shopping.repository.IActivityRepository
import it.quanolio.shopping.ui.rows.types.activities.details.content.ActivityDetailsContentViewModel
import it.quanolio.shopping.ui.rows.types.activities.details.content.IActivityDetailsNavigator
import it.quanolio.shopping.util.RxSchedulerType
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val activitiesModule = module {
    factory<IActivityRepository> { ActivityRepository(get()) }
    factory<ISignUpForActivityUseCase> { SignUpForActivityUseCase(get(named(RxSchedulerType.IO)), get(), get(), get(), get()) }
    factory<IFormatActivityDescriptionUseCase> { FormatActivityDescriptionUseCase(get()) }
    // The caller must pass the navigator with parametersOf when requesting this view model;
    // without it, resolution fails.
    viewModel { (navigator: IActivityDetailsNavigator) ->
        ActivityDetailsContentViewModel(navigator, get(), get(), get(), get(), get(), get(), get())
    }
}
