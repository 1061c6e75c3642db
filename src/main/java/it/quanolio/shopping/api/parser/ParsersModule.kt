/*
 * Koin bindings for the item parsers; factory builds a new parser on every lookup, such as each
 * injection into CompetitionRowItemSerializer.
 */
package it.quanolio.shopping.api.parser

import it.quanolio.shopping.api.parser.rows.items.competition.CompetitionItemParser
import it.quanolio.shopping.api.parser.rows.items.post.PostItemParser
import it.quanolio.shopping.api.parser.rows.items.reward.RewardItemParser
import org.koin.dsl.module

val parsersModule = module {
    factory { PostItemParser() }
    factory { RewardItemParser() }
    factory { CompetitionItemParser() }
}
