package premium

import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.StorageSettingRepository
import net.obsavan.android.data.repository.UserRepository

/**
 * Reads the signed-in user's status (premium, trial) from the server again and keeps it as the
 * stored user status the screens read.
 */
class PremiumRefresher(
    private val userRepository: UserRepository,
    private val settingRepository: SettingRepository,
    private val storageSettingRepository: StorageSettingRepository,
) {
    suspend fun refresh() = withContext(Dispatchers.IO) {
        // No user is signed in: nothing to refresh.
        if (settingRepository.currentUserId == 0) return@withContext
        // Unreachable server: the stored status stays as it was.
        val user = try {
            userRepository.fetchUserStatusSync()
        } catch (e: IOException) {
            return@withContext
        }
        storageSettingRepository.saveUserStatus(user)
    }
}
