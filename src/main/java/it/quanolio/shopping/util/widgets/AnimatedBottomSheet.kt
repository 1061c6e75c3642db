package it.quanolio.shopping.util.widgets

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import it.quanolio.shopping.R

class BottomSheetStep {
    internal var titleText: String? = null
    internal var descriptionText: String? = null
    internal var nextAction: () -> Unit = {}

    fun setTitle(title: String) { titleText = title }
    fun setDescription(description: String) { descriptionText = description }
    fun setOnNext(action: () -> Unit) { nextAction = action }
}

class AnimatedBottomSheetBuilder {
    internal var stepList: List<BottomSheetStep> = emptyList()
    internal var skipAction: () -> Unit = {}
    internal var dismissAction: () -> Unit = {}

    fun step(init: BottomSheetStep.() -> Unit) = BottomSheetStep().apply(init)
    operator fun BottomSheetStep.plus(other: BottomSheetStep) = listOf(this, other)
    fun setSteps(steps: List<BottomSheetStep>) { stepList = steps }
    fun singleStepFlow(step: BottomSheetStep) { stepList = listOf(step) }
    fun setOnSkip(action: () -> Unit) { skipAction = action }
    fun setOnDismiss(action: () -> Unit) { dismissAction = action }
}

/** Shows the steps one at a time in a bottom sheet: Next runs the step's action and moves on, Skip closes it. */
fun Fragment.createAnimatedBottomSheet(init: AnimatedBottomSheetBuilder.() -> Unit) {
    val builder = AnimatedBottomSheetBuilder().apply(init)
    val context = requireContext()
    val dialog = BottomSheetDialog(context)
    val title = TextView(context)
    val description = TextView(context)
    val next = Button(context).apply { setText(R.string.next) }
    val skip = Button(context).apply { setText(R.string.skip) }
    var index = 0
    fun bind() {
        val step = builder.stepList[index]
        title.text = step.titleText
        description.text = step.descriptionText
        if (step.descriptionText == null) description.gone() else description.show()
    }
    next.setOnClickListener {
        builder.stepList[index].nextAction()
        if (++index < builder.stepList.size) bind() else dialog.dismiss()
    }
    skip.setOnClickListener {
        builder.skipAction()
        dialog.dismiss()
    }
    dialog.setOnDismissListener { builder.dismissAction() }
    dialog.setContentView(LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        listOf(title, description, next, skip).forEach { addView(it) }
    })
    if (builder.stepList.isEmpty()) return
    bind()
    dialog.show()
}
