/*
 * Holds no state or logic; SettingsFragment only obtains it through ViewModelProvider.
 */
package com.lanmefen.superbowl.ui.settings

import androidx.lifecycle.ViewModel

class SettingsViewModel : ViewModel() {
}
