package it.quanolio.shopping.ui.home

import android.content.Context
import android.os.Bundle
import androidx.annotation.NonNull
import com.mateuszkoslacz.moviper.iface.view.ViperView as b
import io.reactivex.Observable as p_2

interface ListTrackingView<DataType> : b {

    val objAttachedToView : p_2<DataType>
    val objDetachedFromView : p_2<DataType>

    val onResume : p_2<Int>
    val onPause : p_2<Int>

    /**
     * Decides whether an attached item is started at once or queued for the next resume.
     */
    val isFragmentVisible : Boolean

    fun objAttachedToView(obj : DataType)
    fun objDetachedFromView(obj : DataType)

    fun getArgs(): Bundle?

    @NonNull
    override fun getContext(): Context?
}
