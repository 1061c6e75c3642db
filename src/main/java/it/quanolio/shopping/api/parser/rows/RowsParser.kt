/*
 * Turns one JSON row object into a Row model. It reads "row_type", matches it to a RowType, and
 * then builds either a single-item row or a list row. Activity and film items are decoded here
 * with Gson, while reward, competition and post items go to parsers injected through Koin. invoke
 * wraps the whole process, so any exception while reading the row turns it into Row.Unknown. A
 * list row with no "items" key gets four loading placeholders of the matching item type.
 */
package it.quanolio.shopping.api.parser.rows

import com.google.gson.Gson
import com.google.gson.JsonObject

import it.quanolio.androidsdk.models.Media
import it.quanolio.androidsdk.models.Urls
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.api.parser.rows.items.competition.CompetitionItemParser
import it.quanolio.shopping.api.parser.rows.items.post.PostItemParser
import it.quanolio.shopping.api.parser.rows.items.reward.RewardItemParser

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class RowsParser : KoinComponent {

    /**
     * Koin's inject() is lazy, so each parser and Gson are resolved on first access, which is the
     * first row that needs them.
     */
    private val postItemParser: PostItemParser by inject()
    private val rewardItemParser: RewardItemParser by inject()
    private val competitionItemParser: CompetitionItemParser by inject()
    private val gson: Gson by inject()

    /**
     * Parses a row from JSON object
     */
    fun invoke(jsonObject: JsonObject): Row {
        // runCatching catches every throwable, for example from a missing "row_type", "id" or
        // "ratio" or a malformed "item", so callers get Row.Unknown and never an exception.
        return runCatching {
            val rowType = getRowType(jsonObject)
            when (rowType) {
                RowType.UNKNOWN -> Row.Unknown
                else -> parseRow(jsonObject, rowType)
            }
        }.getOrDefault(Row.Unknown)
    }

    /**
     * Extracts row type from JSON object
     */
    private fun getRowType(jsonObject: JsonObject): RowType =
        RowType.values().firstOrNull {
            // Accepts either the serialized wire name or the enum constant's name. If "row_type"
            // is absent, get returns null and asString throws, which invoke catches.
            it.serializedName == jsonObject.get("row_type").asString || it.name == jsonObject.get("row_type").asString
        } ?: RowType.UNKNOWN

    /**
     * Parses row based on its type
     */
    private fun parseRow(jsonObject: JsonObject, type: RowType): Row {
        // id and ratio are read without a fallback, so a missing value makes the whole row
        // Unknown. The text fields go through getSafeString instead.
        val id = jsonObject.get("id").asInt
        val title = jsonObject.getSafeString("title")
        val seeAll = jsonObject.getSafeString("see_all")
        val ratio = jsonObject.get("ratio").asFloat
        val seeAllExtra = jsonObject.getSafeString("see_all_extra")
        val description = jsonObject.getSafeString("description")

        // Any RowType not listed in the two branches below falls through to Row.Unknown.
        return when (type) {
            RowType.ACTIVITY,
            RowType.POST,
            RowType.FILM,
            RowType.REWARD,
            RowType.COMPETITION -> {
                // Single item row
                val item = getSingleRowItem(jsonObject, type)
                // Single rows take no description; only list rows carry one.
                Row.Single(
                    id = id,
                    rowType = type,
                    title = title,
                    seeAll = seeAll,
                    ratio = ratio,
                    seeAllExtra = seeAllExtra,
                    item = item
                )
            }
            // REWARD_CATEGORY shares the list branch and is parsed as reward items.
            RowType.ACTIVITIES,
            RowType.POSTS,
            RowType.FILMS,
            RowType.REWARDS,
            RowType.REWARD_CATEGORY,
            RowType.COMPETITIONS -> {
                // List of items row
                val items = getListRowItems(jsonObject, type)
                Row.List(
                    id = id,
                    rowType = type,
                    title = title,
                    seeAll = seeAll,
                    ratio = ratio,
                    seeAllExtra = seeAllExtra,
                    items = items,
                    description = description
                )
            }
            else -> Row.Unknown
        }
    }

    /**
     * Extracts single row item from JSON object
     */
    private fun getSingleRowItem(jsonObject: JsonObject, type: RowType): RowItem {
        // A missing or non-object "item" throws here, before parseRowItemSafe runs, so the whole
        // row becomes Unknown.
        val itemJson = jsonObject.get("item").asJsonObject
        return itemJson.parseRowItemSafe {
            when (type) {
                RowType.ACTIVITY -> parseActivityItem(itemJson)
                RowType.POST -> parsePostItem(itemJson)
                RowType.FILM -> parseFilmItem(itemJson)
                RowType.REWARD -> parseRewardItem(itemJson)
                RowType.COMPETITION -> parseCompetitionItem(itemJson)
                else -> RowItem.Unknown
            }
        }
    }

    /**
     * Extracts list of row items from JSON object
     */
    private fun getListRowItems(jsonObject: JsonObject, type: RowType): List<RowItem> =
        when (type) {
            // The type argument picks the item parser inside the reified helper below.
            RowType.ACTIVITIES -> getListRowItems<RowItem.Activity>(jsonObject)
            RowType.POSTS -> getListRowItems<RowItem.Post>(jsonObject)
            RowType.FILMS -> getListRowItems<RowItem.Film>(jsonObject)
            RowType.REWARDS,
            RowType.REWARD_CATEGORY -> getListRowItems<RowItem.Reward>(jsonObject)
            RowType.COMPETITIONS -> getListRowItems<RowItem.Competition>(jsonObject)
            else -> mutableListOf()
        }

    /**
     * Extracts list of row items of type [T] from JSON object
     */
    private inline fun <reified T : RowItem> getListRowItems(jsonObject: JsonObject): List<RowItem> {
        // has() checks only that the key exists. An explicit "items": null passes this check, and
        // asJsonArray then throws, failing the row.
        if (!jsonObject.has("items")) {
            // Return loading placeholder items if no actual items are present
            return getLoadingItems<T>(4)
        }

        // An empty array gives an empty list, not placeholders. A non-object element throws here
        // and fails the whole row rather than a single item.
        val itemsArray = jsonObject.get("items").asJsonArray.map { it.asJsonObject }
        return itemsArray.map { itemJson ->
            itemJson.parseRowItemSafe {
                // The comparison of T::class works only because the function is inline with a
                // reified T. The else branch is reached only for subtypes other than these five.
                when (T::class) {
                    RowItem.Activity::class -> parseActivityItem(it)
                    RowItem.Film::class -> parseFilmItem(it)
                    RowItem.Reward::class -> parseRewardItem(it)
                    RowItem.Post::class -> parsePostItem(it)
                    RowItem.Competition::class -> parseCompetitionItem(it)
                    else -> throw Exception("T must be an instance of RowItem")
                }
            }
        }.toList()
    }

    /**
     * Returns a list of loading placeholder items
     */
    private inline fun <reified T : RowItem> getLoadingItems(count: Int): List<RowItem> {
        val list = mutableListOf<RowItem>()
        // The range is inclusive, so a count of 4 adds four items and a count of 0 returns an
        // empty list.
        for (i in 1..count) {
            val loadingObject = when (T::class) {
                RowItem.Activity::class -> RowItem.Activity.getLoadingObject()
                RowItem.Film::class -> RowItem.Film.getLoadingObject()
                RowItem.Post::class -> RowItem.Post.getLoadingObject()
                RowItem.Reward::class -> RowItem.Reward.getLoadingObject()
                RowItem.Competition::class -> RowItem.Competition.getLoadingObject()
                else -> throw Exception("T must be an instance of RowItem")
            }
            // Because T is reified, this cast is checked at runtime against the loading object
            // picked above.
            list.add(loadingObject as T)
        }
        return list
    }

    /**
     * Parses an activity item from JSON
     */
    internal fun parseActivityItem(item: JsonObject): RowItem {
        val id = item.get("id").asInt
        val name = item.getSafeString("name")
        // Gson returns null for a missing or JSON-null "thumbnail", so the fallback ensures
        // Activity always gets a Media with an empty Urls.
        val thumbnail = gson.fromJson(item.get("thumbnail"), Media::class.java) ?: Media().apply {
            urls = Urls()
        }
        val date = item.getSafeString("formatted_time")

        return RowItem.Activity(id, name, thumbnail, date)
    }

    /**
     * Parses a film item from JSON
     */
    internal fun parseFilmItem(item: JsonObject): RowItem {
        val id = item.get("id").asInt
        val title = item.getSafeString("title")
        // Same thumbnail fallback as for activities.
        val thumbnail = gson.fromJson(item.get("thumbnail"), Media::class.java) ?: Media().apply {
            urls = Urls()
        }
        val poster = item.getSafeString("poster")
        val url = item.getSafeString("url")

        // Film takes url before thumbnail, which is not the order the fields are read in.
        return RowItem.Film(id, title, url, thumbnail, poster)
    }

    /**
     * Parses a reward item from JSON
     */
    internal fun parseRewardItem(item: JsonObject): RowItem {
        // Reward items are parsed entirely by the injected RewardItemParser, invoked as a
        // function.
        return rewardItemParser(item)
    }

    /**
     * Parses a competition item from JSON
     */
    internal fun parseCompetitionItem(item: JsonObject): RowItem {
        // Competition items are parsed entirely by the injected CompetitionItemParser.
        return competitionItemParser(item)
    }

    /**
     * Parses a post item from JSON
     */
    internal fun parsePostItem(item: JsonObject): RowItem {
        // Post items are parsed entirely by the injected PostItemParser.
        return postItemParser(item)
    }
}
