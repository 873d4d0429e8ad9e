/*
 * Stores the value itself and calls notifyDataSetChanged on the owning adapter after every set,
 * even one equal to the old value; reads just return it.
 */
package com.lanmefen.superbowl.utils.delgates

import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * An adapter's data property: setting it redraws the whole list.
 */
class AdapterDataRefreshDelegate<T>(private var value: T) : ReadWriteProperty<RecyclerView.Adapter<*>, T> {

    override fun getValue(thisRef: RecyclerView.Adapter<*>, property: KProperty<*>): T = value

    override fun setValue(thisRef: RecyclerView.Adapter<*>, property: KProperty<*>, value: T) {
        this.value = value
        thisRef.notifyDataSetChanged()
    }
}
