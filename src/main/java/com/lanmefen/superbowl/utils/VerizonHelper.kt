/*
 * Keeps a stadium-mode flag in private shared preferences, where 1 means in-stadium and 2 means
 * out-of-stadium.
 */
package com.lanmefen.superbowl.utils

import android.content.Context
import android.content.SharedPreferences

object VerizonHelper {

    private fun preferences(context: Context): SharedPreferences {
        // The file name is the package name plus a fixed suffix, so every method here reads the
        // same store.
        return context.getSharedPreferences(
            context.packageName.toString() + ".v2.playerprefs",
            Context.MODE_PRIVATE
        )
    }

    private fun editor(context: Context): SharedPreferences.Editor {
        return preferences(context).edit()
    }

    fun setInStadiumMode(context: Context) {
        // apply() saves to disk in the background, but a read right after still returns the new
        // value.
        editor(context).putInt(StadiumMode, 1).apply()
    }

    fun setOutStadiumMode(context: Context) {
        editor(context).putInt(StadiumMode, 2).apply()
    }

    fun getStadiumMode(context: Context): Int {
        // When nothing is stored yet, the default of 1 reports in-stadium mode.
        return preferences(context).getInt( StadiumMode, 1)
    }


    private const val StadiumMode = "yz_scene_id"

}
