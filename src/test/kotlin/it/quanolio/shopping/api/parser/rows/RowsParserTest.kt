/*
 * Checks how the Gson from createGson turns row JSON into Row and RowItem types. Koin is started
 * before each test with that Gson and the parser module, and stopped after, so each test gets a
 * fresh container.
 */
package it.quanolio.shopping.api.parser.rows

import com.google.gson.Gson
import it.quanolio.shopping.api.createGson
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.api.parser.parsersModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

class RowsParserTest {
    private lateinit var gson: Gson

    @Before
    fun setUp() {
        gson = createGson()
        // Registers the test's own Gson as a single alongside parsersModule.
        startKoin { modules(module { single { gson } }, parsersModule) }
    }

    @After
    fun tearDown() = stopKoin()

    private fun row(json: String) = gson.fromJson(json, Row::class.java)

    @Test
    fun `rows parse by type, with placeholders, unknown items and unknown rows`() {
        // In a list row, the item with an id is expected to parse as a Reward, and the one without
        // an id as RowItem.Unknown; categories missing from the JSON are expected to default to an
        // empty list.
        val rewards = row("""{"row_type":"rewards","id":1,"ratio":1.5,"title":"T","items":[
            {"id":3,"cost":20,"name":"Bag","exclusive":true,"redeem_type":"user"},{"name":"no id"}]}""") as Row.List
        val reward = rewards.items[0] as RowItem.Reward
        assertEquals(listOf("Bag", true, "user", listOf<String>()), listOf(reward.name, reward.isExclusive, reward.redeemType, reward.categories))
        assertEquals(RowItem.Unknown, rewards.items[1])
        // A list row with no items is expected to be filled with four Competition placeholders,
        // and the upper-case row_type still maps to RowType.COMPETITIONS.
        val loading = row("""{"row_type":"COMPETITIONS","id":2,"ratio":1}""") as Row.List
        assertEquals(4, loading.items.size)
        assertTrue(loading.items.all { it is RowItem.Competition })
        assertEquals(RowItem.Unknown, (row("""{"row_type":"post","id":4,"ratio":1,"item":{"x":1}}""") as Row.Single).item)
        // A row with no id and a row with an unrecognized type are both expected to come out as
        // Row.Unknown.
        assertEquals(Row.Unknown, row("""{"row_type":"films","ratio":1}"""))
        assertEquals(Row.Unknown, row("""{"row_type":"nothing","id":5,"ratio":1}"""))
        assertEquals(RowType.COMPETITIONS, loading.rowType)
    }

    @Test
    fun `reward and competition items survive a JSON round trip`() {
        val reward = row("""{"row_type":"reward","id":1,"ratio":1,"item":{"id":3,"cost":20,"categories":["a"],"redeem_type":"user","help_text":"h"}}""")
            .let { (it as Row.Single).item as RowItem.Reward }
        // thumbnail is copied from the original before comparing, so the round trip is checked on
        // every other field.
        assertEquals(reward, gson.fromJson(gson.toJson(reward), RowItem.Reward::class.java).copy(thumbnail = reward.thumbnail))
        val competition = RowItem.Competition.getLoadingObject().copy(id = 9, hasParticipated = true)
        assertEquals(competition, gson.fromJson(gson.toJson(competition), RowItem.Competition::class.java).copy(thumbnail = competition.thumbnail))
    }
}
