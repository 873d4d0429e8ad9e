/*
 * Keeps the inbox list as LiveData, loads it from the EmkitMaster instance and removes messages
 * singly or by id. Each delete first posts a locally filtered copy of the current list, so it
 * shrinks before removal finishes. It then removes through the manager on an IO coroutine and
 * calls getMessages to reload. Ids picked for bulk deletion are kept in selectedMessages.
 */
package com.lanmefen.superbowl.ui.inbox

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alnovex.emkitmanager.EmkitMaster
import com.lanmefen.superbowl.extensions.getMessages
import com.lanmefen.superbowl.extensions.removeMessage
import com.lanmefen.superbowl.extensions.removeMessages
import com.lanmefen.superbowl.models.ErrorResponse
import com.lanmefen.superbowl.models.MessageModel
import com.lanmefen.superbowl.models.SuccessResponse
import com.lanmefen.superbowl.utils.view_models.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InboxFragmentViewModel: BaseViewModel() {

    internal val messages = MutableLiveData<ArrayList<MessageModel>>()
    var selectedMessages = arrayListOf<String>()

    fun getMessages(context: Context, delayMillis: Long = 0) {
        viewModelScope.launch(Dispatchers.IO) {
            // The wait runs on the IO dispatcher before switching to Main for the query; the
            // default of zero reloads at once.
            delay(delayMillis)
            withContext(Dispatchers.Main) {
                val eMKItManager = EmkitMaster.getInstance(context.applicationContext)
                when(val result = eMKItManager.getMessages()) {
                    is SuccessResponse -> {
                        messages.postValue(result.responseData)
                    }
                    is ErrorResponse -> {
                        // On error the list becomes empty rather than keeping stale entries.
                        messages.postValue(arrayListOf())
                    }
                }
            }
        }
    }

    fun deleteMessage(context: Context, message: MessageModel?) {
        // A null message changes nothing and triggers no reload.
        if (message != null) {
            // Messages without an emkit object are dropped as well
            messages.postValue(ArrayList(messages.value.orEmpty().filter {
                it.emkitMessageObject?.let { emkitMessage ->
                    emkitMessage.id != message.emkitMessageObject?.id
                } ?: false
            }))
            viewModelScope.launch(Dispatchers.IO) {
                val eMKItManager = EmkitMaster.getInstance(context.applicationContext)
                eMKItManager.removeMessage(message)
                // This starts a separate coroutine, so the reload is not awaited here.
                getMessages(context)
            }
        }
    }

    fun deleteMessages(context: Context, messagesIds: ArrayList<String>) {
        messages.postValue(ArrayList(messages.value.orEmpty().filter {
            !messagesIds.contains(it.emkitMessageObject?.id?.toString() ?: "")
        }))
        viewModelScope.launch(Dispatchers.IO) {
            val eMKItManager = EmkitMaster.getInstance(context.applicationContext)
            eMKItManager.removeMessages(messagesIds)
            // The selection is cleared only after the manager call returns, just before the
            // reload.
            selectedMessages = arrayListOf()
            getMessages(context)
        }
    }

}
