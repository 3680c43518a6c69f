/*
 * Looks up a post code through the repository and reverse-geocodes a device location into an area
 * string, publishing both to the UI as LiveData. When geocoding also yields a postal code, it is
 * sent to the user's remote profile through updateUserPostCode. postCode is lateinit, so
 * fetchPostCode must run before it is read.
 */
package net.obsavan.android.viewmodel

import android.content.Context
import android.location.Geocoder
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import auth.AuthResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import net.obsavan.android.data.repository.PostCodeRepository
import net.obsavan.android.data.repository.UserRepository
import java.io.IOException
import java.util.Locale

class PostCodeViewModel(
        private val userRepository: UserRepository,
        private val postCodeRepository: PostCodeRepository
) : ZaimViewModel() {

    private val addressResult = MutableLiveData<String>()
    private val postCodeResult = MutableLiveData<AuthResult>()
    lateinit var postCode: String
        private set

    val addressLiveData: LiveData<String>
        get() = addressResult

    /**
     * The code is stored before collecting starts, and collectLatest writes each result with
     * value, which is allowed because viewModelScope runs on the main thread.
     */
    fun fetchPostCode(postCode: String) {
        viewModelScope.launch {
            this@PostCodeViewModel.postCode = postCode
            postCodeRepository.getPostCode(postCode).collectLatest {
                postCodeResult.value = it
            }
        }
    }

    fun getPostCodeResult(): LiveData<AuthResult> {
        return postCodeResult
    }

    /**
     * A null location posts null and stops. Otherwise only the first geocoder result is used, and
     * an empty result list posts nothing.
     */
    fun lookupAddress(context: Context, location: Location?): Job {
        return launchOnIO(16000) {
            location ?: kotlin.run {
                addressResult.postValue(null)
                return@launchOnIO
            }

            val addressCoder = Geocoder(context, Locale.getDefault())
            try {
                val addressList = addressCoder.getFromLocation(location.latitude, location.longitude, 1)
                addressList?.let {
                    if (addressList.size > 0) {
                        val address = addressList[0]
                        // Both parts are needed: adminArea "North" with locality "Riverside" posts
                        // "North Riverside", while a missing part posts null.
                        if (address.adminArea != null && address.locality != null) {
                            addressResult.postValue(String.format(address.adminArea + " " + address.locality))
                            if (address.postalCode != null) updateUserPostCode(address.postalCode)
                        } else {
                            addressResult.postValue(null)
                        }
                    }
                }
            } catch (e: Exception) {
                when (e) {
                    is IllegalArgumentException, is IOException -> {
                        addressResult.postValue(null)
                    }
                }
            }
        }
    }

    /**
     * This is launched in viewModelScope rather than in the caller's coroutine, so cancelling the
     * Job returned by lookupAddress does not stop an update that has already started.
     */
    fun updateUserPostCode(postCode: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Hyphens are stripped, so "123-4567" is sent as "1234567". A failed update is dropped,
            // as the profile's own post code update does.
            try {
                userRepository.asyncUpdateRemoteUserStatus(mapOf("postcode" to postCode.replace("-", ""))).await()
            } catch (e: Exception) {
            }
        }
    }

    companion object {

        const val MAX_LENGTH = 8
    }


}
