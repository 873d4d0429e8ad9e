/*
 * Binding adapter that shows a message's UTC publish time as local date and time in a TextView. It
 * shows blank text when the time is missing or cannot be parsed.
 */
package com.lanmefen.superbowl.utils.binding_adapters

import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.lanmefen.superbowl.models.MessageModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TextViewBindingAdapters {

    @JvmStatic
    @BindingAdapter("message_date")
    fun loadMenuImage(textView: TextView, message: MessageModel) {
        if (message.emkitMessageObject?.publishedTime.isNullOrBlank()) {
            textView.text = ""
        } else {
            message.emkitMessageObject?.publishedTime?.let {
                val timeZone = TimeZone.getTimeZone("UTC")
                val dateFormat: SimpleDateFormat =
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.US)
                dateFormat.timeZone = timeZone
                var date: Date? = null
                try {
                    date = dateFormat.parse(it)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val localTimeZone = TimeZone.getDefault()
                // Output uses the device's time zone, a 12-hour clock with AM/PM, and four spaces
                // between date and time.
                val localDateFormat = SimpleDateFormat("MM/dd/yyyy    hh:mm a", Locale.US)
                localDateFormat.timeZone = localTimeZone
                // A failed parse sets empty text rather than leaving an old value.
                textView.text = date?.let { localDateFormat.format(it) } ?: ""
            }
        }
    }
}
