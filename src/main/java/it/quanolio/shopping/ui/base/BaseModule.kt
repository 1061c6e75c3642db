package it.quanolio.shopping.ui.base

/** Per-screen VIPER module: a preset interactor or routing (set by tests) wins over the defaults the screen builds. */
abstract class BaseModule<I, R> {
    @get:JvmName("interactorOrNull")
    var interactor: I? = null
    @get:JvmName("routingOrNull")
    var routing: R? = null

    fun getInteractor(): I? = interactor
    fun getRouting(): R? = routing

    abstract fun interactor(): I?
    abstract fun routing(): R?
}
