/*
 * A settings row that shows one label next to a switch and reports taps on the row. For a label
 * equal to Notifications, ignoring case, bind asks EmkitMaster for the notification categories and
 * turns the switch on when any of them is enabled. Flipping the switch enables or disables
 * notifications and sends one GeneralContent category with the same state. Both callbacks of that
 * request do nothing.
 */
package com.lanmefen.superbowl.ui.settings.list

import android.content.Context
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.alnovex.emkitmanager.EmkitMaster
import com.alnovex.initv2.holder.NotificationCatNotifier
import com.alnovex.initv2.holder.NotificationCategoriesNotifier
import com.alnovex.initv2.model.NotificationCategory
import com.alnovex.initv2.model.NotificationCategoryObject
import com.lanmefen.superbowl.databinding.CellSettingsBinding
import org.json.JSONObject

class CellSettingsViewHolder(val context: Context?, val binding: CellSettingsBinding, private val onClick: ((String) -> Unit)?):
    RecyclerView.ViewHolder(binding.root) {

    init {
        binding.settingsSwitch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                // The listener is set once per holder in init, so it fires for whatever label the
                // holder is bound to later.
                EmkitMaster.getInstance(context?.applicationContext).enableNotifications(isChecked)
                val category = NotificationCategory("GeneralContent", isChecked)
                EmkitMaster.getInstance(context?.applicationContext).setNotificationCategories(listOf(category), object : NotificationCatNotifier {
                    override fun onFailure(message: String) {
                    }

                    override fun onSuccess(response: JSONObject) {
                    }
                })
            }
        })

        binding.root.setOnClickListener {
            // Reads the label stored by bind, so a tap before any bind passes an empty string.
            onClick?.invoke(binding.text ?: "")
        }
    }

    fun bind(string: String) {
        if ("Notifications".equals(string, true)) {
            EmkitMaster.getInstance(context?.applicationContext).getNotificationCategories(object : NotificationCategoriesNotifier {
                override fun onFailure(message: String) {
                    // A failed lookup shows notifications as off, without sending that back out.
                    binding.settingsSwitch.setChecked(false, false)
                }

                // The switch is on when at least one category is enabled
                override fun onSuccess(categories: MutableList<NotificationCategoryObject>) {
                    // A plain isChecked assignment fires the listener above when the state
                    // changes, which sends the looked-up state back through enableNotifications.
                    binding.settingsSwitch.isChecked = categories.find { it.isEnabled == true } != null
                }
            })
        }
        binding.text = string
    }
}
