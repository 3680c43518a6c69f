/*
 * Builds Crashlytics process detail records, either from given values or from the app's running
 * processes. getSameUidProcesses reads the ActivityManager list, keeps processes with the app's
 * uid and marks as default the one named like the application's main process. getCurrentProcess
 * picks the entry with this process's pid from that list. When none matches, it builds one from
 * the current process name and pid, with importance 0 and not marked default.
 */
package app.process

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport

object ProcessInfoCollector {
    private fun currentProcessName(): String {
        // Above API 33 the name comes from Process.myProcessName; otherwise it comes from
        // Application.getProcessName, with null mapped to an empty string.
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            Process.myProcessName()
        } else {
            Application.getProcessName() ?: ""
        }
    }

    /**
     * Leaves isDefaultProcess at false.
     */
    fun forProcess(processName: String, pid: Int, importance: Int): CrashlyticsReport.Session.Event.Application.ProcessDetails {
        return buildProcessInfo(processName = processName, pid = pid, importance = importance)
    }

    fun buildProcessInfo(
        processName: String,
        pid: Int = 0,
        importance: Int = 0,
        isDefaultProcess: Boolean = false
    ): CrashlyticsReport.Session.Event.Application.ProcessDetails {
        return CrashlyticsReport.Session.Event.Application.ProcessDetails.builder()
            .setProcessName(processName)
            .setPid(pid)
            .setImportance(importance)
            .setDefaultProcess(isDefaultProcess)
            .build()
    }

    fun getSameUidProcesses(context: Context): List<CrashlyticsReport.Session.Event.Application.ProcessDetails> {
        val uid = context.applicationInfo.uid
        val currentProcessName = context.applicationInfo.processName
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        // A missing service or a null list gives an empty result through the safe calls and
        // orEmpty.
        val runningProcesses = manager?.runningAppProcesses

        return runningProcesses
            ?.filterNotNull()
            ?.filter { process -> process.uid == uid }
            ?.map { process ->
                CrashlyticsReport.Session.Event.Application.ProcessDetails.builder()
                    .setProcessName(process.processName)
                    .setPid(process.pid)
                    .setImportance(process.importance)
                    .setDefaultProcess(process.processName == currentProcessName)
                    .build()
            }
            .orEmpty()
    }

    fun getCurrentProcess(context: Context): CrashlyticsReport.Session.Event.Application.ProcessDetails {
        val currentPid = Process.myPid()
        return getSameUidProcesses(context)
            .firstOrNull { process -> process.pid == currentPid }
            ?: buildProcessInfo(processName = currentProcessName(), pid = currentPid)
    }
}
