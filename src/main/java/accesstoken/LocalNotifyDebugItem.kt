/*
 * Debug menu entry that lists notification kinds and triggers the chosen one, either as a debug
 * send through the AlarmScheduler instance or as an AlertNotifier check. action only shows the
 * dialog. An item tap goes to handleChoice, which closes the dialog and dispatches on the tapped
 * label, while cancel just closes it.
 */
package accesstoken

import alert.AlarmScheduler
import alert.AlertNotifier
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.res.ResourceIds2
import net.obsavan.android.debug.DebugMenuItem

class LocalNotifyDebugItem : DebugMenuItem {
    override val name: String = "Local Notify"

    /**
     * Returns as soon as the dialog is shown, without waiting for a choice.
     */
    override suspend fun action(context: Context) {
        AlertDialog.Builder(context)
            .setTitle("通知タイプを選択してください。")
            .setItems(choices) { dialog, which -> handleChoice(context = context, dialog = dialog, which = which) }
            .setNegativeButton(ResourceIds2.cancel, null)
            .show()
    }

    companion object {
        private val choices = arrayOf(
            "月の開始日の通知",
            "週の開始日の通知",
            "毎日のアラーム",
            "2日目のチュートリアル通知",
            "3日目のチュートリアル通知",
            "総額予算アラート",
            "カテゴリ予算アラート",
            "使いすぎアラート",
            "残高低下アラート",
        )

        private fun handleChoice(context: Context, dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            val scheduler = AlarmScheduler.getInstance(context)
            // which indexes choices, and the branches compare label text, so each branch string
            // must equal an array entry exactly; an entry with no matching branch falls through
            // with no effect.
            when (choices[which]) {
                "月の開始日の通知" -> scheduler.debugSendSecondNotice()
                "週の開始日の通知" -> scheduler.debugSendMonthlyNotice()
                "3日目のチュートリアル通知" -> scheduler.debugSendWeeklyNotice()
                "カテゴリ予算アラート" -> AlertNotifier.checkCategoryBudget(context = context)
                "2日目のチュートリアル通知" -> scheduler.debugSendTrialNotice()
                "残高低下アラート" -> AlertNotifier.checkDecreasingBalance(context = context)
                "毎日のアラーム" -> scheduler.debugSendDailyNotice()
                "総額予算アラート" -> AlertNotifier.checkTotalBudget(context = context)
                "使いすぎアラート" -> AlertNotifier.checkOverusing(context = context)
            }
        }
    }
}
