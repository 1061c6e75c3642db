/*
 * Renders the mall info header: today's opening hours (or a closed or error message), a label or
 * one of two logos beside them, and parking and visit-us buttons styled from the app's home header
 * config. Every user action is pushed as a MallInfoEvent into uiEvents, as are the two requests
 * sent once the view exists, and results come back through setState and the show/hide methods.
 * Views are looked up from the current root view, so these methods work only while the fragment
 * has a view.
 */
package it.quanolio.shopping.ui.home.top.mall_info

import android.app.AlertDialog
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter as MvpPresenter
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader.HomeHeaderConfig
import it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader.OpeningHoursLogoType
import it.quanolio.shopping.model.OpeningHourModelObject
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.top.mall_info.event.MallInfoEvent
import it.quanolio.shopping.ui.home.top.mall_info.state.MallInfoState
import it.quanolio.shopping.util.fadeInText
import it.quanolio.shopping.util.widgets.QuanolioButton
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show
import io.reactivex.subjects.PublishSubject
import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment as BaseFragment

class MallInfoFragment : BaseFragment<MallInfoContract.View>(), MallInfoContract.View {

    /**
     * A PublishSubject does not replay, so each event reaches only the observers subscribed at the
     * moment it is emitted.
     */
    override val uiEvents: PublishSubject<UiEvent> = PublishSubject.create()

    /**
     * Like the buttons below, looked up again on every access, so each refers to the current view;
     * throws if the fragment has no view.
     */
    private val openingHoursTV: TextView
        get() = requireView().findViewById<TextView>(R.id.open_hours_text)

    private val openingHoursSection: ViewGroup
        get() = requireView().findViewById<ViewGroup>(R.id.open_hours_section)

    private val parkingButton: QuanolioButton
        get() = requireView().findViewById<QuanolioButton>(R.id.parking_btn)

    private val visitUsButton: QuanolioButton
        get() = requireView().findViewById<QuanolioButton>(R.id.visit_us_btn)

    override fun createPresenter(): MvpPresenter<MallInfoContract.View> {
        return MallInfoPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mall_info
    }

    /**
     * Builds the hours line. A closed day gives the localized closed message; otherwise the two
     * times are joined by a spaced dash, so an open time of 9:00 and a close time of 21:00 give
     * "9:00 - 21:00".
     */
    private fun getOpeningHoursText(dayModelObject: OpeningHourModelObject): String {
        return if (dayModelObject.closed) {
            getString(R.string.is_closed_today)
        } else {
            "${dayModelObject.openTime} - ${dayModelObject.closeTime}"
        }
    }

    /**
     * Fades the new text in on the current hours view rather than setting it at once.
     */
    private fun setHoursText(string: String) {
        openingHoursTV.fadeInText(string)
    }

    private fun setupOpeningHours(view: View, config: HomeHeaderConfig) {
        val openHoursLabel = view.findViewById<TextView>(R.id.open_today_label)
        val landscapeOpenHoursLogo = view.findViewById<ImageView>(R.id.top_image)
        val portraitOpenHoursLogo = view.findViewById<ImageView>(R.id.start_image)
        val openHoursText = view.findViewById<TextView>(R.id.open_hours_text)

        // Open hours text color comes from the header config
        openHoursText.setTextColor(ContextCompat.getColor(context, config.homeHeaderActionTextColor))

        // Exactly one of the plain label, the landscape logo and the portrait logo stays visible,
        // because each branch hides the other two. Only the no-logo branch recolours the label,
        // since the label is shown only in that branch.
        when (val logoType = config.openingHoursLogoType) {
            OpeningHoursLogoType.NoLogo -> {
                openHoursLabel.setTextColor(
                    ContextCompat.getColor(
                        context,
                        config.homeHeaderPlainTextColor
                    )
                )
                landscapeOpenHoursLogo.gone()
                portraitOpenHoursLogo.gone()
                openHoursLabel.show()
            }
            is OpeningHoursLogoType.LandscapeLogo -> {
                landscapeOpenHoursLogo.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        logoType.logoRes
                    )
                )
                openHoursLabel.gone()
                portraitOpenHoursLogo.gone()
                landscapeOpenHoursLogo.show()
            }
            is OpeningHoursLogoType.PortraitLogo -> {
                portraitOpenHoursLogo.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        logoType.logoRes
                    )
                )
                openHoursLabel.gone()
                landscapeOpenHoursLogo.gone()
                portraitOpenHoursLogo.show()
            }
        }

        // Both buttons get the same background and active text colour from the header buttons
        // config.
        setupVisitUsButton(
            config.homeHeaderButtonsConfig.background,
            config.homeHeaderButtonsConfig.textColor
        )
        setupParkingButton(
            config.homeHeaderButtonsConfig.background,
            config.homeHeaderButtonsConfig.textColor
        )
    }

    private fun setupParkingButton(background: Drawable?, textColor: Int) {
        parkingButton.setButtonBackground(background)
        parkingButton.setTextActiveColor(textColor)
        // Clicks are only reported as events; the fragment does not act on them itself.
        parkingButton.setOnClickListener {
            uiEvents.onNext(MallInfoEvent.ParkingClickedEvent)
        }
    }

    private fun setupVisitUsButton(background: Drawable?, textColor: Int) {
        visitUsButton.setButtonBackground(background)
        visitUsButton.setTextActiveColor(textColor)
        visitUsButton.setOnClickListener {
            uiEvents.onNext(MallInfoEvent.VisitUsClickedEvent)
        }
    }

    override fun hideParkingButton() = parkingButton.gone()
    override fun hideVisitUsButton() = visitUsButton.gone()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requests parking setup and opening hours as soon as the view exists, ahead of the header
        // styling below.
        uiEvents.onNext(MallInfoEvent.SetUpParkingEvent)
        uiEvents.onNext(MallInfoEvent.LoadOpenHours)
        // Colours, logo type and button styling are read from the app-wide UI strategy each time
        // the view is created.
        val config = AppStrategiesFactory.getInstance().uiStrategy.homeHeaderConfig()
        openingHoursSection.setOnClickListener {
            uiEvents.onNext(MallInfoEvent.OpeningHoursClickedEvent)
        }
        setupOpeningHours(view, config)
    }

    /**
     * Only the two known states change the text, and the error case shows a fixed message; any
     * other state leaves the hours text as it is.
     */
    override fun setState(state: MallInfoState) {
        when (state) {
            is MallInfoState.OpenHoursState -> {
                setHoursText(getOpeningHoursText(state.openHours))
            }
            is MallInfoState.ErrorState -> {
                setHoursText(getString(R.string.opening_hours_load_error))
            }
        }
    }

    override fun showGoToRewardsDialog() {
        // The positive button reports GoToRewardsClicked before closing; the neutral OK button
        // only closes, so it sends no event.
        AlertDialog.Builder(activity)
            .setTitle(R.string.parking_sign_in_dialog_title)
            .setMessage(R.string.parking_sign_in_dialog_body)
            .setPositiveButton(R.string.go_to_prizes) { di, _ ->
                uiEvents.onNext(MallInfoEvent.GoToRewardsClicked)
                di.dismiss()
            }
            .setNeutralButton(android.R.string.ok) { di, _ ->
                di.dismiss()
            }
            .show()
    }

    override fun showParkingButton() {
        parkingButton.show()
    }

    override fun showVisitUsButton() {
        visitUsButton.show()
    }
}
