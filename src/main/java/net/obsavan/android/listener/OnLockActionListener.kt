package net.obsavan.android.listener

/**
 * Host of the passcode screen (PassCodeLockFragment): told when the right code unlocks the app at
 * launch, when it unlocks a lock setting (with that setting's lock type), and when the user asks to
 * log out instead of entering the code.
 */
interface OnLockActionListener {

    fun onUnLockForLaunch()

    fun onUnLockForSetting(lockType: Int)

    fun onLogout()
}
