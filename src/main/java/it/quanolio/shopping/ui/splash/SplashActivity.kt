/*
 * Bridges the splash screen and its presenter in two directions. Lifecycle, activity results,
 * dialog clicks and logout completion go out as events on uiEvents. The presenter answers through
 * the View methods: it sets the logo and background, the idle flag and the retry dialog. The
 * subject is the only path for events, and the interface is the only path for commands.
 */
package it.quanolio.shopping.ui.splash

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import io.reactivex.subjects.ReplaySubject
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.ui.uistrategy.splash.SplashScreenConfig
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent

/** The launcher: shows the splash while the presenter loads the start-up data, then routes on. */
class SplashActivity : ViperAiPassiveActivity<SplashContract.View>(), SplashContract.View {
    /** Replays: the presenter subscribes to some events on io, after the first ones may have been sent. */
    override val uiEvents = ReplaySubject.create<UiEvent>()
    /**
     * Public for reading; changed only through setIdle.
     */
    var idle = false
        private set

    override fun createPresenter(): ViperPresenter<SplashContract.View> = SplashPresenter()

    override fun getLayoutId() = R.layout.activity_splash

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // Because uiEvents replays, a presenter that subscribes after this still receives
        // AfterOnCreate.
        uiEvents.onNext(ViewLifecycleEvent.AfterOnCreate)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request code 90 sends MallSelected; a cancel or any other request
        // code sends nothing.
        if (requestCode == 90 && resultCode == Activity.RESULT_OK) uiEvents.onNext(SplashEvent.MallSelected)
    }

    override fun setSplashScreenConfig(config: SplashScreenConfig) {
        findViewById<ImageView>(R.id.splash_logo).setImageResource(config.logo)
        window.decorView.setBackgroundResource(config.backgroundColor)
    }

    override fun setIdle(idle: Boolean) {
        this.idle = idle
    }

    override fun showRetryDialog(message: String) {
        // The dialog can't be cancelled, so the retry button is the only way to dismiss it.
        AlertDialog.Builder(this).setMessage(message).setCancelable(false)
            .setPositiveButton(R.string.try_again) { _, _ -> uiEvents.onNext(SplashEvent.RetryButtonClicked) }
            .show()
    }

    override fun handleLogoutCompleted() {
        uiEvents.onNext(SplashEvent.LogoutHandled)
    }
}
