package net.obsavan.android.viewmodel

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import net.obsavan.android.R

/**
 * The period ("week", "month" or "year") of the spent-money figures, shared by the screens of the
 * process (ZaimApplication.spentMoneyViewModel()). Each setPeriod hands the period once to the
 * analysis screens (periodEvent, until onPeriodApplied) and gives the main screen its title
 * ("spent this week / month / year").
 */
class SpentMoneyViewModel(private val context: Context) {

    private var pending = false

    private val period = object : MutableLiveData<String>() {
        override fun observe(owner: LifecycleOwner, observer: Observer<in String>) {
            // An applied period is not handed out again to an observer that comes later.
            super.observe(owner) { value -> if (pending) observer.onChanged(value) }
        }
    }

    private val periodTitle = MutableLiveData<String>()

    fun setPeriod(period: String) {
        pending = true
        this.period.value = period
        periodTitle.value = context.getString(
            when (period) {
                "week" -> R.string.spent_money_period_week
                "year" -> R.string.spent_money_period_year
                else -> R.string.spent_money_period_month
            }
        )
    }

    fun periodEvent(): LiveData<String> = period

    fun onPeriodApplied() {
        pending = false
    }

    fun periodTitleEvent(): LiveData<String> = periodTitle
}
