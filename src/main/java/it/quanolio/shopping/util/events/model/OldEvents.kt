package it.quanolio.shopping.util.events.model

import android.content.Context
import org.json.JSONArray

/** Events queued in the older format: a JSON array kept in the "old_events" preferences, sent once and then cleared. */
object OldEvents {
    fun sendOldEvents(context: Context) {
        val prefs = context.getSharedPreferences("old_events", Context.MODE_PRIVATE)
        val array = JSONArray(prefs.getString("events", null) ?: return)
        val events = (0 until array.length()).map { array.getJSONObject(it).toString() }
        if (events.isEmpty() || AnalyticsSender.send(events)) prefs.edit().remove("events").commit()
    }
}
