// SCAFFOLD: temporary, until com.alnovex.mapsmanager is in the build.
package com.alnovex.mapsmanager.utils

object VzMapsConfig {
    fun setFilterOnColor(filterOnColor: Int) {}
    fun setCategoriesBackgroundColor(on: Int, off: Int) {}
    fun setCategoriesFontColor(on: Int, off: Int) {}
    fun setApplyColors(background: Int, text: Int) {}
}
