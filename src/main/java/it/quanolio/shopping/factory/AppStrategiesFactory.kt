/*
 * Supplies the app's concrete strategy set as a lazily created singleton: it inherits every
 * default from DefaultStrategiesFactory, fixes the tracking region and swaps in JSON-based opening
 * hours.
 */
package it.quanolio.shopping.factory

import android.content.Context
import it.quanolio.shopping.factory.strategies.TrackingRegion
import it.quanolio.shopping.factory.strategies.ui.ShopOpeningHoursStrategy
import it.quanolio.shopping.factory.strategies.ui.shopopeninghours.JsonDialogHours

class AppStrategiesFactory private constructor() : DefaultStrategiesFactory() {

    override val trackingRegion: TrackingRegion = TrackingRegion.createDefault(77)

    override fun getOpeningHoursStrategy(context: Context): ShopOpeningHoursStrategy {
        return JsonDialogHours(context)
    }

    companion object {
        private var instance: AppStrategiesFactory? = null

        /**
         * Builds the instance on the first call and hands back that same object on every later
         * call.
         */
        fun getInstance(): AppStrategiesFactory {
            if (instance == null) {
                instance = AppStrategiesFactory()
            }
            return instance!!
        }
    }
}
