/*
 * Details presenter for activities held as Event objects. It only supplies the interactor and the
 * routing from ActivityDetailsContract.Module; everything else comes from ViperDetailsPresenter.
 */
package it.quanolio.shopping.ui.rows.types.activities.details

import it.quanolio.androidsdk.models.Event
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsPresenter

class ActivityDetailsPresenter : ViperDetailsPresenter<ActivityDetailsContract.View, Event,
        ActivityDetailsContract.Interactor, ActivityDetailsContract.Routing>() {
    override fun createInteractor(): ActivityDetailsContract.Interactor = ActivityDetailsContract.Module.interactor()
    override fun createRouting(): ActivityDetailsContract.Routing = ActivityDetailsContract.Module.routing()
}
