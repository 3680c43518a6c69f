package net.obsavan.android.data.repository

import net.obsavan.android.data.model.UserModel

/**
 * The signed-in users of this device as a push sees them: the users stored, the current one
 * (by remote id) and a lookup by remote id.
 */
class UserSession(
    private val userRepository: UserRepository,
    private val currentUserId: Int,
) {
    val users: List<UserModel>
        get() = userRepository.findAllSync()

    val currentUser: UserModel?
        get() = userRepository.findByRemoteIdSync(currentUserId)

    fun findUser(remoteId: Int): UserModel? = userRepository.findByRemoteIdSync(remoteId)

    fun hasMultipleUsers(): Boolean = users.size > 1
}
