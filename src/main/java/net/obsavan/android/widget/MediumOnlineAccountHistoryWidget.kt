package net.obsavan.android.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import net.obsavan.android.R

/**
 * Provider of the medium online-account history home-screen widget. The sync and the screens send
 * [createUpdateIntent] after the data the widget shows has changed; each update draws
 * the linked records not read yet.
 */
class MediumOnlineAccountHistoryWidget : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) =
        HomeScreenWidgets.update(appWidgetManager, appWidgetIds) { HomeScreenWidgets.onlineHistory(context, R.layout.widget_online_history_medium) }

    companion object {
        /** An update broadcast to this provider for every placed instance of the widget. */
        @JvmStatic
        fun createUpdateIntent(context: Context): Intent {
            val ids = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(ComponentName(context, MediumOnlineAccountHistoryWidget::class.java))
            return Intent(context, MediumOnlineAccountHistoryWidget::class.java)
                .setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        }
    }
}
