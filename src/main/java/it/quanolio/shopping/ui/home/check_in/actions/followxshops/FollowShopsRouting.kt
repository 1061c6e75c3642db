/*
 * Binds the follow-shops routing contract to an Activity-based Rx routing, adding no members.
 */
package it.quanolio.shopping.ui.home.check_in.actions.followxshops

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

class FollowShopsRouting : BaseRxRouting<Activity>(), FollowShopsContract.Routing
