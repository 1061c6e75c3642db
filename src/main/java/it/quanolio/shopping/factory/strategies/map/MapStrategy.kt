package it.quanolio.shopping.factory.strategies.map

import android.content.Context

interface MapStrategy {
    fun init(context: Context)
}

/** The mall map is a web page; nothing to set up at start. */
class WebMap : MapStrategy {
    override fun init(context: Context) = Unit
}
