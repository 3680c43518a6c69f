/*
 * Loads reply list entries on an IO launch with code 20000 and publishes them through replies.
 */
package net.obsavan.android.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import net.obsavan.android.data.model.ReplyListModel
import net.obsavan.android.data.repository.ReplyListRepository
import java.io.IOException

class ReplyListViewModel(
    private val replyListRepository: ReplyListRepository,
) : ZaimViewModel() {

  private val repliesLiveData = MutableLiveData<List<ReplyListModel>?>()

  val replies: LiveData<List<ReplyListModel>?>
    get() = repliesLiveData

  fun loadReplies() = launchOnIO(20000) {
    val replies = try {
      replyListRepository.contact()
    } catch (e: IOException) {
      null
    }
    repliesLiveData.postValue(replies)
  }
}
