/*
 * Base for details interactors: Rx interactor plumbing plus an optional, initially null list of
 * data objects.
 */
package it.quanolio.shopping.ui.base.detailsnav.viper

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsInteractor

abstract class ViperDetailsInteractor<T> : BaseRxInteractor(), IViperDetailsInteractor<T> {
    var dataObjectsList: List<T>? = null
}
