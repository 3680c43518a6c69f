package net.obsavan.android.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent

/**
 * Provider of the quick-recording home-screen widget. The sync and the screens send
 * [createUpdateIntent] after the data the widget shows has changed; each update draws
 * buttons to the input picker's pages.
 */
class QuickRecordingWidget : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) =
        HomeScreenWidgets.update(appWidgetManager, appWidgetIds) { HomeScreenWidgets.quickRecording(context) }

    companion object {
        /** An update broadcast to this provider for every placed instance of the widget. */
        @JvmStatic
        fun createUpdateIntent(context: Context): Intent {
            val ids = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(ComponentName(context, QuickRecordingWidget::class.java))
            return Intent(context, QuickRecordingWidget::class.java)
                .setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        }
    }
}
