/*
 * Process-wide shared state: menu item lists in a SparseArray keyed by int, a replaceable list of
 * places, and three BehaviorSubjects that replay their latest value to each new subscriber,
 * starting at false, false and a default Version.
 */
package com.lanmefen.superbowl.utils

import android.util.SparseArray
import com.alnovex.initv2.model.UserCurrentPlaces
import com.lanmefen.superbowl.models.MenuItem
import com.lanmefen.superbowl.models.Version
import io.reactivex.subjects.BehaviorSubject

object DataCache {
    val menuDataCacheArray = SparseArray<List<MenuItem>>()
    var locationCached: ArrayList<UserCurrentPlaces> = arrayListOf()
    val gameDaySubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    val updateDataBaseOnLocationSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    val appVersionBehaviorSubject: BehaviorSubject<Version> = BehaviorSubject.createDefault(Version())
}
