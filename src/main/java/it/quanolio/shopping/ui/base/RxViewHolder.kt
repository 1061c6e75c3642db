/*
 * Contract for Rx view holders: streams for binding, window attach and detach, and parent destroy,
 * plus the calls that feed them.
 */
package it.quanolio.shopping.ui.base

import android.content.Context
import android.os.Bundle

import com.mateuszkoslacz.moviper.iface.view.ViperView

import io.reactivex.Observable
import io.realm.RealmModel

interface RxViewHolder<DataObjectType : RealmModel> : ViperView {

    /**
     * Holders have no arguments bundle, so by default this always throws.
     */
    fun getArgs(): Bundle {
        throw UnsupportedOperationException()
    }

    override fun getContext(): Context

    fun getNewDataObjectBound(): Observable<DataObjectType>

    fun bindData(dataObject: DataObjectType)

    fun getAttachedToWindow(): Observable<Context>

    fun getDetachedFromWindow(): Observable<Context>

    fun getParentOnDestroy(): Observable<Context>

    fun viewAttachedToWindow()

    fun viewDetachedFromWindow()
}
