package com.lanmefen.superbowl.ui.main_activity

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.alnovex.emkitmanager.EmkitMaster
import com.alnovex.emvenue.holder.EmvenueScheduleInfoNotifier
import com.alnovex.emvenue.model.EmvenueScheduleInformation
import com.lanmefen.superbowl.network.CoreConfig
import com.lanmefen.superbowl.utils.DataCache
import com.lanmefen.superbowl.utils.view_models.BaseViewModel
import com.lanmefen.utils.logs.Logger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

class MainActivityViewModel : BaseViewModel() {

    /**
     * Today is a game day when an event of the venue's schedule runs on it (its start and stop
     * days, in the yyyy-MM-dd form that the dates begin with).
     */
    fun checkGameDay(context: Context) {
        EmkitMaster.getInstance(context.applicationContext).getScheduleDetails(object : EmvenueScheduleInfoNotifier {
            override fun EmvenueScheduleInfoSuccess(schedule: ArrayList<EmvenueScheduleInformation>) {
                val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
                DataCache.gameDaySubject.onNext(schedule.any {
                    today >= it.startDate.orEmpty().take(10) && today <= (it.stopDate ?: it.startDate).orEmpty().take(10)
                })
            }

            override fun EmvenueScheduleInfoFailure() {
                DataCache.gameDaySubject.onNext(false)
            }
        })
    }

    /** The version file's Android entry goes to the splash screen through the cache. */
    fun checkAppVersion() {
        viewModelScope.launch {
            try {
                CoreConfig.getAppVersionCore()?.getAppVersion()?.get("android")?.let {
                    DataCache.appVersionBehaviorSubject.onNext(it)
                }
            } catch (e: Exception) {
                Logger.e("App version: ${e.message}")
            }
        }
    }
}
