/*
 * Fetches one contact by id through ReplyRepository and publishes the result, or null, through a
 * LiveData.
 */
package net.obsavan.android.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import java.io.IOException

import kotlinx.coroutines.Job

import net.obsavan.android.data.model.ContactModel
import net.obsavan.android.data.repository.ReplyRepository

class ContactViewModel(
    private val replyRepository: ReplyRepository,
) : ZaimViewModel() {
    private val contactLiveData = MutableLiveData<ContactModel?>()

    fun getContactLiveData(): LiveData<ContactModel?> {
        return contactLiveData
    }

    /**
     * An IOException becomes a posted null, so observers see null on failure as well as when no
     * contact comes back; other exceptions are not caught here.
     */
    fun loadContact(contactId: Long): Job = launchOnIO(19_000) {
        val model = try {
            replyRepository.contact(contactId)
        } catch (ignore: IOException) {
            null
        }

        contactLiveData.postValue(model)
    }
}
