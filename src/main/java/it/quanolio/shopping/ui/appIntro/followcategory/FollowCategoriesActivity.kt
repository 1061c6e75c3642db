/*
 * Provides a passive VIPER view for picking shop categories to follow. It builds one chip for each
 * category it is given, and it sends chip clicks, done-button clicks and onStart/onStop as
 * PublishSubject events through the contract's observables. The presenter comes from
 * createPresenter. injectViews must run before addCategoryItem or presentAllItems: until then the
 * container and scroll view are null, and those calls do nothing.
 */
package it.quanolio.shopping.ui.appIntro.followcategory

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.widget.ScrollView

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

import it.quanolio.androidsdk.models.ShopCategory
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.widgets.QuanolioButton

import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import io.reactivex.subjects.PublishSubject

class FollowCategoriesActivity : ViperAiPassiveActivity<FollowCategoriesContract.View>(), FollowCategoriesContract.View {
    /**
     * This and the other view fields stay null until injectViews looks them up by id.
     */
    private var categoriesContainer: ChipGroup? = null
    private var doneButton: QuanolioButton? = null
    private var scrollView: ScrollView? = null
    override val uncheckedCategoryItemClicked: PublishSubject<Pair<Context, Int>> = PublishSubject.create()
    override val checkedCategoryItemClicked: PublishSubject<Pair<Context, Int>> = PublishSubject.create()
    override val doneButtonClicked: PublishSubject<Unit> = PublishSubject.create()
    override val onStartCalled: PublishSubject<Int?> = PublishSubject.create()
    override val onStopCalled: PublishSubject<Int?> = PublishSubject.create()

    override fun createPresenter(): ViperPresenter<FollowCategoriesContract.View> {
        return FollowCategoriesPresenter()
    }

    private fun createChip(category: ShopCategory): Chip {
        // The chip is inflated with the container as parent but not attached; addCategoryItem adds
        // it.
        val chip = LayoutInflater.from(this).inflate(R.layout.chip_category_selectable, categoriesContainer, false) as Chip

        chip.text = category.name
        chip.setOnClickListener {
            // Each click emits this activity paired with the category id. Which subject receives
            // it depends on the chip's isChecked at the moment the listener runs.
            if (chip.isChecked)
                uncheckedCategoryItemClicked.onNext(Pair(this, category.id))
            else
                checkedCategoryItemClicked.onNext(Pair(this, category.id))
        }
        return chip
    }

    private fun scrollToBottomAndBack(view: ScrollView) {
        // After a 750 ms delay, scrollY is animated to a value equal to the view's own height. One
        // REVERSE repeat then brings it back, for about 1.5 s of motion.
        Handler().postDelayed({
            val scrollDown = ObjectAnimator.ofInt(view, "scrollY", view.height).setDuration(750)
            scrollDown.repeatMode = ValueAnimator.REVERSE
            scrollDown.repeatCount = 1
            scrollDown.start()
        }, 750)
    }

    override fun addCategoryItem(category: ShopCategory) {
        val chip = this.createChip(category)
        // If injectViews has not run yet, the container is null and the chip is dropped.
        categoriesContainer?.addView(chip)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_follow_categories
    }

    override val screen: AnalyticsEvent.ScreenEnum get() {
        return AnalyticsEvent.ScreenEnum.FOLLOW_SHOP_CATEGORIES
    }

    override fun injectViews() {
        // The status bar is set to white with dark icons; no toolbar overrides are applied.
        AppStrategiesFactory.getInstance().uiStrategy.configTopBar(null, this,
                StatusbarConfig.Builder().setStatusIconsColor(StatusbarConfig.StatusIconsColor.DARK)
                        .setStatusBarColor(R.color.white).build(), ToolbarConfig.getNoOverrides())

        categoriesContainer = findViewById<ChipGroup>(R.id.categories_chips_container)
        scrollView = findViewById<ScrollView>(R.id.categories_scroll_wrapper)
        doneButton = findViewById<QuanolioButton>(R.id.done_button)

        // The click carries no data, only Unit.
        doneButton?.setOnClickListener { doneButtonClicked.onNext(Unit) }

    }

    override fun presentAllItems() {
        scrollView?.let {
            scrollToBottomAndBack(it)
        }
    }

    override fun onStart() {
        super.onStart()
        // The emission comes after super.onStart(). Like onStop, it always sends 1, so only the
        // emission itself carries meaning.
        onStartCalled.onNext(1)
    }

    override fun onStop() {
        super.onStop()
        onStopCalled.onNext(1)
    }
}
