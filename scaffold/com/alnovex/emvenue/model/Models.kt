// SCAFFOLD: temporary, until com.alnovex.emvenue is in the build.
package com.alnovex.emvenue.model

class EmVenueMenuResponse { var menuList: List<EmVenueMenuList?> = listOf() }
class EmVenueMenuList { var menuId: String? = null; var key: String? = null; var value: String? = null; var icon: String? = null
    var selectedIcon: String? = null; var subMenuList: List<EmVenueSubMenuList>? = null }
class EmVenueSubMenuList { var menuId: String? = null; var key: String? = null; var value: String? = null; var icon: String? = null
    var selectedIcon: String? = null; var icon2X: String? = null; var deepLink: String? = null; var webUrl: String? = null
    var isSignUpRequired: Boolean? = null; var sortOrderId: Int? = null; var width: String? = null; var height: String? = null }
class TMMemberDetails
class EmvenueScheduleInformation { var startDate: String? = null; var stopDate: String? = null }
