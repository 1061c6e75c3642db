/*
 * Lets a controller build a horizontal carousel through the same add calls it uses for ordinary
 * models. Added models are collected in a list, carousel settings are delegated to a
 * CarouselModel_, and build attaches the collected models to it.
 */
package it.quanolio.shopping.ui.rows.helper

import com.airbnb.epoxy.CarouselModelBuilder
import com.airbnb.epoxy.CarouselModel_
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.ModelCollector

/** Collects a horizontal row's models, then adds them as one carousel. */
class EpoxyRowCarouselBuilder(
    private val carouselModel: CarouselModel_ = CarouselModel_()
) : ModelCollector, CarouselModelBuilder by carouselModel {
    private val models = mutableListOf<EpoxyModel<*>>()

    /**
     * Models are only stored here; nothing reaches the controller until build is called and the
     * carousel is added.
     */
    override fun add(model: EpoxyModel<*>) {
        models.add(model)
    }

    fun build(): CarouselModel_ = carouselModel.models(models)
}

/**
 * The block runs with the builder as the collector, so models added inside it go into the
 * carousel, not straight into this controller.
 */
fun EpoxyController.rowCarouselBuilder(builder: EpoxyRowCarouselBuilder.() -> Unit) {
    EpoxyRowCarouselBuilder().apply(builder).build().addTo(this)
}
