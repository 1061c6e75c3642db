/*
 * Base adapter that shows a fixed list of Realm objects in Rx view holders. It passes each bound
 * item, and each attach or detach from the window, into the holder's subjects. parentOnDestroy is
 * a shared subject that subclasses can hand to their holders.
 */
package it.quanolio.shopping.ui.base

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import io.reactivex.subjects.PublishSubject
import io.realm.RealmModel

abstract class BaseRxRecyclerViewAdapter<DataType : RealmModel>(val dataObjects: List<DataType>) : RecyclerView.Adapter<BaseRxViewHolder<DataType>>() {

    val parentOnDestroy = PublishSubject.create<Context>()

    override fun getItemCount(): Int {
        // A Realm-backed list can throw IllegalStateException when it is read after it stops being
        // valid; the count is then zero, so nothing is bound.
        return try {
            dataObjects.size
        } catch (e: IllegalStateException) {
            0
        }

    }

    override fun onBindViewHolder(holder: BaseRxViewHolder<DataType>, position: Int) {
        holder.bindData(dataObjects[position])
    }

    override fun onViewAttachedToWindow(holder: BaseRxViewHolder<DataType>) {
        super.onViewAttachedToWindow(holder)
        holder.viewAttachedToWindow()
    }

    override fun onViewDetachedFromWindow(holder: BaseRxViewHolder<DataType>) {
        super.onViewDetachedFromWindow(holder)
        holder.viewDetachedFromWindow()
    }
}
