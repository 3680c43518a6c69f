package net.obsavan.android.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.repository.UserRepository
import kotlinx.coroutines.Dispatchers

class UserViewModel (
    private val userRepository: UserRepository
) : ZaimViewModel() {
    private val status = MutableLiveData<UserModel>()

    fun getStatus(): LiveData<UserModel> = status

    /**
     * The repository call runs on the IO dispatcher and its result is posted to status
     * from that context.
     */
    fun fetchUserStatus(): Job = viewModelScope.launch {
        withContext(Dispatchers.IO) {
            userRepository.fetchUserStatusSync().let {
                status.postValue(it)
            }
        }
    }
}
