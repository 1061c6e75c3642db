package it.quanolio.shopping.factory.strategies.mall_group

interface MallGroupStrategy {
    fun hasSelectedMall(): Boolean
    fun canListMalls(): Boolean
}

/** An app for one mall: it is always selected and there is no list to choose from. */
class SingleMall(val siteId: String) : MallGroupStrategy {
    override fun hasSelectedMall() = siteId.isNotEmpty()
    override fun canListMalls() = false
}
