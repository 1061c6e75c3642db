/*
 * View holder that turns binding and window attach or detach into Rx streams. Subclasses subscribe
 * to these subjects to update their views. PublishSubject does not replay, so anything emitted
 * before a subscription is lost. The parent's destroy subject comes from the constructor and is
 * handed straight back to subscribers.
 */
package it.quanolio.shopping.ui.base

import android.app.Activity
import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import io.reactivex.subjects.PublishSubject
import io.realm.RealmModel

abstract class BaseRxViewHolder<DataObjectType : RealmModel> constructor(
        itemView: View, private val parentOnDestroy: PublishSubject<Context>)
    : RecyclerView.ViewHolder(itemView), RxViewHolder<DataObjectType> {

    private val newDataObjectBound = PublishSubject.create<DataObjectType>()
    private val attachedToWindow = PublishSubject.create<Context>()
    private val detachedFromWindow = PublishSubject.create<Context>()

    /**
     * Binding only emits the object; views change only when a subclass subscribes.
     */
    override fun bindData(dataObject: DataObjectType) {
        getNewDataObjectBound().onNext(dataObject)
    }

    /**
     * Casts the item view's context, so it throws ClassCastException unless the holder sits inside
     * an Activity; both window events depend on it.
     */
    override fun getContext(): Activity = itemView.context as Activity

    override fun getNewDataObjectBound(): PublishSubject<DataObjectType> = newDataObjectBound

    override fun getAttachedToWindow(): PublishSubject<Context> = attachedToWindow

    override fun getDetachedFromWindow(): PublishSubject<Context> = detachedFromWindow

    override fun getParentOnDestroy(): PublishSubject<Context> = parentOnDestroy

    override fun viewAttachedToWindow() {
        getAttachedToWindow().onNext(getContext())
    }

    override fun viewDetachedFromWindow() {
        getDetachedFromWindow().onNext(getContext())
    }
}
