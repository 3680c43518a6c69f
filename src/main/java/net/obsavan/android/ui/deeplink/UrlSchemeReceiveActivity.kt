/*
 * Receives a custom-scheme link, picks a screen from the link's host, starts that screen and then
 * closes itself. Both onCreate and onNewIntent pass the intent to handleIntent, which compares the
 * host with string resources. The new-record and QR-import hosts first check whether any user row
 * is stored and fall back to the login screen when none is. The home host opens the home screen
 * without that check.
 */
package net.obsavan.android.ui.deeplink

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.repository.provider.UserRepositoryProvider
import resources.R
import net.obsavan.android.ui.auth.TopLoginActivity
import net.obsavan.android.ui.main.MainActivity

class UrlSchemeReceiveActivity : AppCompatActivity() {
    private fun startTopLogin() {
        val intent = TopLoginActivity.createIntent(this)

        // Only NEW_TASK is added here, so unlike openMainOrLogin the existing task is not cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        startActivity(intent)
    }

    /**
     * A null intent, missing data or an unmatched host starts nothing, but finish still runs, so
     * this activity closes on every path.
     */
    private fun handleIntent(intent: Intent?) {
        if (intent != null) {
            val data = intent.getData()
            if (data != null) {
                val host = data.host
                // 新規データ追加画面
                if (host == getString(R.string.scheme_host_new_record)) {
                    // ユーザーのデータがあるか
                    val userRepository = UserRepositoryProvider.getUserRepository(this)
                    // A count of zero means no user is stored, so the main screen is skipped.
                    if (userRepository.countSync() > 0) {
                        val mainIntent = MainActivity.getMainIntent(this)
                        startActivity(mainIntent)
                    } else {
                        // なければログイン画面へ
                        startTopLogin()
                    }
                } else if (host == getString(R.string.scheme_host_open_home)) { // ホーム画面
                    val mainIntent = MainActivity.getHomeIntent(this)
                    startActivity(mainIntent)
                } else if (host == getString(R.string.scheme_host_import_qr_code)) {
                    openMainOrLogin()
                }
            }
        }
        finish()
    }

    private fun openMainOrLogin() {
        val userRepository = UserRepositoryProvider.getUserRepository(this)
        // ログインしていれば起動する
        if (userRepository.countSync() > 0) {
            val mainIntent = MainActivity.getMainRecordIntent(this)
            startActivity(mainIntent)
        } else {
            // ログインしていない場合はログイン画面から起動させる
            val intent = TopLoginActivity.newIntent(this)
            // CLEAR_TASK works only together with NEW_TASK; it empties the existing task so login
            // becomes its root and back cannot return to earlier screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
    }

    /**
     * Handles a link that arrives while this activity instance is reused, with the same routing as
     * a fresh start.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }
}
