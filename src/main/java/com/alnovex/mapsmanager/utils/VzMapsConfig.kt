package com.alnovex.mapsmanager.utils

import android.content.Context
import com.alnovex.mapsmanager.R

/**
 * Process-wide map settings. Colour fields use 0 to mean "not set", and each getter then returns a
 * default colour resource id instead.
 */
object VzMapsConfig {

  /**
   * The accent color for maps within the app
   */
  private var filterOnColor = 0

  /**
   * Information used to determine what color the category "apply" button will be
   */
  private var applyBackgroundColor = 0
  private var applyTextColor = 0

  /**
   * Information used to determine what color the category text color will be if on
   */
  private var categoryOnTextColor = 0

  /**
   * Information used to determine what color the category text color will be if off
   * i.e. not selected.
   */
  private var categoryOffTextColor = 0

  /**
   * Information used to determine what color the category background color will be if on
   */
  private var categoryOnColor = 0

  /**
   * Information used to determine what color the category background color will be if off
   */
  private var categoryOffColor = 0

  /**
   * Information used to determine if map rotation is enabled
   */
  private var isRotationEnabled = true

  /**
   * Information used to determine if map zoom out should be limited
   */
  private var isZoomOutLimited = false

  /**
   * Information used to determine what color the outdoor background overlay will be
   */
  private var outdoorBackgroundOverlayColor = 0

  /**
   * Information used to determine whether legacy maps are used
   */
  private var useLegacyMaps = false

  // Default is NONE
  internal var mapType = MapType.NONE
    /**
     * Module code can read this, but writes go only through setMapType.
     */
    private set

  /**
   * Map display types
   */
  enum class MapType {
    NONE, NORMAL, SATELLITE, TERRAIN, HYBRID
  }

  /**
   * Returns a colour resource id, not a resolved colour. Callers pass it through
   * ContextCompat.getColor.
   */
  internal fun getFilterOnColor(context: Context): Int =
          if (filterOnColor == 0) R.color.maps_green else filterOnColor

  internal fun getApplyBackgroundColor(context: Context): Int =
          if (applyBackgroundColor == 0) R.color.black else applyBackgroundColor

  internal fun getApplyTextColor(context: Context): Int =
          if (applyTextColor == 0) R.color.white else applyTextColor

  internal fun getCategoriesOnTextColor(context: Context): Int =
          if (categoryOnTextColor == 0) R.color.white else categoryOnTextColor

  internal fun getCategoriesOffTextColor(context: Context): Int =
          if (categoryOffTextColor == 0) R.color.black else categoryOffTextColor

  internal fun getCategoriesOnBackgroundColor(context: Context): Int =
          if (categoryOnColor == 0) R.color.black else categoryOnColor

  internal fun getCategoriesOffBackgroundColor(context: Context): Int =
          if (categoryOffColor == 0) R.color.white else categoryOffColor

  /**
   * The boolean flags have no "unset" state. Rotation defaults to on and the zoom-out limit to
   * off.
   */
  internal fun isMapRotationEnabled(): Boolean =
          isRotationEnabled
  internal fun isZoomOutLimited(): Boolean =
          isZoomOutLimited

  /**
   * The default is the platform transparent colour.
   */
  internal fun getOutdoorBackgroundOverlayColor(context: Context): Int =
          if (outdoorBackgroundOverlayColor == 0) android.R.color.transparent else outdoorBackgroundOverlayColor

  /**
   * Method used to set the accent color for maps within the app
   * @param filterOnColor
   */
  @JvmStatic
  fun setFilterOnColor(filterOnColor: Int) {
    // A 0 argument is ignored, so an already-set colour cannot be cleared back to its default. It
    // can only be replaced by another non-zero value.
    if (filterOnColor != 0) {
      this.filterOnColor = filterOnColor
    }
  }

  /**
   * Method used to set the background colors of the filter buttons
   * @param onBackgroundColor
   * @param offBackgroundColor
   */
  @JvmStatic
  fun setCategoriesBackgroundColor(onBackgroundColor: Int, offBackgroundColor: Int) {
    // Each side is checked on its own. Passing 0 for one side keeps that side's current value, or
    // its default.
    if (onBackgroundColor != 0) {
      this.categoryOnColor = onBackgroundColor
    }
    if (offBackgroundColor != 0) {
      this.categoryOffColor = offBackgroundColor
    }
  }

  /**
   * Method used to set the font colors of the on and off filter buttons
   * @param onTextColor
   * @param offTextColor
   */
  @JvmStatic
  fun setCategoriesFontColor(onTextColor: Int, offTextColor: Int) {
    if (onTextColor != 0) {
      this.categoryOnTextColor = onTextColor
    }
    if (offTextColor != 0) {
      this.categoryOffTextColor = offTextColor
    }
  }

  /**
   * Method used to set the background and font colors of the "apply" button on the filters menu.
   * @param backgroundColor
   * @param textColor
   */
  @JvmStatic
  fun setApplyColors(backgroundColor: Int, textColor: Int) {
    // Same rule as the other colour setters: 0 leaves the existing value in place.
    if (backgroundColor != 0) {
      applyBackgroundColor = backgroundColor
    }

    if (textColor != 0) {
      applyTextColor = textColor
    }
  }

  /**
   * Method used to enable map rotation
   * @param enableRotation boolean for setting map rotation.
   */
  @JvmStatic
  fun enableMapRotation(enableRotation: Boolean) {
    // Unlike the colour setters, every value is stored here, including false.
    isRotationEnabled = enableRotation
  }

  /**
   * Method used to limit the map zoom out
   * @param limitZoomOut boolean for setting map zoom out limitation.
   */
  @JvmStatic
  fun limitZoomOut(limitZoomOut: Boolean) {
    isZoomOutLimited = limitZoomOut
  }

  /**
   * Method to set the indoor map outdoor background overlay color.
   * @param overlayColor
   */
  @JvmStatic
  fun setOutdoorBackgroundOverlayColor(overlayColor: Int) {
    if (overlayColor != 0) {
      outdoorBackgroundOverlayColor = overlayColor
    }
  }

  /**
   * Sets whether legacy maps are used.
   * @param useLegacy true to use legacy maps
   */
  @JvmStatic
  fun setLegacyMaps(useLegacy: Boolean) {
    useLegacyMaps = useLegacy
  }

  @JvmStatic
  fun useLegacyMaps(): Boolean = useLegacyMaps

  /**
   * Sets the map type
   */
  @JvmStatic
  fun setMapType(type: MapType) {
    mapType = type
  }

}
