/*
 * Registers the Koin definitions for redeeming a reward and for its details screen, binding each
 * interface to an implementation. When the view model is created, Koin resolves it as one chain:
 * the view model pulls in the redeem use case and the content-state builder. The redeem use case
 * in turn pulls in the error-message, pay-message and sound definitions declared here. Only the
 * sound player is shared; the use cases are rebuilt on every lookup.
 */
package it.quanolio.shopping.di

import it.quanolio.shopping.domain.common.sound.IPlayRedeemRewardSound
import it.quanolio.shopping.domain.common.sound.PlayRedeemRewardSound
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.domain.reward.IRedeemRewardUseCase
import it.quanolio.shopping.domain.reward.RedeemRewardUseCase
import it.quanolio.shopping.ui.rewards.details.content.CreateRewardDetailsContentStateUseCase
import it.quanolio.shopping.ui.rewards.details.content.GetRedemptionErrorMessageUseCase
import it.quanolio.shopping.ui.rewards.details.content.GetSwitchPayMessageUseCase
import it.quanolio.shopping.ui.rewards.details.content.ICreateRewardDetailsContentStateUseCase
import it.quanolio.shopping.ui.rewards.details.content.IGetRedemptionErrorMessageUseCase
import it.quanolio.shopping.ui.rewards.details.content.IGetSwitchPayMessageUseCase
import it.quanolio.shopping.ui.rewards.details.content.RewardDetailsContentViewModel
import it.quanolio.shopping.util.RxSchedulerType
import it.quanolio.shopping.util.reward.IParseSwitchPayCodeUseCase
import it.quanolio.shopping.util.reward.ParseSwitchPayCodeUseCase
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val rewardsModule = module {
    // One instance per Koin container; androidContext() works only if a context was supplied when
    // Koin was started, otherwise creation throws.
    single<IPlayRedeemRewardSound> {
        PlayRedeemRewardSound(context = androidContext())
    }
    factory<IGetRedemptionErrorMessageUseCase> {
        GetRedemptionErrorMessageUseCase(
            get<IGetStringUseCase>()
        )
    }
    factory<IParseSwitchPayCodeUseCase> {
        ParseSwitchPayCodeUseCase()
    }
    factory<IGetSwitchPayMessageUseCase> {
        GetSwitchPayMessageUseCase()
    }
    factory<IRedeemRewardUseCase> {
        // Each argument is resolved by its declared type when created, except the scheduler, which
        // matches only a definition registered under the RxSchedulerType.IO qualifier.
        RedeemRewardUseCase(
            ioScheduler = get(named(RxSchedulerType.IO)),
            api = get(),
            cacheManager = get(),
            eventLogger = get(),
            getBalanceUseCase = get(),
            guestRepository = get(),
            getRedemptionErrorMessageUseCase = get(),
            getSwitchPayMessageUseCase = get(),
            playRedeemRewardSound = get()
        )
    }
    factory<ICreateRewardDetailsContentStateUseCase> {
        CreateRewardDetailsContentStateUseCase(
            getString = get(),
            organizationRepository = get()
        )
    }
    // Scoped to the owning screen's view model lifecycle, so the factory-built use cases it
    // receives live as long as it does.
    viewModel {
        RewardDetailsContentViewModel(
            redeemReward = get(),
            createContentState = get(),
            getString = get(),
            compositeDisposable = get(),
            parseSwitchPayCode = get(),
            eventsLogger = get()
        )
    }
}
