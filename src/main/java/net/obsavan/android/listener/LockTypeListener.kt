package net.obsavan.android.listener

/** Told which app lock type the user picked (0: no lock). */
interface LockTypeListener {

    fun onLockTypeSelected(lockType: Int)
}
