/*
 * Routing for competition details, with no routes of its own.
 */
package it.quanolio.shopping.ui.rows.types.competitions.details

import android.content.Context
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

class CompetitionDetailsRouting : BaseRxRouting<Context>(), CompetitionDetailsContract.Routing
