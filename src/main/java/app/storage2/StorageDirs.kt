/*
 * Exposes the context's no-backup files directory through a JVM-static accessor.
 */
package app.storage2

import android.content.Context
import java.io.File

object StorageDirs {
    @JvmStatic
    fun getNoBackupDir(context: Context): File = context.noBackupFilesDir
}
