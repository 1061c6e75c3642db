/*
 * Activity-based Rx routing for the horizontal actions list, with no navigation of its own.
 */
package it.quanolio.shopping.ui.home.check_in.actions.horizontal.viper

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

class HorizontalActionsRouting : BaseRxRouting<Activity>(), HorizontalActionsContract.Routing
