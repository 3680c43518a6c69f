package net.obsavan.android.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import net.obsavan.android.data.repository.UserRepository
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.HttpURLConnection

/**
 * Sends the address the user typed to the server (home/email), which mails the verification link.
 * The HTTP status of the answer is posted: 200 sent, 409 address already registered, else failed.
 */
class MailAuthViewModel(
    private val userRepository: UserRepository
) : ZaimViewModel() {
    private val statusCode = MutableLiveData<Int>()

    fun getStatusCode(): LiveData<Int> = statusCode

    fun requestMailAuth(mail: String) {
        userRepository.updateEmail(mail).enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                statusCode.postValue(response.code())
            }

            // No answer from the server: reported as unavailable, so the screen stays open to retry.
            override fun onFailure(call: Call<Void>, t: Throwable) {
                statusCode.postValue(HttpURLConnection.HTTP_UNAVAILABLE)
            }
        })
    }
}
