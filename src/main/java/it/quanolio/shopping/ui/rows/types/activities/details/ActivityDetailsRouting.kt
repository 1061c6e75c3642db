/*
 * Routing for the activity details screen, with no routes of its own.
 */
package it.quanolio.shopping.ui.rows.types.activities.details

import android.content.Context
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

class ActivityDetailsRouting : BaseRxRouting<Context>(), ActivityDetailsContract.Routing
