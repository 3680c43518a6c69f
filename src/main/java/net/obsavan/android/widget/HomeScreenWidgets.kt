package net.obsavan.android.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import app.money.CurrencyFormatter
import app.preferences.HolidayCache
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.StorageSettingRepositoryProvider
import app.settings.CalendarRepository2
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.HistoryListActivity
import net.obsavan.android.presentation.view.activity.SelectInputMethodActivity
import net.obsavan.android.ui.main.MainActivity
import net.obsavan.android.view.AddAccountActivity
import org.joda.time.DateTime

/**
 * What the five home-screen widgets draw, read from the signed-in user's records each time their
 * provider is updated (APPWIDGET_UPDATE, as the sync and the screens send it).
 */
internal object HomeScreenWidgets {

    /** Each placed widget of a provider gets the views [views] builds. */
    fun update(manager: AppWidgetManager, ids: IntArray, views: () -> RemoteViews) {
        ids.forEach { manager.updateAppWidget(it, views()) }
    }

    /** This period's payments, the figure of the home's money-spent card; a tap opens the home. */
    fun spentMoney(context: Context, layout: Int): RemoteViews {
        val app = context.applicationContext as ZaimApplication
        val calendar = CalendarRepository2(StorageSettingRepositoryProvider.get(app), HolidayCache.fromContext(app))
        val start = calendar.currentPeriodStartMillis()
        val end = calendar.currentPeriodEndMillis()
        val spent = MoneyRepositoryProvider.get(app, app.userId).getTotalAmountDeprecated(start, end, "payment", 3)
        return RemoteViews(context.packageName, layout).apply {
            setTextViewText(R.id.widget_spent_money_amount, CurrencyFormatter.getInstance(context).formatWithSymbol(spent))
            setTextViewText(
                R.id.widget_spent_money_period,
                context.getString(R.string.widget_spent_money_period, DateTime(start).toString("M/d"), DateTime(end).toString("M/d")),
            )
            setOnClickPendingIntent(R.id.widget_root, open(context, 0, MainActivity.createHomeIntent(context)))
        }
    }

    /**
     * The linked records not read yet (the history list's unread ones); a tap opens the history. A
     * user with no linked account is offered to link one.
     */
    fun onlineHistory(context: Context, layout: Int): RemoteViews {
        val app = context.applicationContext as ZaimApplication
        val linked = AccountRepositoryFactory.create(app, app.userId).existOnlineAccountSync()
        return RemoteViews(context.packageName, layout).apply {
            if (linked) {
                val unread = MoneyRepositoryProvider.get(app, app.userId).getUnreadOnlineHistoryCount().blockingGet()
                setTextViewText(R.id.widget_online_history_count, context.getString(R.string.widget_online_history_count, unread))
                setOnClickPendingIntent(R.id.widget_root, open(context, 1, HistoryListActivity.createIntent(context)))
            } else {
                setTextViewText(R.id.widget_online_history_count, context.getString(R.string.widget_online_history_no_account))
                setOnClickPendingIntent(R.id.widget_root, open(context, 2, AddAccountActivity.createIntent(context)))
            }
        }
    }

    /** The input picker on its manual, receipt or favourites page, each named as its source. */
    fun quickRecording(context: Context): RemoteViews =
        RemoteViews(context.packageName, R.layout.widget_quick_recording).apply {
            listOf(
                R.id.widget_quick_manual to "from_quick_recording_widget_manual",
                R.id.widget_quick_receipt to "from_quick_recording_widget_receipt",
                R.id.widget_quick_favorite to "from_quick_recording_widget_favorite",
            ).forEachIndexed { index, (button, from) ->
                setOnClickPendingIntent(button, open(context, 3 + index, SelectInputMethodActivity.createWidgetIntent(context, from)))
            }
        }

    private fun open(context: Context, requestCode: Int, intent: Intent): PendingIntent =
        PendingIntent.getActivity(
            context,
            requestCode,
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
}
