/*
 * Holds one menu entry for display and passes it between Android components as a Parcelable. The
 * secondary constructors map the SDK's top-level and sub-menu types onto the same fields, and a
 * no-argument one gives an empty item. writeToParcel and createFromParcel must keep the same field
 * order. Nullable Boolean and Int fields are written as a presence flag followed by the value.
 */
package com.lanmefen.superbowl.models

import android.os.Parcel
import android.os.Parcelable
import com.alnovex.emvenue.model.EmVenueMenuList
import com.alnovex.emvenue.model.EmVenueSubMenuList

data class MenuItem(
    var subMenuId: String?,
    var title: String?,
    var key: String?,
    var deepLink: String?,
    var value: String?,
    var webUrl: String?,
    var iconUrl: String?,
    var icon2XUrl: String?,
    var iconSelectedUrl: String?,
    var isSignUpRequired: Boolean?,
    var width: String?,
    var height: String?,
    var sortOrder: Int?,
    val startTime: String?,
    val endTime: String?,
    var listItemType: ListItemType = ListItemType.REGULAR
) : Parcelable {

    /**
     * A top-level menu carries no URL, size or schedule data, so those fields default to empty
     * strings, and its value fills both title and deep link.
     */
    constructor(menuItem: EmVenueMenuList) : this(
        subMenuId = menuItem.menuId,
        value = "",
        key = menuItem.key,
        title = menuItem.value,
        iconUrl = menuItem.icon,
        iconSelectedUrl = menuItem.selectedIcon,
        deepLink = menuItem.value,
        isSignUpRequired = false,
        sortOrder = 0,
        startTime = "",
        endTime = "",
        webUrl = "",
        width = "",
        height = "",
        icon2XUrl = "",
    )


    /**
     * Title is taken from the sub-menu's value.
     */
    constructor(menuItem: EmVenueSubMenuList) : this(
        subMenuId = menuItem.menuId,
        value = menuItem.value,
        key = menuItem.key,
        title = menuItem.value,
        iconUrl = menuItem.icon,
        iconSelectedUrl = menuItem.selectedIcon,
        icon2XUrl = menuItem.icon2X,
        deepLink = menuItem.deepLink,
        isSignUpRequired = menuItem.isSignUpRequired,
        sortOrder = menuItem.sortOrderId,
        webUrl = menuItem.webUrl,
        width = menuItem.width,
        height = menuItem.height,
        startTime = "",
        endTime = ""
    )

    /**
     * Every field is null except the two time strings, and listItemType stays REGULAR.
     */
    constructor() : this(
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        "",
        ""
    )

    /**
     * Prefers the 2x icon and falls back to the plain icon when the 2x one is null or empty.
     */
    val menuImage: String?
        get() = if(icon2XUrl.isNullOrEmpty()) iconUrl else icon2XUrl

    companion object CREATOR : Parcelable.Creator<MenuItem> {
        override fun createFromParcel(parcel: Parcel): MenuItem {
            return MenuItem(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if(parcel.readInt() != 0) parcel.readInt() != 0 else null,
                parcel.readString(),
                parcel.readString(),
                if(parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                ListItemType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<MenuItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(subMenuId)
        parcel.writeString(title)
        parcel.writeString(key)
        parcel.writeString(deepLink)
        parcel.writeString(value)
        parcel.writeString(webUrl)
        parcel.writeString(iconUrl)
        parcel.writeString(icon2XUrl)
        parcel.writeString(iconSelectedUrl)
        // For a non-null field, run returns Unit, which is non-null, so the elvis branch writes
        // the 0 flag only when the field is null.
        isSignUpRequired?.run {
            parcel.writeInt(1)
            parcel.writeInt(if (isSignUpRequired == true) 1 else 0)
        } ?: parcel.writeInt(0)

        parcel.writeString(width)
        parcel.writeString(height)
        sortOrder?.run {
            parcel.writeInt(1)
            parcel.writeInt(sortOrder ?: 0)
        } ?: parcel.writeInt(0)

        parcel.writeString(startTime)
        parcel.writeString(endTime)
        parcel.writeString(listItemType.name)
    }
}
