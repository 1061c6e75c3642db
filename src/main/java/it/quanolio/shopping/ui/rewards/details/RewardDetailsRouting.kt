/*
 * Routing for reward details; it adds no navigation of its own.
 */
package it.quanolio.shopping.ui.rewards.details

import android.content.Context
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

class RewardDetailsRouting : BaseRxRouting<Context>(), RewardDetailsContract.Routing
