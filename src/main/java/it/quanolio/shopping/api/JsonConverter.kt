/*
 * Builds the Gson used for JSON conversion, with snake_case field names and custom adapters for
 * dynamic demographic fields, search results and row items.
 */
package it.quanolio.shopping.api

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.api.model.demographics.DynamicFieldSerializer
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.parser.rows.RowsItemSerializer
import it.quanolio.shopping.api.parser.rows.items.competition.CompetitionRowItemSerializer
import it.quanolio.shopping.api.parser.rows.items.post.PostRowItemSerializer
import it.quanolio.shopping.api.parser.rows.items.reward.RewardRowItemSerializer
import it.quanolio.shopping.api.search.deserializer.SearchResponseDeserializer
import it.quanolio.shopping.api.search.model.SearchResult

/**
 * With LOWER_CASE_WITH_UNDERSCORES a field named createdAt maps to the key created_at.
 * registerTypeAdapter binds each adapter to exactly that class, so Post, Reward and Competition
 * row items need entries of their own beside Row.
 */
fun createGson(): Gson {
    return GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .registerTypeAdapter(DynamicField::class.java, DynamicFieldSerializer())
        .registerTypeAdapter(SearchResult::class.java, SearchResponseDeserializer())
        .registerTypeAdapter(Row::class.java, RowsItemSerializer())
        .registerTypeAdapter(RowItem.Post::class.java, PostRowItemSerializer())
        .registerTypeAdapter(RowItem.Reward::class.java, RewardRowItemSerializer())
        .registerTypeAdapter(RowItem.Competition::class.java, CompetitionRowItemSerializer())
        .create()
}
