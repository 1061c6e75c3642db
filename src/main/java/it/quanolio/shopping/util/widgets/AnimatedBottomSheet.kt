/*
 * Builds a step-by-step bottom sheet from a Kotlin DSL. The builder collects the steps and the
 * skip and dismiss callbacks. The Fragment extension wires them to a BottomSheetDialog whose
 * title, description, Next and Skip views are made in code. One mutable index, shared by bind and
 * the Next listener, tracks the current step.
 */
package it.quanolio.shopping.util.widgets

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import it.quanolio.shopping.R

class BottomSheetStep {
    @JvmField var title: String? = null
    @JvmField var description: String? = null
    @JvmField var onNext: () -> Unit = {}

    fun setTitle(title: String) { this.title = title }
    fun setDescription(description: String) { this.description = description }
    fun setOnNext(action: () -> Unit) { onNext = action }
}

class AnimatedBottomSheetBuilder {
    @JvmField var steps: List<BottomSheetStep> = emptyList()
    @JvmField var onSkip: () -> Unit = {}
    @JvmField var onDismiss: () -> Unit = {}

    fun step(init: BottomSheetStep.() -> Unit) = BottomSheetStep().apply(init)
    /**
     * Joins two steps into a list for setSteps, and a third step can follow through the standard
     * List plus operator.
     */
    operator fun BottomSheetStep.plus(other: BottomSheetStep) = listOf(this, other)
    fun setSteps(steps: List<BottomSheetStep>) { this.steps = steps }
    fun singleStepFlow(step: BottomSheetStep) { steps = listOf(step) }
    fun setOnSkip(action: () -> Unit) { onSkip = action }
    fun setOnDismiss(action: () -> Unit) { onDismiss = action }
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
        val step = builder.steps[index]
        title.text = step.title
        description.text = step.description
        if (step.description == null) description.gone() else description.show()
    }
    next.setOnClickListener {
        builder.steps[index].onNext()
        // Runs the current step's action before moving on. With two steps, the first Next sets
        // index to 1 and rebinds, and the second sets it to 2 and dismisses, which also fires
        // onDismiss.
        if (++index < builder.steps.size) bind() else dialog.dismiss()
    }
    skip.setOnClickListener {
        builder.onSkip()
        // Dismissing right after onSkip means the dismiss listener runs too, so a skip calls both
        // callbacks.
        dialog.dismiss()
    }
    dialog.setOnDismissListener { builder.onDismiss() }
    dialog.setContentView(LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        listOf(title, description, next, skip).forEach { addView(it) }
    })
    // With no steps the dialog is built but never shown, because bind would otherwise index an
    // empty list.
    if (builder.steps.isEmpty()) return
    bind()
    dialog.show()
}
