/*
 * Routing for details screens that exposes its Context and whether one is attached.
 */
package it.quanolio.shopping.ui.base.detailsnav.viper.interfaces

import android.content.Context
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting

interface IViperDetailsRouting : ViperRxRouting<Context> {
    fun getRelatedContext(): Context?
    fun isContextAttached(): Boolean
}
