package it.quanolio.shopping.ui.rows

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.parser.rows.RowsParser
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import org.koin.android.ext.android.inject

/** The feed of rows from the backend: one titled section per row. */
class RowsFragment : Fragment() {
    private val api: RowsApi by inject()
    private val eventsLogger: IEventsLogger by inject()
    private var loading: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_rows, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val parser = RowsParser()
        loading = api.getRows()
            .map { rows -> rows.map { parser.invoke(it.asJsonObject) }.filter { it !is Row.Unknown } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showRows(it) }, { view.findViewById<TextView>(R.id.rows_error).visibility = View.VISIBLE })
    }

    private fun showRows(rows: List<Row>) {
        val list = view?.findViewById<LinearLayout>(R.id.rows_list) ?: return
        list.removeAllViews()
        rows.forEach { row ->
            val (title, count) = when (row) {
                is Row.Single -> row.title to 1
                is Row.List -> row.title to row.items.size
                else -> return@forEach
            }
            list.addView(LayoutInflater.from(requireContext()).inflate(R.layout.item_row_header, list, false).apply {
                findViewById<TextView>(R.id.title).text = title
                findViewById<TextView>(R.id.see_all).apply {
                    text = getString(R.string.see_all_count, count)
                    setOnClickListener { eventsLogger.logSeeAllClicked(row) }
                }
            })
        }
    }

    override fun onDestroyView() {
        loading?.dispose()
        super.onDestroyView()
    }

    companion object {
        fun newInstance(location: RowsLocation, screen: AnalyticsEvent.ScreenEnum) = RowsFragment().apply {
            arguments = bundleOf("location" to location, "screen" to screen)
        }
    }
}
